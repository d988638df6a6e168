/*
 * Carries a payment item's strings across Parcels: writeToParcel writes the five fields in one
 * fixed order, and the protected Parcel constructor reads them back in that same order. A static
 * card-game flag sits beside them, but it belongs to the class, not to any instance, and is not
 * parceled.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

public class DKCMMdoData implements Parcelable {
	public static final Parcelable.Creator<DKCMMdoData> CREATOR = new CMMdoDataCreator();

	/**
	 * Process-wide and shared by all instances. It starts false and is never written to a Parcel,
	 * so a receiving process keeps its own value.
	 */
	private static boolean isCardgameFlag = false;

	public static boolean isCardgameFlag() {
		return isCardgameFlag;
	}

	public static void setCardgameFlag(boolean isCardgameFlag) {
		DKCMMdoData.isCardgameFlag = isCardgameFlag;
	}

	private String propsId;

	// 道具价格
	private String price;
	private String code;
	// 目的地
	private String dest;
	// 渠道号
	private String channelNum;

	public DKCMMdoData() {

	}

	protected DKCMMdoData(Parcel in) {
		this.propsId = in.readString();
		this.price = in.readString();
		this.code = in.readString();
		this.dest = in.readString();
		this.channelNum = in.readString();
	}

	public DKCMMdoData(String propsId, String price, String code, String dest,
			String channelNum) {
		super();
		this.propsId = propsId;
		this.price = price;
		this.code = code;
		this.dest = dest;
		this.channelNum = channelNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getChannelNum() {
		return channelNum;
	}

	public String getCode() {
		return code;
	}

	public String getDest() {
		return dest;
	}

	public String getPrice() {
		return price;
	}

	public String getPropsId() {
		return propsId;
	}

	public void setChannelNum(String channelNum) {
		this.channelNum = channelNum;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPropsId(String propsId) {
		this.propsId = propsId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Inside this method dest is the Parcel; the field of the same name is reached as
		// this.dest.
		dest.writeString(this.propsId);
		dest.writeString(this.price);
		dest.writeString(this.code);
		dest.writeString(this.dest);
		dest.writeString(this.channelNum);
	}

}
