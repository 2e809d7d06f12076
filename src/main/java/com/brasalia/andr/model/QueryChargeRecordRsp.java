package com.brasalia.andr.model;

import com.brasalia.comm.io.TDataInputStream;

/** 一条充值记录, 按流当前字节序读: UTFByte 日期, int 点数 */
public class QueryChargeRecordRsp {
	public String date;
	public int point;

	public QueryChargeRecordRsp(TDataInputStream tdis) {
		date = tdis.readUTFByte();
		point = tdis.readInt();
	}
}
