package com.ixrivik.multimode_billing_vac.ui;

class DelayedRetryRunnable implements Runnable {
    final MdnRequestListener owner;
    DelayedRetryRunnable(MdnRequestListener listener) {
        this.owner = listener;
    }
    public void run() {
        MultiModePay.getHandler(owner.pay).postDelayed(owner.pay.retryRunnable, 5000L);
    }
}
