/*
 * Acts on the choice made in the single-confirm dialog. Confirming checks the SIM and then starts
 * the phone-number request. Cancelling reports 030, and choosing another payment reports the
 * MultiModePay.OTHERPAY code. Flags other than these three do nothing.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;

import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.ixrivik.multimode_billig.log.LogUtils;

class MultiModePayOneSureListener implements VacEnsureOneDialog.VacOneSureListener {
    final MultiModePay pay;

    MultiModePayOneSureListener(MultiModePay multiModePay) {
        this.pay = multiModePay;
    }

    public void OneSure(int flag) {
        if (flag == VacEnsureOneDialog.ENSURE) {
            LogUtils.myLog_i("S201:取号开始...", "dev", "vacSDKlog");
            // The request needs a usable SIM and a non-empty IMSI; otherwise a slot hint is posted
            // to the UI thread, 032 is reported, resources are released and no request starts.
            if (!PhoneInfoTools.isSimVaild(MultiModePay.getContext(pay))

                    || PhoneInfoTools.getIMSI(MultiModePay.getContext(pay)).equals("")) {
                LogUtils.myLog_i("S42:状态检测失败,卡不可用...", "dev", "vacSDKlog");

                ((Activity) MultiModePay.getContext(pay)).runOnUiThread(new SimSlotHintTaskAlt(this));

                MultiModePay.getCallback(pay).VacResult("032", "无法读取到SIM卡,请加SIM卡放入主卡槽中");
                MultiModePay.releaseResources(pay);
                return;
            }
            MultiModePay.startPhoneRequest(pay);
            return;
        }
        if (flag == VacEnsureOneDialog.CANCEL) {
            // Callback exceptions here are only printed, so they never propagate out of OneSure.
            try {
                LogUtils.myLog_i("S22:用户取消支付", "dev", "vacSDKlog");
                MultiModePay.getCallback(pay).VacResult("030", "用户取消支付");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (flag == VacEnsureOneDialog.OTHERPAY) {
            try {

                LogUtils.myLog_i("S22:第三方支付", "dev", "vacSDKlog");
                MultiModePay.getCallback(pay).VacResult(String.valueOf(MultiModePay.OTHERPAY), "第三方支付");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
