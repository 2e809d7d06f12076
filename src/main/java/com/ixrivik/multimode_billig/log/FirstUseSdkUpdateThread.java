package com.ixrivik.multimode_billig.log;

import android.content.Context;
import android.util.Log;

class FirstUseSdkUpdateThread extends Thread {
    final LogNet myNet;
    final String clientId;
    final String logPath;
    final Context context;

    FirstUseSdkUpdateThread(LogNet net, String clientId, String logPath, Context context) {
        this.myNet = net;
        this.clientId = clientId;
        this.logPath = logPath;
        this.context = context;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        Log.v("logsdk", "begin Update");
        String isOk = LogSocket.getInstance().UpdateClientLog(this.clientId, LogNet.getUpdateParams(), this.logPath);
        if (isOk != null) {
            Log.v("logsdk", isOk);
            if (LogNet.parseResult(this.myNet, isOk).equals("true")) {
                LogUtils.setFirstUseSdk(this.context);
                return;
            }
            Log.v("logsdk", isOk);
            return;
        }
        Log.v("logsdk", "log upload failed");
    }
}
