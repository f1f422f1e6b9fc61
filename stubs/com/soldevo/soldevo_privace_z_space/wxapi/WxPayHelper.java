// Stand-in for the app's WeChat pay bridge, which hands the order to the WeChat Open SDK and the WeChat app;
// neither can be had here. Billing is not rebuilt: the pay request is never sent, so the order stays unpaid
// and the caller reports WeChat as not installed.
package com.soldevo.soldevo_privace_z_space.wxapi;

import android.app.Activity;
import android.content.Context;

public class WxPayHelper {
    public static boolean sendPayRequest(Activity activity, Context context, String appId, String partnerId, String prepayId,
                                         String packageValue, String nonceStr, String timeStamp, String sign) {
        return false;
    }
}
