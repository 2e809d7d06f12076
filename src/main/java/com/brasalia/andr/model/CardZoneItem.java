/*
 * Serializable zone record, built empty or copied from a NodeData whose source node it keeps, plus
 * a flag comparing the last login time with now.
 */
package com.brasalia.andr.model;

import java.io.Serializable;

public class CardZoneItem implements Serializable 
{	
	private static final long serialVersionUID = 1L;
	
	/** 上一次登陆的时间与当前时间的比较结果 */
	public static final int EQUAL = 0;	// 与当前时间相等
	public static final int BEFORE = -1;
	public static final int AFTER = 1;
	
	
	public int 	ID;
	public int 	ParentID;
	public String 	Name = "";
	public byte 	Type;
	/**
	 * Defaults to 0, which matches EQUAL.
	 */
	public int timeCompare = 0; //相比较时间的值（-1,0,1）; 
	
	public NodeData mNodeData;
	
	public CardZoneItem(){
		
	}
	/**
	 * Copies four fields and keeps nodeData itself, so a null argument throws.
	 */
	public CardZoneItem(NodeData nodeData){
		this.ID = nodeData.ID;
		this.ParentID = nodeData.ParentID;
		this.Name = nodeData.Name;
		this.Type = nodeData.Type;
		mNodeData = nodeData;
	}
}
