/*
 * Runnable that, when run, reposts the pay object's phoneNumberTask on its handler to run after a
 * 5000 ms delay.
 */
package com.ixrivik.multimode_billing_vac.ui;

class DelayedRetryRunnable implements Runnable {
    final MdnRequestListener owner;
    DelayedRetryRunnable(MdnRequestListener listener) {
        this.owner = listener;
    }
    public void run() {
        MultiModePay.getHandler(owner.pay).postDelayed(owner.pay.phoneNumberTask, 5000L);
    }
}
