/*
 * Collects a cross-recommend payload: int display flags and modes, several URLs, the target of an
 * incremental-package download, version stamps, and nested data for recommended games, pointer
 * games, ads, notices and a logo. It is a Serializable bean with no logic beyond field access.
 * Each Alt method reads or writes the same field as its plain-named partner, so a value set
 * through either name is seen through both. toString builds one bracketed summary of every field
 * except adsUrl and extraFlag, printing nested lists and objects through their own toString.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;
import java.util.List;

public class CrossRecommendData implements Serializable {

	private int suspendShowType;
	private int flagPointRecommend;
	private int flagShowExit;
	private int flagLotteryDraw;
	private int flagDownShow;
	private String moreGameUrl;
	/**
	 * Not included in toString output.
	 */
	private String adsUrl;
	private String hdownUrl;/*增量包下载地址*/
	private String hdownGameId;/*增量包游戏id*/
	private String hdownGameName;/*增量包游戏名字*/

	private String suThreePageUrl;
	private String seckillUrl;/*限时秒杀地址跳转*/
	/**
	 * Starts at -1 instead of the int default 0, so a mode that was never set reads back as -1,
	 * while the other int flags read back as 0.
	 */
	private int suspensionIconMode = -1;
	private int openType;/*客户端打开新页面的方式*/
	private String userIp;/*获取用户的公网ip*/
	private String redPointVersionstamp;/*小红点更新标识*/
	private String logoHandlerVersionstamp;
	/**
	 * Left out of toString, unlike the other int flags.
	 */
	private int extraFlag;
	/**
	 * Stored by reference: the getter returns the same list instance the setter received, so
	 * changes to that list are seen through this object. It stays null until setCommonGamesList is
	 * called.
	 */
	private List<RecommendGameData> commonGamesList;
	private List<PointerGameData> pointerGameData;
	/**
	 * Nested ads payload, itself a Response subclass. It stays null until setAdsGameData runs, and
	 * toString then prints null for it.
	 */
	private AdsGameData adsGameData;
		
	private NoticeGameData noticeGameData;
	private LogoInfo logoInfo;

	public String getLogoHandlerVersionstamp() {
		return logoHandlerVersionstamp;
	}

	public int getExtraFlag() {
		return extraFlag;
	}

	public void setExtraFlag(int extraFlag) {
		this.extraFlag = extraFlag;
	}
	
	public void setAdsGameData(AdsGameData data) {
		adsGameData = data;
	}	
	
	public void setNoticeGameData(NoticeGameData data) {
		noticeGameData = data;
	}

	public void setLogoInfo(LogoInfo data) {
		logoInfo = data;
	}

	public void setAdsUrl(String adsUrl) {
		this.adsUrl = adsUrl;
	}	

	public void setCommonGamesList(List<RecommendGameData> data) {
		commonGamesList = data;
	}

	public String getAdsUrl() {
		return adsUrl;
	}

	public void setFlagPointRecommend(int flag) {
		flagPointRecommend = flag;
	}

	/**
	 * Writes the same logoInfo field as setLogoInfo, so whichever of the two is called last
	 * decides the value.
	 */
	public void setLogoInfoAlt(LogoInfo data) {
		logoInfo = data;
	}

	public void setMoreGameUrl(String url) {
		this.moreGameUrl = url;
	}

	public void setPointerGameData(List<PointerGameData> data) {
		pointerGameData = data;
	}

	public int getFlagPointRecommend() {
		return flagPointRecommend;
	}

	public void setFlagShowExit(int flag) {
		flagShowExit = flag;
	}

	public void setHdownUrl(String hdownUrl) {
		this.hdownUrl = hdownUrl;
	}

	public String getMoreGameUrl() {
		return moreGameUrl;
	}

	public void setSuspendShowType(int suspendShowType) {
		this.suspendShowType = suspendShowType;
	}

	public void setHdownGameId(String hdownGameId) {
		this.hdownGameId = hdownGameId;
	}

	public List<RecommendGameData> getCommonGamesList() {
		return commonGamesList;
	}

	public void setFlagLotteryDraw(int flagLotteryDraw) {
		this.flagLotteryDraw = flagLotteryDraw;
	}

	public void setHdownGameName(String hdownGameName) {
		this.hdownGameName = hdownGameName;
	}

	public List<PointerGameData> getPointerGameData() {
		return pointerGameData;
	}

	public void setFlagDownShow(int flag) {
		flagDownShow = flag;
	}

	/**
	 * Writes the same hdownUrl field as setHdownUrl, so the call made last decides the value.
	 */
	public void setHdownUrlAlt(String url) {
		hdownUrl = url;
	}

	public String getHdownUrl() {
		return hdownUrl;
	}

	public void setSuspensionIconMode(int mode) {
		this.suspensionIconMode = mode;
	}

	/**
	 * Writes the same hdownGameId field as setHdownGameId.
	 */
	public void setHdownGameIdAlt(String hdownGameId) {
		this.hdownGameId = hdownGameId;
	}	
 
	public String getHdownGameId() {
		return hdownGameId;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	/**
	 * Writes the same hdownGameName field as setHdownGameName.
	 */
	public void setHdownGameNameAlt(String hdownGameName) {
		this.hdownGameName = hdownGameName;
	}	
	 
    public String getHdownGameName() {
		return hdownGameName;
	}

	public void setSuThreePageUrl(String suThreePageUrl) {
		this.suThreePageUrl = suThreePageUrl;
	}	

	public int getFlagShowExit() {
		return flagShowExit;
	}
	
	public void setSeckillUrl(String seckillUrl) {
		this.seckillUrl = seckillUrl;
	}	

	public AdsGameData getAdsGameData() {
		return adsGameData;
	}

    public void setUserIp(String ip) {
        this.userIp = ip;
    }
	
	public NoticeGameData getNoticeGameData() {
		return noticeGameData;
	}

    public void setRedPointVersionstamp(String redPointVersionstamp) {
        this.redPointVersionstamp = redPointVersionstamp;
    }

	public LogoInfo getLogoInfo() {
		return logoInfo;
	}

    public void setLogoHandlerVersionstamp(String logoHandlerVersionstamp) {
        this.logoHandlerVersionstamp = logoHandlerVersionstamp;
    }	

	/**
	 * Reads the same field as getHdownUrl, so both always return the same value.
	 */
	public String getHdownUrlAlt() {
		return hdownUrl;
	}

	/**
	 * Reads the same field as getHdownGameId.
	 */
	public String getHdownGameIdAlt() {
		return hdownGameId;
	}

    /**
     * Reads the same field as getHdownGameName.
     */
    public String getHdownGameNameAlt() {
		return hdownGameName;
	}	
    
    public int getSuspendShowType() {
		return suspendShowType;
	}

	/**
	 * Reads the same field as getLogoInfo.
	 */
	public LogoInfo getLogoInfoAlt() {
		return logoInfo;
	}

    public int getFlagLotteryDraw() {
		return flagLotteryDraw;
	}		

    public int getFlagDownShow() {
		return flagDownShow;
	}
    
    public String getSuThreePageUrl() {
		return suThreePageUrl;
	}
    
    public String getSeckillUrl() {
		return seckillUrl;
	}
    
    public int getSuspensionIconMode() {
		return suspensionIconMode;
	}    
    
    public int getOpenType() {
		return openType;
	}    
    
    public String getUserIp() {
    	return userIp;
    }    
    
    public String getRedPointVersionstamp() {
    	return redPointVersionstamp;
    }        

	@Override
	public String toString() {
		// The labels use the DKCrossRecommendData prefix and snake_case keys for several fields,
		// such as hdown_url, seckill_url and user_ip, and logoInfo appears as mLogoInfo. Log
		// searches must use these strings rather than the field names. Lists print through
		// List.toString, which calls each element's toString.
		return "DKCrossRecommendData [suspendShowType=" + suspendShowType
				+ ", flagPointRecommend=" + flagPointRecommend
				+ ", moreGameUrl=" + moreGameUrl + ", commonGamesList="
				+ commonGamesList + ", pointerGameData=" + pointerGameData	
				+ ", adsGameData=" + adsGameData	
				+ ", noticeGameData=" + noticeGameData + ", mLogoInfo="
				+ logoInfo + ", hdown_url=" + hdownUrl + ", hdown_gameid="
				+ hdownGameId + ", hdown_gamename=" + hdownGameName
				+ ", flagShowExitData=" + flagShowExit
				+ ", flagLotteryDraw=" + flagLotteryDraw
				+ ", flagDownShow=" + flagDownShow
				+ ", su_three_pageurl=" + suThreePageUrl
				+ ", seckill_url=" + seckillUrl
				+ ", suspension_icon_mode=" + suspensionIconMode
				+ ", open_type=" + openType
				+ ", user_ip=" + userIp
				+ ", red_point_versionstamp=" + redPointVersionstamp
				+ ", logo_handler_versionstamp=" + logoHandlerVersionstamp + "]";
	}
}
