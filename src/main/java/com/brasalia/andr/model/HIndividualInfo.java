/*
 * Holds one player's profile, read field by field from a server packet and kept on a shared
 * instance from getInstance. Setters update single values afterwards, getString formats the
 * profile as labelled lines, and getSexId turns the stored sex text back into a byte.
 */
package com.brasalia.andr.model;

import android.content.Context;
import android.content.res.Resources;

import com.mingyou.distributor.NetSocketPak;
import com.brasalia.comm.io.TDataInputStream;
import com.brasalia.game.xq.R;

public class HIndividualInfo {
	/**
	 * Created by the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	static HIndividualInfo _instance;
	public static final String Delimiter = ":   ";
	
	private Context mContext;
	private Resources mResource;
	public String account;
	public String nickName;
	public long ID;
	public String sex;
	public int leDou;
	public int zhoujifen;
	public int leiJiJiFen;
	public int zhoupaiming;
	public int yuanbao;
	public int huafeiquan;
	public int huafeiquanPropId;
	public short duihuanurlid;
	public short paimingurlid;
	public short xiugaiurlid;
	public short  morepaimingurlid; //段位排名查询url
	public int masterScore;		 //个人段位分
	public short  masterHelpID; //段位说明帮助 url
	
	public static HIndividualInfo getInstance(Context context){
		if(_instance == null){
			_instance = new HIndividualInfo(context);
		}
		return _instance;
	}
	
	private HIndividualInfo(Context context)
	{
		mContext = context;
		mResource = mContext.getResources();
	}
	
	
	//获取套接字数据之后,设置到该类
	public void setHIndividualInfo(NetSocketPak mSocketPak){
		TDataInputStream dis = mSocketPak.getDataInputStream();
		if (dis != null) {
			dis.setFront(false);
			
			// Reads follow the packet layout in fixed order, so reordering or skipping one read
			// shifts every later value.
			account = dis.readUTFByte();		//账号
			nickName = dis.readUTFByte();		//昵称
			ID = dis.readLong();				//ID
			// Sex is kept as localized text: byte 0 becomes the female string, any other value the
			// male string.
			sex = (dis.readByte() == 0 ) ? mResource.getString(R.string.ddz_sex_famale) : mResource.getString(R.string.ddz_sex_male);	//性别
			leDou = dis.readInt();				//乐豆
			zhoujifen = dis.readInt();			//周积分
			leiJiJiFen = dis.readInt();			//累计积分
			zhoupaiming = dis.readInt();		//周排名
			yuanbao = dis.readInt();			//元宝
			huafeiquan = dis.readInt();			//话费券
			huafeiquanPropId = dis.readInt();   //话费券道具id
			duihuanurlid = dis.readShort();     //兑换话费券的url路径
			paimingurlid = dis.readShort();		//排名url
			xiugaiurlid = dis.readShort();		//修改url
			
			// The three extra fields are read only when this length is positive; otherwise they
			// keep whatever an earlier packet set, or 0.
			short extenLen = dis.readShort();	// 扩展头长度
			if (extenLen > 0) {
				morepaimingurlid = dis.readShort(); //段位排名查询url
				masterScore = dis.readInt();		//个人段位分
				masterHelpID = dis.readShort(); //段位说明帮助 url
			}
		
		}

	}
	
	/**
	 * 有些地方需要用到setBean方法
	 * @param bean
	 */
	public void setBean(int bean){
		leDou= bean;
	}
	/**
	 * 有些地方需要修改昵称
	 * @param nickName
	 */
	public void setNickName(String nickName){
		this.nickName = nickName;
		
	}

	/**
	 * 同setBean
	 * @param ticket
	 */
	public void setTicket(int ticket) {
		huafeiquan = ticket;
		
	}

	/**
	 * This constructor leaves mResource unset, and getString and getSexId with a non-null sex both
	 * need it.
	 */
	public HIndividualInfo() {
	}

	
	
	/**
	 * 获取相关资料的字符串
	 * @return String
	 */
	public String getString(){
		
		String lineBreak = "\n";
		
		StringBuffer sb = new StringBuffer();
		// Each entry is label, Delimiter, then value, joined by newlines, with no newline after
		// the final rank entry.
		sb.append( mResource.getString(R.string.nickname) + Delimiter + nickName ).append(lineBreak)
		.append( mResource.getString(R.string.ddz_account) + Delimiter+account ).append(lineBreak)
		.append("ID"+Delimiter+ID).append(lineBreak)
		.append( mResource.getString(R.string.ddz_sex) + Delimiter+sex).append(lineBreak)
		.append( mResource.getString(R.string.lucky_ledou_2) + Delimiter+leDou).append(lineBreak)
		.append( mResource.getString(R.string.ddz_yuanbao) + Delimiter+yuanbao).append(lineBreak)
		.append( mResource.getString(R.string.ddz_huafeijuan_lable)+ Delimiter + huafeiquan).append(lineBreak)
		.append( mResource.getString(R.string.ddz_week_points) + Delimiter+zhoujifen).append(lineBreak)
		.append( mResource.getString(R.string.ddz_week_total_points) + Delimiter+leiJiJiFen).append(lineBreak)
		.append( mResource.getString(R.string.ddz_week_rank)+ Delimiter+zhoupaiming);
		
		return sb.toString();
	}
	//函数返回 0--女  1--男
	public byte getSexId(){
		// A null sex yields 0; otherwise the text is compared against the current male string, so
		// a changed locale between set and read gives 0.
		byte b_sex = 0;
		if (sex != null ){
			if( sex.equals( mResource.getString(R.string.ddz_sex_male) )){
				b_sex = 1;
			}else{
				b_sex = 0;
			}
		}
		
		return b_sex;
	}
	
}
