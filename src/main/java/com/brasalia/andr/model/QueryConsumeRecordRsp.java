package com.brasalia.andr.model;

import com.brasalia.comm.io.TDataInputStream;

/** 一条耗点记录, 按流当前字节序读: UTFByte 日期, int 点数, UTFByte 业务名称, UTFByte 业务代码 */
public class QueryConsumeRecordRsp {
	public String date;
	public int point;
	public String serviceName;
	public String cpSeviceId;

	public QueryConsumeRecordRsp(TDataInputStream tdis) {
		date = tdis.readUTFByte();
		point = tdis.readInt();
		serviceName = tdis.readUTFByte();
		cpSeviceId = tdis.readUTFByte();
	}
}
