package com.brasalia.andr.model;

import com.brasalia.comm.io.TDataInputStream;

/** 背包中的一种道具, 按流当前字节序读: int 道具ID, long 索引ID, int 数量, UTFShort 道具名 */
public class BackPackItem {
	public int propID;
	/** 使用道具时上送的索引ID */
	public long indexID;
	public int count;
	public String name;

	public BackPackItem(TDataInputStream tdis) {
		propID = tdis.readInt();
		indexID = tdis.readLong();
		count = tdis.readInt();
		name = tdis.readUTFShort();
	}
}
