package com.ixrivik.multimode_billing_vac.ui;

import com.ixrivik.multimode_billig.log.LogNet;
import com.ixrivik.multimode_billig.log.LogUtils;

class PayDialogShowTask implements Runnable{
	final MdnRequestListener task;
	PayDialogShowTask(MdnRequestListener task){
		this.task =task;
	}
	
	@Override
	public void run() {
		LogNet.initParams(MultiModePay.getContext(task.pay));
		if (MultiModePay.isLandscape(MultiModePay.getContext(task.pay))){
			LogUtils.myLog_i("S21:展示第二次确认界面", "xyf", "vacSDKlog");
			VacEnSureDialog dialog = new VacEnSureDialog(MultiModePay.getContext(task.pay),
							MultiModePay.getPhoneNumber(task.pay),
							MultiModePay.getPrice(task.pay),
							MultiModePay.getItemName(task.pay),
							MultiModePay.getGameName(task.pay),
			                MultiModePay.getServicePhone(task.pay),
			                MultiModePay.getProviderName(task.pay),
			                new EnsureDialogResultHandler(task.pay));
			 dialog.show();
		 }else{
			 LogUtils.myLog_i("S21:展示第二次确认界面", "xyf", "vacSDKlog");
			 PVacEnSureDialog dialog = new PVacEnSureDialog(MultiModePay.getContext(task.pay),
						MultiModePay.getPhoneNumber(task.pay),
						MultiModePay.getPrice(task.pay),
						MultiModePay.getItemName(task.pay),
						MultiModePay.getGameName(task.pay),
		                MultiModePay.getServicePhone(task.pay),
		                MultiModePay.getProviderName(task.pay),
		                new PayResultListenerImpl(task.pay));
	        dialog.show();
		 }
	}

}
