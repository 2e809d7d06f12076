/*
 * Posted after a delay by SmsSentReceiver once the SMS has gone out. Each run logs the attempt
 * count, prepares the request and sends a GET to MultimodeConfig.URL, whose reply
 * MdnRequestListener handles.
 */
package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.multimode_billig.log.LogUtils;
import com.ixrivik.multimode_billing5.net.MultimodeConfig;

class PhoneNumberRequestTask implements Runnable{
	final MultiModePay pay;
	PhoneNumberRequestTask(MultiModePay pay){
		this.pay = pay;
	}
	
	@Override
	public void run() {
		LogUtils.myLog_i("S531:第" + MultiModePay.getInstance().singleRequestTimes + "次开始请求电话号码...", "xyf", "vacSDKlog");
		// Called before getRequestParams is read for the request below.
		MultiModePay.prepareRequest(pay);
		MultiModePay.getNetRequester(pay).request(MultimodeConfig.URL, "GET",
				MultiModePay.getRequestParams(pay),
				new MdnRequestListener(pay));
	}

}
