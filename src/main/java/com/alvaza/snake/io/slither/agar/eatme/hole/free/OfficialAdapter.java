/*
 * Bridges a Unity game activity to Google Play In-app Billing (the version 3 AIDL service), an ad
 * SDK driven through SDKAgent, and Adjust event tracking, sending every result back with
 * UnitySendMessage to the game object named by Unity_Gameobject_Name. Initialize must run before
 * any billing call: it binds the billing service, and the connection callback stores the binder in
 * mService. GetPurchases, ConsumePurchase, Payment and GetSkuDetails each check mService and show
 * a toast and return while it is null. Payment starts the Play purchase flow with request code
 * 1001, and its outcome arrives in onActivityResult, which reports it as "PaymentResult". Activity
 * lifecycle calls are passed on to SDKAgent, and the back key goes to Unity instead of closing the
 * activity.
 */
package com.alvaza.snake.io.slither.agar.eatme.hole.free;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import billing.IabHelper;
import billing.IabResult;
import billing.Inventory;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.brinonor.lib.AdListener;
import com.brinonor.lib.ExitListener;
import com.brinonor.lib.SDKAgent;
import com.brinonor.lib.ads.model.AdBase;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialAdapter extends UnityPlayerActivity {
	private JSONArray mSkuArray; // sku的数组
	public Inventory m_inventory;
	private IabHelper mHelper;
	public static final String LOG_TAG = "Adapter";
	public static final String Unity_Gameobject_Name = "AndroidSDKAdapter";
	/**
	 * Null until the billing service connects and again after it disconnects; it is the only gate
	 * the billing methods check.
	 */
	IInAppBillingService mService;
	ArrayList<String> skuList;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(LOG_TAG,"onServiceDisconnected");
			mService = null;
			Log.d(LOG_TAG,"mService:" + mService);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(LOG_TAG,"onServiceConnected");
			mService = IInAppBillingService.Stub.asInterface(service);
			Log.d(LOG_TAG,"mService:" + mService);
		}
	};

	/**
	 * Builds the same "sku=price:" reply as GetSkuDetails, but only for SKUs in mSkuArray that
	 * have details in the inventory. A SKU without details adds nothing. On a null helper or a
	 * failed query it returns before sending, so Unity gets no reply at all.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished (IabResult result, Inventory inventory) {
    		if(mHelper==null){
    			Log.d(LOG_TAG,"onQueryInventoryFinished mHelper == null");
    			return;
    		}

    		if(result.isFailure()){
    			Log.d(LOG_TAG,"onQueryInventoryFinished result.isFailure");
    			return;
    		}

            m_inventory=inventory;
    		String skuResultStr = "";
    		for (int i = 0; i < mSkuArray.length(); i++) {
    			String sku;
				try {
					sku = mSkuArray.getString(i);
	    			if(inventory.getSkuDetails(sku) != null) {
	    				skuResultStr += sku + "=" + inventory.getSkuDetails(sku).getPrice() + ":";
	    			}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
    		Log.d(LOG_TAG,"skuResultStr: " + skuResultStr);
    		//Return data to Unity
    		UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "GetSkuDetailsResult", skuResultStr);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only reward and close events reach Unity, as AdPlayComplete and OnAdClosed. Load, error
        // and no-fill callbacks are empty, so Unity hears nothing when an ad fails.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {

            }

            @Override
            public void onRewarded(AdBase ad) {
                super.onRewarded(ad);
                Log.d(LOG_TAG,"AD onRewarded");
                UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "AdPlayComplete", "");
            }

            @Override
            public void onAdClosed(AdBase ad) {
            	Log.d(LOG_TAG,"AD onAdClosed");
                UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "OnAdClosed", "");
            }

            @Override
            public void onAdError(AdBase ad, String error, java.lang.Exception exception) {

            }

            @Override
            public void onAdNoFound(AdBase ad) {

            }
        });
        SDKAgent.onCreate(this);
        Log.d(LOG_TAG,"onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKAgent.onPause(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// The back key is consumed on both down and up, and only the up action calls
    	// onBackPressed, so one press sends one message. Returning true keeps the superclass from
    	// acting on the key.
    	if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
    	{
    		if(event.getAction() == KeyEvent.ACTION_UP)
    		{
    			onBackPressed();
    		}
    		return true;
    	}

    	return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
    	Log.d(LOG_TAG,"onBackPressed");
    	UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "OnBackPressed","");
    }

    /**
     * Shows the SDK exit prompt. Confirming runs the SDK exit first and then sends OnExit;
     * declining does nothing.
     */
    public void onQuit(){
    	Log.d(LOG_TAG,"onQuit");
        SDKAgent.showExit(this, new ExitListener() {
            @Override
            public void onExit() {

                SDKAgent.exit(OfficialAdapter.this);
                UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "OnExit", "");
            }

            @Override
            public void onNo() {

            }
        });
    }

    @Override
    public void onDestroy(){
        SDKAgent.onDestroy(OfficialAdapter.this);
        super.onDestroy();
        Log.d(LOG_TAG,"onDestroy");
        // A non-null mService means the connection callback ran, so the connection is unbound only
        // in that case.
        if (mService != null)
        	unbindService(mServiceConn);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
    	Log.d(LOG_TAG,"onActivityResult:" + requestCode);
        // 1001 is the request code passed by Payment when it starts the buy flow.
        if (requestCode==1001) {
        	String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        	String signature=data.getStringExtra("INAPP_DATA_SIGNATURE");

        	// On success Unity receives "1&sku&signature&purchaseData", for example
        	// "1&gem100&<signature>&{json}". Any other resultCode sends "0". A purchase JSON that
        	// does not parse sends nothing.
        	if (resultCode==RESULT_OK) {
        		try {
        			Log.d(LOG_TAG,"onActivityResult:RESULT_OK");
        			JSONObject jo = new JSONObject(purchaseData);
        			String sku = jo.getString("productId");
					Log.d(LOG_TAG,"onActivityResult:" + jo);
        			UnityPlayer.UnitySendMessage(Unity_Gameobject_Name,"PaymentResult", "1"+"&"+sku+"&"+signature+"&"+purchaseData);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        	}else{
        		Log.d(LOG_TAG,"onActivityResult:RESULT_NO");
        		UnityPlayer.UnitySendMessage(Unity_Gameobject_Name,"PaymentResult", "0");
        	}
         }

	}

	/**
	 * Lists owned "inapp" items through API version 3. Only the first owned item is reported, as
	 * CheckPaymentResult. When nothing is owned or the response is not 0, Unity gets no message.
	 */
	public void GetPurchases() {
		Log.d(LOG_TAG,"GetPurchases");

		if (mService == null) {
			Toast.makeText(this,"Google Play Service Startup Failure",Toast.LENGTH_SHORT).show();
			return;
		}

		Bundle ownedItems = null;
		try {
			// A remote failure returns before ownedItems is read.
			ownedItems = mService.getPurchases(3, getPackageName(), "inapp",null);
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		Log.d(LOG_TAG,"ownedItems:" + ownedItems);

		int response_ownedItems = ownedItems.getInt("RESPONSE_CODE");
		Log.d(LOG_TAG,"ownedItems_response:" + response_ownedItems);
		if (response_ownedItems == 0) {
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

			if(ownedSkus.size() > 0 && signatureList.size() > 0 && purchaseDataList.size() > 0) {
				String sku = (String) ownedSkus.get(0);
				String purchaseData = (String) purchaseDataList.get(0);
				String signature=(String) signatureList.get(0);
				UnityPlayer.UnitySendMessage(Unity_Gameobject_Name,"CheckPaymentResult", "1"+"&"+sku+"&"+signature+"&"+purchaseData);
			}

		}
	}

	/**
	 * The token comes from the purchase data. The response code is only logged (0 means success),
	 * and Unity is not told the outcome.
	 */
	public void ConsumePurchase(String purchaseToken) {
		Log.d(LOG_TAG,"ConsumePurchase token" + purchaseToken);
		int response = 0;

		if(mService==null) {
			Toast.makeText(this,"Google Play Service Startup Failure",Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			response = mService.consumePurchase(3, getPackageName(), purchaseToken);
			Log.d(LOG_TAG,"ConsumePurchase response" + response);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

	}


    public void GetCountryCode() {
		Log.d(LOG_TAG,"GetCountryCode");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country is a lower-case ISO 3166 code such as "us", sent unchanged to Unity.
		String countryCodeValue = tm.getSimCountryIso();
		UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "SetCountryCode", countryCodeValue);
    }

    public void GetAdvertisingID() {
		AdvertisingIdClient.Info adInfo = null;
		Log.d(LOG_TAG,"GetAdvertisingID");
		Context context = getApplicationContext();
		try {
			// getAdvertisingIdInfo is a blocking call. Each of the three caught exceptions is only
			// logged and leaves adInfo null, so no SetAdvertisingID message is sent.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (IOException e) {
			Log.d(LOG_TAG, e.toString());
		} catch (GooglePlayServicesRepairableException e) {
			Log.d(LOG_TAG, e.toString());
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.d(LOG_TAG, e.toString());
		}
		if (adInfo != null) {
			String adID = adInfo.getId();
			UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "SetAdvertisingID",adID);
			Log.d(LOG_TAG,"SetAdvertisingID" +adID);
		} else {
			Log.d(LOG_TAG,"GetAdvertisingID adInfo is null");
		}
    }

    /**
     * Binds through the application context with BIND_AUTO_CREATE. A false result means the Play
     * billing service was not found, so mService stays null and the billing methods keep showing
     * the toast.
     */
    public void Initialize(){
        Log.v(LOG_TAG, "Initialize ");

		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		boolean result = getApplicationContext().bindService(serviceIntent, mServiceConn,
				Context.BIND_AUTO_CREATE);
		Log.v(LOG_TAG, "bindService is " + result);
    }


	/**
	 * A null goodID returns without any message. PayLoad is passed as the developer payload, which
	 * Play includes in the purchase data later sent to Unity.
	 */
	public void Payment(String goodID,String PayLoad) {
		PendingIntent pendingIntent = null;
		Log.d(LOG_TAG,"goodID : " + goodID);
		if(goodID == null) {
			return;
		}

		if(mService == null)
		{
			Toast.makeText(this,"Google Play Service Startup Failure",Toast.LENGTH_SHORT).show();
			return;
		}

		Bundle buyIntentBundle = null;
		try {
			Log.d(LOG_TAG,"mService.getBuyIntent");
            // The package name is written out here and matches this class's package.
            buyIntentBundle = mService.getBuyIntent(3, "com.alvaza.snake.io.slither.agar.eatme.hole.free", goodID, "inapp", PayLoad);
			Log.d(LOG_TAG,"buyIntentBundle" + buyIntentBundle);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.d(LOG_TAG,"buyIntentBundle.getParcelable");
		
		pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		Log.d(LOG_TAG,"pendingIntent:"+pendingIntent);
		try {
			// The three zeros are the flagsMask, flagsValues and extraFlags arguments, so no
			// intent flags are changed.
			startIntentSenderForResult(pendingIntent.getIntentSender(),1001, new Intent(),Integer.valueOf(0).intValue(),
											Integer.valueOf(0).intValue(),
											Integer.valueOf(0).intValue());
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}


    /**
     * Expects colon-separated SKUs. For example, "gem100::gem500" gives ["gem100","gem500"]
     * because blank pieces are dropped. Kept pieces are not trimmed, so " gem100" keeps its space.
     * The reply might be "gem100=$0.99:gem500=$4.99:", using Play's formatted price. Remote and
     * JSON exceptions reach the caller.
     */
    public void GetSkuDetails(String skuList) throws RemoteException, JSONException {
        Log.d(LOG_TAG,"GetSkuDetails : " + skuList);
		if(mService == null)
		{
			Toast.makeText(this,"Google Play Service Startup Failure",Toast.LENGTH_SHORT).show();
			return;
		}

		Log.d(LOG_TAG,"GetSkuDetails : " + skuList);
		ArrayList<String> skuArray=new ArrayList<String>();
		int responseCode = 0;
		String productID = "";
	    String skuBuffStr = "";
	    String[] list = skuList.split(":");
		for (int i = 0; i < list.length; i++) {
			Log.d(LOG_TAG, "list[" + i + "] : " + list[i]);
			if (!list[i].trim().isEmpty()) {
				skuArray.add(list[i]);
			}
		}
		Log.d(LOG_TAG, "skuList: " + skuArray.toString());
		String skuResultStr = "";

		Bundle skuDetails = new Bundle();
        skuDetails.putStringArrayList("ITEM_ID_LIST", skuArray);
		skuDetails = mService.getSkuDetails(3, "com.alvaza.snake.io.slither.agar.eatme.hole.free", "inapp", skuDetails);


		responseCode = skuDetails.getInt("RESPONSE_CODE");
		Log.d(LOG_TAG, "GetSkuDetails:response " + responseCode);
		// A non-zero response skips the loop, and Unity still receives the empty result string.
		if (responseCode == 0) {
			for (String thisResponse : skuDetails.getStringArrayList("DETAILS_LIST")) {
				JSONObject object = new JSONObject(thisResponse);
				productID = object.getString("productId");
				skuBuffStr = object.getString("price");
				// The currency code is only logged and is not part of the reply.
				String countryCode = object.getString("price_currency_code");
				Log.d(LOG_TAG, "country code: "+countryCode);
				skuResultStr += productID + "=" + skuBuffStr + ":";
			}
		}
		Log.d(LOG_TAG,"skuResultStr: " + skuResultStr);

		//Return data to Unity
		UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "GetSkuDetailsResult", skuResultStr);
    }

	/**
	 * Shows an interstitial only when the SDK reports one for the placement. Nothing is sent to
	 * Unity either way.
	 */
	public void ShowInterstitialAd(String placement) {
        if (SDKAgent.hasInterstitial(placement)) {
            SDKAgent.showInterstitial(placement, 0);
        }
    }

    /**
     * Only starts the video. The reward is reported later by onRewarded as AdPlayComplete.
     */
    public void ShowAd(String placement) {
        if (SDKAgent.hasVideo(placement)) {
            SDKAgent.showVideo(placement);
        }
    }

    /**
     * Replies with the literal strings "true" or "false".
     */
    public void CheckHasAd(String placement) {
        if (SDKAgent.hasVideo(placement)) {
            UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "CheckHasAdResult", "true");
        } else {
            UnityPlayer.UnitySendMessage(Unity_Gameobject_Name, "CheckHasAdResult", "false");
        }
    }

    public void SetInterstitialAd(int isInterstitialAd) {
        // Only 1 enables interstitials on the home screen; any other value disables them.
        if(isInterstitialAd==1) {
            SDKAgent.setHomeShowInterstitial(true);
        } else {
            SDKAgent.setHomeShowInterstitial(false);
        }
    }

    public void AdjustTrackEvent(String ad){
	    // The string from Unity is used as the Adjust event token and is tracked right away.
	    AdjustEvent adjustEvent = new AdjustEvent(ad);
	    Adjust.trackEvent(adjustEvent);
    }
}
