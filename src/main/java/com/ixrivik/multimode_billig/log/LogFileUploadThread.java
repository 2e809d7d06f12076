/*
 * Uploads the file at uploadPath under uploadKey and uploadTag through the LogSocket singleton,
 * then reports the boolean outcome to the LogResult listener.
 */
package com.ixrivik.multimode_billig.log;

class LogFileUploadThread extends Thread {
    final LogNet myNet;
    final String uploadKey;
    final String uploadTag;
    final String uploadPath;
    final LogNet.LogResult myListener;

    LogFileUploadThread(LogNet net, LogNet.LogResult logResult, String key, String tag, String path) {
        this.myNet = net;
        this.myListener = logResult;
        this.uploadKey = key;
        this.uploadTag = tag;
        this.uploadPath = path;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        boolean ret = LogSocket.getInstance().UpLoadLog(this.uploadKey, this.uploadTag, this.uploadPath);
        // onComplete runs on this worker thread, not the caller's, and the listener must be
        // non-null.
        this.myListener.onComplete(ret);
    }
}
