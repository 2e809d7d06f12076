/*
 * Plain serializable node of the zone tree; the fixed serialVersionUID keeps stored forms readable
 * while fields stay compatible.
 */
package com.brasalia.andr.model;

import java.io.Serializable;

/** 分区树的节点, CardZoneItem 由它构造(随 CardZoneItem 一起序列化) */
public class NodeData implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ID;
	public int ParentID;
	public String Name = "";
	public byte Type;
}
