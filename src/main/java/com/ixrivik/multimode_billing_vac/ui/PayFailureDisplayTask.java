/*
 * Runs on the UI thread after a payment reply whose HRet is not "0". It logs the reply's status
 * and memo, looks up the error-message row keyed by that status, and shows it in a
 * VacPayFailDialog whose actions go to PayFailOperationHandler.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.multimode_billig.log.LogUtils;
import com.unicom.errormsg.ErrorMsgBean;

class PayFailureDisplayTask implements Runnable{
	final PayRequestListener owner;
	PayFailureDisplayTask(PayRequestListener listener){
		owner = listener;
	}
	
	@Override
	public void run() {
		LogUtils.myLog_i("S72:支付失败，展示支付失败界面...result:" + MultiModePay.getPayResponse(owner.pay).getStatus() + ":" + MultiModePay.getPayResponse(owner.pay).getMENO(), "xyf", "vacSDKlog");
		// The status is parsed with Integer.valueOf and turned back into text, so leading zeros
		// are dropped before it is matched against COLUMN_KEY; for example, status "0100" is
		// queried as "100". A status that is not numeric throws NumberFormatException here.
		ErrorMsgBean msg = MultiModePay.getErrorMsgDb(owner.pay).QueryDB(
				new String[] { MultiModePay.getErrorMsgDb(owner.pay).COLUMN_ADV,
						MultiModePay.getErrorMsgDb(owner.pay).COLUMN_KEY,
						MultiModePay.getErrorMsgDb(owner.pay).COLUMN_MSG,
						MultiModePay.getErrorMsgDb(owner.pay).COLUMN_NOTICE },
				MultiModePay.getErrorMsgDb(owner.pay).COLUMN_KEY + " = ?",
				new String[] { "" + Integer.valueOf(MultiModePay.getPayResponse(owner.pay).getStatus()) });
		// The dialog's handler gets the same MultiModePay, so its actions work on this payment
		// session.
		VacPayFailDialog dialog = new VacPayFailDialog(
				MultiModePay.getContext(owner.pay), msg,
				new PayFailOperationHandler(owner.pay));
		dialog.show();
	}
}
