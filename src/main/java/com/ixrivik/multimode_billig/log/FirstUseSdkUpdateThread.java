/*
 * Uploads the log file at logPath to url on a background thread, using the LogNet update
 * parameters and the LogSocket singleton. A non-null reply goes through LogNet.parseResult, and
 * only "true" records first SDK use via LogUtils; otherwise the reply is just logged.
 */
package com.ixrivik.multimode_billig.log;

import android.content.Context;
import android.util.Log;

class FirstUseSdkUpdateThread extends Thread {
    final LogNet myNet;
    final String url;
    final String logPath;
    final Context context;

    FirstUseSdkUpdateThread(LogNet net, String url, String logPath, Context context) {
        this.myNet = net;
        this.url = url;
        this.logPath = logPath;
        this.context = context;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        Log.v("logsdk", "begin Update");
        String ret = LogSocket.getInstance().UpdateClientLog(this.url, LogNet.getUpdateParams(), this.logPath);
        if (ret != null) {
            Log.v("logsdk", ret);
            // equals is called on parseResult's return, so that value must not be null.
            if (LogNet.parseResult(this.myNet, ret).equals("true")) {
                LogUtils.setFirstUseSdk(this.context);
                return;
            }
            Log.v("logsdk", ret);
            return;
        }
        Log.v("logsdk", "log upload failed");
    }
}
