/*
 * Performs one request off the caller's thread: run sends the URL, parameters and post data
 * through the given AsyncMultimode's client, then passes the response stream to the listener's
 * onComplete or any exception to onError.
 */
package com.ixrivik.multimode_billing5.net;

import java.io.InputStream;

class AsyncRequestThread extends Thread {
    final AsyncMultimode myMultimode;
    final String url;
    final Parameters parameters;
    final String postData;
    final AsyncMultimode.RequestListener listener;

    AsyncRequestThread(AsyncMultimode multimode, String _url, Parameters _parameters, String _postData, AsyncMultimode.RequestListener _listener) {
        this.myMultimode = multimode;
        this.url = _url;
        this.parameters = _parameters;
        this.postData = _postData;
        this.listener = _listener;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            InputStream response = AsyncMultimode.getClient(this.myMultimode).request(this.url, this.parameters, this.postData);
            this.listener.onComplete(response);
        } catch (NullPointerException e) {
            this.listener.onError(e);
        } catch (Exception e) {
            this.listener.onError(e);
        }
    }
}
