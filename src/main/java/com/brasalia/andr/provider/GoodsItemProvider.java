package com.brasalia.andr.provider;

import com.brasalia.andr.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class GoodsItemProvider {
	/**
	 * 商店单例
	 */
	private static GoodsItemProvider instance = null;
	/**
	 * 列表信息
	 */
	private List<GoodsItem> list = null;
	/**
	 * 是否商品接受完成
	 */
	private boolean isFinish = false;
	
	private GoodsItemProvider(){
		list = new ArrayList<GoodsItem>();		
	}
	
	public static GoodsItemProvider getInstance(){
		synchronized(GoodsItemProvider.class){
			if(null == instance){
				instance = new GoodsItemProvider();
			}
		}
		return instance;		
	}
	
	
	/**
	 * 设置商品是否下载完成属性
	 * @param isFinish true 标识商品接收完成
	 */
	public void setFinish(boolean isFinish){
		this.isFinish = isFinish;
	}
	
	/**
	 * 获取商品接收完成状态
	 * @return isFinish true 表示完成 false表示没有完成
	 */
	public boolean getFinish(){
		return this.isFinish;
	}
	/**
	 * 添加商品信息
	 * @param info 商品对象
	 */
	public void add(GoodsItem info){
	     list.add(info);	
	}
	
	/**
	 * 获取商品信息列表
	 * @return
	 */
	public List<GoodsItem> getGoodsList(){
		return list;
	}
	
}
