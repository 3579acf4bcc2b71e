/*
 * Decides, per scene, whether a delayed ad takes its delay before display and how long that delay
 * lasts, using string rules in weightMap and delayMap. Each lookup uses the scene's own entry and
 * otherwise the "default" entry. A missing or malformed rule counts as before for the weight and
 * as 0 for the delay. A counter on the AdConfigManager singleton can force the weight result for a
 * set number of calls.
 */
package com.brinonor.lib.nads.model;

import android.text.TextUtils;

import com.brinonor.lib.nads.cache.AdConfigManager;
import com.brinonor.lib.utils.AdLog;
import com.brinonor.lib.utils.CommonUtils;

import java.util.HashMap;
import java.util.Random;

/*
* 加载广告延迟策略model
* */


public class AdDelayConfig {
    public HashMap<String, String> weightMap;
    public HashMap<String, String> delayMap;
    public HashMap<String, String> sceneMap;


    /*
    * 判断该延迟广告，是否展示前延迟,
    * 这里weightMap配置格式是before|after：前置/后置
    * */
    public boolean passesWeight(String scene) {
        // Each forced call uses up one count. For example, forcedWeightTimes 2 makes the next two
        // calls return forcedWeightResult and the third roll normally.
        if (AdConfigManager.getInstance().forcedWeightTimes>0){
            AdConfigManager.getInstance().forcedWeightTimes--;
            return AdConfigManager.getInstance().forcedWeightResult;
        }
        if (weightMap == null || weightMap.isEmpty()) {
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdDelay_hasBefore_posweightMap is empty!!! default before out");
            }
            return true;
        }
        String weightStr;
        // A scene with no key of its own uses "default". If that is also absent, the null string
        // is caught by the empty check below.
        if (!weightMap.containsKey(scene)) {
            weightStr = weightMap.get("default");
        } else {
            weightStr = weightMap.get(scene);
        }
        if (TextUtils.isEmpty(weightStr)) {
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdDelay_hasBefore_weight String is empty!!! default before out");
            }
            return true;
        }
        if (AdLog.isDebug()) {
            AdLog.debug("NGAds_AdDelay_hasBefore_weight: " + weightStr);
        }
        // Example: "3|1" gives range 4 and num in 0..3, and returns true for 0, 1 or 2, so before
        // wins three times in four.
        String[] weight = weightStr.split("\\|");
        if (weight.length == 2) {
            try {
                int before = Integer.parseInt(weight[0]);
                int after = Integer.parseInt(weight[1]);
                int range = before + after;
                Random random = new Random();
                // nextInt throws IllegalArgumentException when before plus after is zero or
                // negative; it is caught with NumberFormatException, its subclass.
                int num = random.nextInt(range);
                if (num < before) {
                    return true;
                }
            } catch (IllegalArgumentException e) {
                AdLog.printException(e);
                return true;
            }
        } else {
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdDelay_weight config is error!!! default before out" + weightStr);
            }
            return true;
        }
        // Reached when the roll lands in the after share.
        return false;
    }
    /*
    * 该延迟广告，延迟时间，这里配置格式是min-max： min秒--max秒
    * */

    public int getDelayTime(String scene) {
        int delayTime = 0;
        if (delayMap == null || delayMap.isEmpty()) {
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdDelay_getDelayTime_delaytimeMap is empty!!! DelayTime = 0");
            }
            return 0;
        }

        String delaytimeStr;
        // A scene with no key of its own uses "default"; a null result falls to the empty check
        // and gives 0.
        if (!delayMap.containsKey(scene)) {
            delaytimeStr = delayMap.get("default");
        } else {
            delaytimeStr = delayMap.get(scene);
        }
        if (TextUtils.isEmpty(delaytimeStr)) {
            if (AdLog.isDebug()) {
                AdLog.debug("NGAds_AdDelay_getDelayTime_delayTime String is empty!!! DelayTime = 0");
            }
            return 0;
        }
        if (AdLog.isDebug()) {
            AdLog.debug("NGAds_AdDelay_getDelayTime_delayTime: " + delaytimeStr);
        }
        // A leading minus also splits: "-3" gives ["", "3"], the empty first part fails to parse,
        // and the delay is 0.
        String[] delay_times = delaytimeStr.split("-");
        if (delay_times.length == 2) {
            try {
                int min = Integer.parseInt(delay_times[0]);
                int max = Integer.parseInt(delay_times[1]);
                // Example: "2-5" gives range 4 and delayTime 2 + randomInt(5) % 4. The modulo
                // keeps the offset below range for non-negative draws.
                int range = max - min + 1;
                int randomIndex = CommonUtils.randomInt(max) % range;
                delayTime = min + randomIndex;
            } catch (NumberFormatException | ArithmeticException e) {
                AdLog.printException(e);
                delayTime = 0;
            }
        } else if (delay_times.length == 1) {
            try {
                delayTime = Integer.parseInt(delay_times[0]);
            } catch (NumberFormatException e) {
                AdLog.printException(e);
                delayTime = 0;
            }
        }
        // Zero when the string has more than two parts, fails to parse or gives an empty range
        // such as 3-2.
        return delayTime;
    }
}
