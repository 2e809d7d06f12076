/*
 * Builds the pay-failure screen. It logs the response status and memo, then queries the
 * error-message database for the row whose key column equals the status, and opens a
 * VacPayFailDialog. That dialog gets the row and a PayFailOperationHandler, which handles the
 * user's choice.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.multimode_billig.log.LogUtils;
import com.unicom.errormsg.ErrorMsgBean;

// Looks up the error message for the pay result and shows the pay fail dialog
class ShowPayFailTask implements Runnable
{
	final PayRequestListener callback;
	
	ShowPayFailTask(PayRequestListener listener)
	{
		super();
		callback = listener;
	}
	@Override
	public void run()
	{
		LogUtils.myLog_i("S72:支付失败，展示支付失败界面..."
				+ "result:" + MultiModePay.getPayResponse(callback.pay).getStatus() + ":"
				+ MultiModePay.getPayResponse(callback.pay).getMENO(), "devtag", "vacSDKlog");
		// The status is boxed and appended as text, so status 12 becomes the selection argument
		// "12" for the "key = ?" clause, and the row comes back with its advice, key, message and
		// notice columns.
		ErrorMsgBean msgBean = MultiModePay.getErrorMsgDb(callback.pay).QueryDB(new String[]
			{
					MultiModePay.getErrorMsgDb(callback.pay).COLUMN_ADV, MultiModePay.getErrorMsgDb(callback.pay).COLUMN_KEY,
					MultiModePay.getErrorMsgDb(callback.pay).COLUMN_MSG, MultiModePay.getErrorMsgDb(callback.pay).COLUMN_NOTICE
			}, new StringBuilder().append(MultiModePay.getErrorMsgDb(callback.pay).COLUMN_KEY).append(" = ?").toString(), new String[]
					{
						new StringBuilder().append(Integer.valueOf(MultiModePay.getPayResponse(callback.pay).getStatus())).toString()
					});

		new VacPayFailDialog(MultiModePay.getContext(callback.pay), msgBean, new PayFailOperationHandler(callback.pay)).show();
	}
}
