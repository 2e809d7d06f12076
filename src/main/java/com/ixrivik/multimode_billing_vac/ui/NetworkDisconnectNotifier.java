/*
 * Runnable that, when run, writes a dev log entry and then hands the fixed result code and a
 * request-submitted message to the pay object's VacResult callback.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.multimode_billig.log.LogUtils;

class NetworkDisconnectNotifier implements Runnable {
    final PayRequestListener owner;
    NetworkDisconnectNotifier(PayRequestListener listener) {
        this.owner = listener;
    }
    public void run() {
        LogUtils.myLog_i("S72:网络断开，支付请求已经提交", "dev", "vacSDKlog");
        MultiModePay.getCallback(owner.pay).VacResult("11111", "您的支付请求已经提交");
    }
}
