/*
 * Gathers backpack items from several receipts into one list. init clears the list and the finish
 * flag before a new request, each setBackPackItem appends one batch in order, and setFinish marks
 * the end. Every public method locks the instance, and getBackPackList returns a copy, so readers
 * can iterate while batches still arrive.
 */
package com.brasalia.andr.provider;

import com.brasalia.andr.model.BackPackItem;

import java.util.ArrayList;
import java.util.List;

public class BackPackItemProvider {
	/**
	 * 背包单例
	 */
	private static BackPackItemProvider instance = null;
	/**
	 * 背包道具列表
	 */
	private List<BackPackItem> list = null;
	/**
	 * 是否背包道具接收完成
	 */
	private boolean isFinish = false;
	
	private BackPackItemProvider(){
		list = new ArrayList<BackPackItem>();
	}
	
	public static BackPackItemProvider getInstance(){
		synchronized(BackPackItemProvider.class){
			if(null == instance){
				instance = new BackPackItemProvider();
			}
		}
		return instance;
	}
	
	/**
	 * 重新请求背包前清空列表
	 */
	public synchronized void init(){
		list.clear();
		isFinish = false;
	}
	
	/**
	 * 设置背包道具是否接收完成
	 * @param isFinish true 标识接收完成
	 */
	public synchronized void setFinish(boolean isFinish){
		this.isFinish = isFinish;
	}
	
	/**
	 * 添加一次收到的背包道具
	 * @param items 道具数组
	 */
	public synchronized void setBackPackItem(BackPackItem[] items){
		if(items == null){
			return;
		}
		for(BackPackItem item : items){
			list.add(item);
		}
	}
	
	/**
	 * 获取背包道具列表
	 * @return
	 */
	public synchronized List<BackPackItem> getBackPackList(){
		return new ArrayList<BackPackItem>(list);
	}
}
