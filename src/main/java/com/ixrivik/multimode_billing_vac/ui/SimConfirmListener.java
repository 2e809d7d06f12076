/*
 * Reacts to the single-confirm dialog choice. On ENSURE it starts the phone-number request only
 * when the SIM is reported valid and the IMSI is non-empty. Otherwise it posts a slot hint to the
 * UI thread, reports code 032 and releases resources. CANCEL reports 030 and OTHERPAY reports
 * MultiModePay.OTHERPAY as text; each of these callbacks is wrapped so that an exception is only
 * printed.
 */
package com.ixrivik.multimode_billing_vac.ui;

import android.app.Activity;

import com.ixrivik.MultimodeBilling.tools.PhoneInfoTools;
import com.ixrivik.multimode_billig.log.LogUtils;

// Listener for the single-confirm dialog:
//  - OneSure(int: 1=立即支付, 2=取消, 5=第三方支付)
class SimConfirmListener implements PVacEnsureOneDialog.PVacOneSureListener
{
	final MultiModePay pay;

	SimConfirmListener(MultiModePay pay)
	{
		super();
		this.pay = pay;
	}

	@Override
	public void OneSure(int flag)
	{
		
		if(flag == PVacEnsureOneDialog.ENSURE)
		{
			LogUtils.myLog_i("S201:取号开始...", "devtag", "vacSDKlog");
			
			// The && short-circuits, so the IMSI is read only after the SIM validity check passes.
			if(PhoneInfoTools.isSimVaild(MultiModePay.getContext(pay)) && !PhoneInfoTools.getIMSI(MultiModePay.getContext(pay)).equals(""))
			{
				MultiModePay.startPhoneRequest(pay);
				
			}else{
				
				// The context is cast to Activity so the toast task can be posted to its UI
				// thread; the callback then fires before resources are released.
				LogUtils.myLog_i("S42:状态检测失败,卡不可用...", "devtag", "vacSDKlog");
				((Activity) MultiModePay.getContext(pay)).runOnUiThread(
						new SimSlotHintTask(this)
						);
				MultiModePay.getCallback(pay).VacResult("032", "无法读取到SIM卡,请加SIM卡放入卡槽中");
				MultiModePay.releaseResources(pay);
			}
				
		}else if(flag == PVacEnsureOneDialog.CANCEL){
			
			try{
				LogUtils.myLog_i("S22:用户取消支付", "devtag", "vacSDKlog");
				MultiModePay.getCallback(pay).VacResult("030", "用户取消支付");
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}else if(flag == PVacEnsureOneDialog.OTHERPAY){
			
			try{
				LogUtils.myLog_i("S22:第三方支付", "devtag", "vacSDKlog");
				MultiModePay.getCallback(pay).VacResult(String.valueOf(MultiModePay.OTHERPAY), "第三方支付");
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
