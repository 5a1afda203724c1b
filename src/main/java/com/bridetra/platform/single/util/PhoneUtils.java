/*
 * Device helpers: dip and pixel conversion, SIM state and carrier detection, device id, app
 * version and screen size. getSimCarrier first calls isSimReady, then classifies the SIM operator
 * code by its last digits. As a side effect it records a short carrier code in the shared
 * DKSingleSDKSettings.PHONE_MNC field. getCarrierByCode applies a smaller version of the same
 * suffix rules to a number, without touching settings. getScreenSize reads the display through the
 * DKPlatform singleton's application context, so that instance must exist first.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;

public class PhoneUtils {
    
    public static enum Carrier {
        ChinaMobile, ChinaUnicom, ChinaTelcom, UNKNOWN, OTHER
    }
    
    public static int dipToPx(Context ctx, float dip) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest integer: 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * scale + 0.5f);
    }
    
    public static int pxToDip(Context ctx, float px) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
    
    public static String getSdkVersion() {
        return "1.0.0";
    }
    
    public static boolean isSimReady(Context context) {
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm.getSimState();
        // Only absent or unknown SIM states count as not ready; every other state, such as a
        // locked SIM, returns true.
        if (state == TelephonyManager.SIM_STATE_ABSENT
                || state == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Synchronized so concurrent calls do not interleave their writes to PHONE_MNC with the
     * carrier they return.
     */
    public static synchronized Carrier getSimCarrier(Context ctx) {
        final TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String operator = tm.getSimOperator().trim();
        if (!isSimReady(ctx)) {
            DKSingleSDKSettings.PHONE_MNC = "";
            return Carrier.UNKNOWN;
        }
        // Matching is by suffix of the operator string, e.g. "12301" ends in "01" and maps to
        // ChinaUnicom; the checks run in this order and the first match wins.
        if (operator.endsWith("00") || operator.endsWith("02") || operator.endsWith("07")) {
            DKSingleSDKSettings.PHONE_MNC = "cm";
            return Carrier.ChinaMobile;
        }
        if (operator.endsWith("01")) {
            DKSingleSDKSettings.PHONE_MNC = "cu";
            return Carrier.ChinaUnicom;
        }
        if (operator.endsWith("03") || operator.endsWith("99") || operator.endsWith("20404")) {
            DKSingleSDKSettings.PHONE_MNC = "ct";
            return Carrier.ChinaTelcom;
        }
        // Any code matching no suffix clears PHONE_MNC and reports UNKNOWN, the same as a SIM that
        // is not ready.
        DKSingleSDKSettings.PHONE_MNC = "";
        return Carrier.UNKNOWN;
    }
    
    public static synchronized Carrier getCarrierByCode(int code) {
        // The number is rendered without leading zeros, so code 1 becomes "1" and falls through to
        // UNKNOWN, while 101 ends in "01".
        final String number = String.valueOf(code);
        if (number.endsWith("00") || number.endsWith("02") || number.endsWith("07")) {
            return Carrier.ChinaMobile;
        }
        if (number.endsWith("01")) {
            return Carrier.ChinaUnicom;
        }
        if (number.endsWith("03")) {
            return Carrier.ChinaTelcom;
        }
        return Carrier.UNKNOWN;
    }
    
    /**
     * Cached from the first Context passed to getDeviceId and reused for all later calls.
     */
    private static TelephonyManager telephonyManager;
    
    public static String getDeviceId(Context ctx) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        }
        
        String deviceId = telephonyManager.getDeviceId();
        
        // Null or empty ids are normalized to the empty string.
        if (deviceId == null || deviceId.length() <= 0) {
            return "";
        }
        
        return deviceId;
    }
    
    public static String getDeviceIdPlaceholder(Context ctx) {
        StringBuffer sb = new StringBuffer();
        TelephonyManager telephonymanager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        sb.append(telephonymanager.getDeviceId());
        
        return "";
    }
    
    public static String getAppVersionName(Context context) {
        PackageManager pkManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pkManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";
        if (packInfo != null)
            version = packInfo.versionName;
        // When versionName is null or empty, versionCode is returned as decimal text instead.
        if (version == null || "".equals(version))
            version = packInfo.versionCode + "";
        return version;
    }
    
    public static String getScreenSize() {
        WindowManager wm = (WindowManager) DKPlatform.getInstance().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Formatted as width, underscore, height, e.g. "1080_1920".
        return width+"_"+height;
    }
}
