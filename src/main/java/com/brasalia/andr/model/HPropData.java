/*
 * Reads one prop record from a stream: an int, then two short-prefixed UTF strings.
 */
package com.brasalia.andr.model;

import com.brasalia.comm.io.TDataInputStream;

public class HPropData  {
	public int PropID;				// 道具ID
	public String PropName;	// 道具名
	public String PropDesc;	// 道具描述
	
	public HPropData(TDataInputStream dis){
		// With a null stream, the ID stays 0 and both strings stay null.
		if (dis != null) {
			PropID = dis.readInt();
			PropName = dis.readUTFShort();
			PropDesc = dis.readUTFShort();
		}
	}
	
}
