/*
 * Passes each payment result to PayResultToast on the activity's UI thread, whichever thread calls
 * VacResult.
 */
package com.ixrivik.multimode_billing_vac.ui;

class PayResultCallback implements MultiModePay.VacCallBack {
	final MainActivity activity;
	PayResultCallback(MainActivity activity){
		this.activity = activity;
	}
	
	 public void VacResult(String state, String msg)
     {
         activity.runOnUiThread( new PayResultToast(this, state, msg));
     }
}
