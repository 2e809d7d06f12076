/*
 * Handles the XML reply to a MultiModePay phone-number request by parsing it into a GetMdnRsp and
 * branching on the result. A missing parse result, an exception or a transport error reports a
 * failure code to the pay callback, releases resources, cancels the pay's timer if one is set and
 * dismisses the progress dialog. A number other than "-1" is stored and saved encrypted, and then
 * the pay dialog is shown on the UI thread. A "-1" reply schedules a retry until the static
 * counter MultiModePay.singleRequestTimes passes 3.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;

import com.ixrivik.MultimodeBilling.xmlParser.XMLUtil;
import com.ixrivik.multimodeBilling_vac.beans.GetMdnRsp;
import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.AsyncMultimode;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;
import com.zte.appstore.common.tool.crypt.CryptUtil;

import java.io.InputStream;

class MdnRequestListener implements AsyncMultimode.RequestListener {
    /**
     * Pay session that every branch reads and updates through MultiModePay's static accessors:
     * response, timer, callback and context.
     */
    final MultiModePay pay;
    MdnRequestListener(MultiModePay multiModePay) {
        this.pay = multiModePay;
    }
    public void onComplete(InputStream xml) {
        try {
            // The parsed reply is stored on the pay first, so the checks below and the tasks
            // posted later read it back from there.
            MultiModePay.setMdnResponse(pay, (GetMdnRsp) XMLUtil.parserXml(GetMdnRsp.class, xml));
            // A null parse result is reported as code 036, a network-quality message, rather than
            // as an exception.
            if (MultiModePay.getMdnResponse(pay) == null) {
                MultiModePay.getCallback(pay).VacResult("036", "网络状态不好，请稍后再试...");
                LogUtils.myLog_i("S543:网络状态不好，请稍后再试...", "dev", "vacSDKlog");
                MultiModePay.releaseResources(pay);
                if (MultiModePay.getTimer(pay) != null) {
                    MultiModePay.getTimer(pay).cancel();
                }
                pay.DismissProgressDialog();
                return;
            }
            // "-1" means no number was returned and is treated as retryable; any other value
            // counts as success. A null number throws here and ends in the catch block with code
            // 035.
            if (!MultiModePay.getMdnResponse(pay).getMdn().equals("-1")) {
                if(MultiModePay.getTimer(pay) != null) {
                    MultiModePay.getTimer(pay).cancel();
                }
                pay.DismissProgressDialog();

                LogUtils.myLog_i("S541:获取号码成功...", "dev", "vacSDKlog");
                MultiModePay.setMdn(pay, MultiModePay.getMdnResponse(pay).getMdn());
                MultimodeConfig.setPhone(MultiModePay.getPhoneNumber(pay));
                // The IMSI and the phone number are each 3DES-encrypted and Base64-encoded with
                // MultiModePay.DES_KEY, then saved under "vacmsg" with the keys "i" and "p".
                MultiModePay.saveVacMessage(pay, MultiModePay.getContext(pay), "vacmsg", "i", CryptUtil.encryptBy3DesAndBase64(MultimodeConfig.getImsi(), MultiModePay.DES_KEY));///imsi号码加密保存
                MultiModePay.saveVacMessage(pay, MultiModePay.getContext(pay), "vacmsg", "p", CryptUtil.encryptBy3DesAndBase64(MultiModePay.getPhoneNumber(pay), MultiModePay.DES_KEY));//手机号加密保存
                ((Activity) MultiModePay.getContext(pay)).runOnUiThread(new PayDialogShowTask(this));
                return;
            }
            // The counter is static, so all MultiModePay instances share it. Example: at 3 it is
            // raised to 4 and a retry is posted; the next "-1" sees 4 > 3 and reports 037.
            if (MultiModePay.singleRequestTimes > 3) {
                if(MultiModePay.getTimer(pay) != null) {
                    MultiModePay.getTimer(pay).cancel();
                }
                pay.DismissProgressDialog();
                MultiModePay.getCallback(pay).VacResult("037", "获取手机号码失败");
                LogUtils.myLog_i("S542:获取手机号码失败...", "dev", "vacSDKlog");
                MultiModePay.releaseResources(pay);
                return;
            }
            // The counter is raised before the retry is posted, so each "-1" reply counts once.
            MultiModePay.singleRequestTimes=MultiModePay.singleRequestTimes+1;
            ((Activity) MultiModePay.getContext(pay)).runOnUiThread(new DelayedRetryRunnable(this));
        } catch (Exception e) {
            // Any exception from the branches above, parsing included, is reported as 035 with the
            // exception message appended.
            MultiModePay.getCallback(pay).VacResult("035", "S72:异常"+e.getMessage());
            LogUtils.myLog_i(e.getMessage(), "dev", "vacSDKlog");
            MultiModePay.releaseResources(pay);
            if(MultiModePay.getTimer(pay) != null) {
                MultiModePay.getTimer(pay).cancel();
            }
            pay.DismissProgressDialog();
        }
    }

    /**
     * A transport failure reports code 050 with the raw exception message and does the same
     * cleanup as the failure branches above.
     */
    public void onError(Exception e) {
        if(MultiModePay.getTimer(pay) != null) {
            MultiModePay.getTimer(pay).cancel();
        }
        pay.DismissProgressDialog();
        MultiModePay.getCallback(pay).VacResult("050", e.getMessage());
        LogUtils.myLog_i("S73:异常" + e.getMessage(), "dev", "vacSDKlog");
        MultiModePay.releaseResources(pay);
    }
}
