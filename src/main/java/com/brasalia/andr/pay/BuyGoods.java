/*
 * Public-field holder for one purchase: buyer, prop, count, returned info and prop details.
 */
package com.brasalia.andr.pay;

import com.brasalia.andr.model.HPropData;

public class BuyGoods {
	public int userId; 
	public int propId; 
	public String goodsInfo; //购买返回信息
	public long cliSec;
	public int propCount;
	public HPropData[] propData;
}
