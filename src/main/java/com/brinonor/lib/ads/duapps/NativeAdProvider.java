/*
 * Loads one DuApps native ad through a shared provider and draws it into the inherited container.
 * load filters repeat calls, then loadAd takes the placement id from adId, creates the DuNativeAd
 * on first use with a NativeAdListener and starts a load, reporting init, start and errors to the
 * inherited listener. bindView takes the ad from the SDK cache, hooks a NativeDataCallback for
 * clicks, inflates and fills the layout, and attaches touch listeners chosen by the configured
 * priority. If the provider is not ready afterwards, it starts another load so that a later bind
 * can find an ad.
 */
package com.brinonor.lib.ads.duapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.DuAdDataCallBack;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.brinonor.lib.R;
import com.brinonor.lib.ads.adapter.BaseNativeAdProvider;
import com.brinonor.lib.ads.common.AdConfig;
import com.brinonor.lib.nads.cache.AdConfigManager;
import com.brinonor.lib.ads.model.AdBase;
import com.brinonor.lib.plugin.AppContext;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.utils.ImageLoader;

/**
 * DuApps原生广告提供者
 */
public class NativeAdProvider extends BaseNativeAdProvider
{
    /**
     * Created when the class is initialised; every caller of getInstance shares it and its view
     * fields.
     */
    private static NativeAdProvider instance = new NativeAdProvider();
    public static NativeAdProvider getInstance()
    {
        return instance;
    }

    /**
     * Created on the first loadAd that parses its pid and reused for all later loads with the
     * listener set then.
     */
    private DuNativeAd duNativeAd;

    /**
     * Set each time inflateAdView fills a new layout and read by applyTouchListeners for that same
     * layout.
     */
    private LinearLayout rootLayout;
    private ImageView imgIcon;
    private TextView txtTitle;
    private TextView txtDesc;
    private ImageView imgMedia;
    private TextView txtAction;
    // 当前展示的原生广告数据
    private NativeAd nativeAd;
    // 是否已触摸了可点击区域
    boolean touchFlag;

    @Override
    public void load(AdBase adData)
    {
        // A load already in progress is skipped, unless it is called with null adData.
        if (loading && adData != null)
        {
            return;
        }

        // Runs before canLoad and loadAd, which reads the inherited adData field.
        super.load(adData);

        if (!canLoad())
        {
            return;
        }

        loadAd();
    }

    private void loadAd()
    {
        String adId = adData.adId;
        // Takes the text after the first underscore, e.g. "du_1234" gives "1234"; with no
        // underscore indexOf returns -1, so the whole adId is used.
        String pid = adId.substring(adId.indexOf("_") + 1);
        // Reported before parsing, so the listener sees the id even when it is not numeric.
        listener.onAdInit(adData, pid);

        try
        {
            // 初始化原生广告实例
            int adPid = Integer.parseInt(pid);
            // Parsing runs on every call, so a non-numeric pid fails even when the SDK object
            // already exists; the parsed value is only used when creating it.
            if (duNativeAd == null)
            {
                duNativeAd = new DuNativeAd(AppContext.context, adPid);
                duNativeAd.setMobulaAdListener(createAdListener());
            }

            // 加载广告
            duNativeAd.load();
            // Reported only when load returns without throwing.
            listener.onAdStartLoad(adData);
        } catch (Exception e)
        {
            // Clearing loading lets the next load call pass the in-progress guard; the listener
            // gets the exception's text and the exception itself.
            loading = false;
            AdLog.printException(e);
            listener.onAdError(adData, e.toString(), e);
        }
    }

    @Override
    public void bindView(String page)
    {
        // Stored on adData first, so it is set even when no ad is cached and the method returns
        // early.
        adData.page = page;
        nativeAd = getCachedNativeAd();
        if (nativeAd == null) {
            if (AdLog.isDebug()) {
                AdLog.logEvent("DuNative", "bindView", "duapps", "native", page, "duNativeAd=null");
            }
            // With nothing cached, nothing is drawn on this call; a load starts only when isReady
            // is false.
            if (!isReady()) {
                loadAd();
            }
            return;
        }

        // NativeDataCallback relays only clicks, reported with this provider's adData.
        nativeAd.setMobulaAdListener(createDataCallback());
        inflateAdView();

        // Checked again after drawing the cached ad so that a fresh load is under way for the next
        // bindView.
        if (!isReady())
        {
            loadAd();
        }
    }

    /** 创建广告数据回调对象 */
    private DuAdDataCallBack createDataCallback()
    {
        return new NativeDataCallback(this);
    }

    @Override
    public boolean isReady()
    {
        // All three must hold: the SDK object exists, reports a loaded ad and reports one in its
        // cache.
        return (duNativeAd != null && duNativeAd.isAdLoaded() && duNativeAd.isHasCached());
    }

    /** 创建原生广告监听器对象 */
    private DuAdListener createAdListener()
    {
        return new NativeAdListener(this);
    }

    // 从SDK缓存中获得原生广告加载后的原始数据（com.duapps.ad.entity.strategy.NativeAd）
    public synchronized NativeAd getCachedNativeAd() {
        try {
            if (this.duNativeAd != null && this.duNativeAd.isHasCached()) {
                return this.duNativeAd.getCacheAd().getRealSource();
            }
        } catch (Exception e) {
            AdLog.printException(e);
        }
        return null;
    }

    /** 填充原生广告视图 */
    private void inflateAdView()
    {
        // 获取布局管理器
        LayoutInflater inflater =
                (LayoutInflater) AppContext.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without a LayoutInflater nothing is drawn and no touch listeners are set.
        if (inflater == null)
        {
            return;
        }

        // 获取广告View
        ViewGroup inflateView = (ViewGroup) inflater.inflate(R.layout.brinonor_native_2, null);

        // 广告容器
        RelativeLayout.LayoutParams adLayoutParams =
                new RelativeLayout.LayoutParams(width,height);
        // Inflating with a null root drops the layout file's root params, so the view gets the
        // inherited width and height here and is centred in a RelativeLayout parent.
        adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (inflateView != null)
        {
            // nativeAd is non-null from here on, because bindView returns before calling this when
            // the cache is empty.
            inflateView.setLayoutParams(adLayoutParams);
            // 获得广告视图中的控件
            View adLayout = inflateView.findViewById(R.id.brinonor_adLayout);
            rootLayout = inflateView.findViewById(R.id.brinonor_rootLayout);
            imgIcon = inflateView.findViewById(R.id.brinonor_nativeAdIcon);
            txtTitle = inflateView.findViewById(R.id.brinonor_nativeAdTitle);
            txtDesc = inflateView.findViewById(R.id.brinonor_nativeAdDesc);
            imgMedia = inflateView.findViewById(R.id.brinonor_nativeAdMedia);
            txtAction = inflateView.findViewById(R.id.brinonor_nativeAdCallToAction);

            // 设置广告内容
            String callToAction = nativeAd.getAdCallToAction();
            String title = nativeAd.getAdTitle();
            String body = nativeAd.getAdBody();
            txtAction.setText(callToAction);
            txtTitle.setText(title);
            txtDesc.setText(body);
            ImageLoader.getInstance().displayImage(nativeAd.getAdIconUrl(), imgIcon);
            ImageLoader.getInstance().displayImage(nativeAd.getAdCoverImageUrl(), imgMedia);

            // With no container the views are filled, but the ad is not registered for interaction
            // or attached, and no touch listeners are set.
            if (container != null)
            {
                // 注册广告内容展示View到广告容器
                nativeAd.registerViewForInteraction(adLayout);

                // 注册触摸监听
                applyTouchListeners();

                // 广告内容展示View添加到对应容器中
                container.removeAllViews();
                // The container was emptied just before, so the new ad is its only child.
                container.addView(inflateView);
            }
        }
        else
        {
            AdLog.info("DuNative adview is null");
        }
    }
    /** 根据配置设置可点击区域 */
    private void applyTouchListeners() {
        // With no config, no touch listeners are attached at all.
        AdConfig config = AdConfigManager.getInstance().getConfig();
        if (config == null) {
            return;
        }

        int priority = config.getPriority("duapps", "native");
        // Every nonzero priority gets the root listener, including values outside 1 to 5, which
        // get nothing else; 0 gets none.
        if (priority != 0) {
            rootLayout.setOnTouchListener(new NativeRootTouchListener(this));
        }

        // Higher priorities mark more views: e.g. 3 marks icon and call-to-action, and 5 marks
        // media, icon, title, description and call-to-action. The listeners shown here set
        // touchFlag and return false, so the views still receive the touch.
        switch (priority) {
            case 0:
                break;

            case 1:
                txtAction.setOnTouchListener(new NativeCtaTouchListener(this));
                break;

            case 2:
                imgMedia.setOnTouchListener(new NativeMediaTouchListener(this));
                txtAction.setOnTouchListener(new NativeCtaTouchListener(this));
                break;

            case 3:
                imgIcon.setOnTouchListener(new NativeIconTouchListener(this));
                txtAction.setOnTouchListener(new NativeCtaTouchListener(this));
                break;

            case 4:
                imgMedia.setOnTouchListener(new NativeMediaTouchListener(this));
                imgIcon.setOnTouchListener(new NativeIconTouchListener(this));
                txtAction.setOnTouchListener(new NativeCtaTouchListener(this));
                break;

            case 5:
                imgMedia.setOnTouchListener(new NativeMediaTouchListener(this));
                // Priority 5 uses the secondary icon listener, which sets touchFlag the same way
                // NativeIconTouchListener does.
                imgIcon.setOnTouchListener(new NativeIconSecondaryTouchListener(this));
                txtTitle.setOnTouchListener(new NativeTitleTouchListener(this));
                txtDesc.setOnTouchListener(new NativeDescTouchListener(this));
                txtAction.setOnTouchListener(new NativeCtaTouchListener(this));
                break;
        }
    }

    @Override
    public String getPlatformName()
    {
        // Same platform name as DuVideoProvider.
        return "duapps";
    }
}
