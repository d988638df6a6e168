/*
 * Parcelable description of a purchasable prop: four values are set through the constructor, and
 * only the thirdpay string has a setter. writeToParcel writes the five strings in the order the
 * Parcel constructor reads them.
 */
package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

public class GamePropsInfo implements Parcelable {

	public static final Parcelable.Creator<GamePropsInfo> CREATOR = new PropsInfoCreator();

	// 道具Id
	private String propsId;
	// 道具价格
	private String price;
	// 道具名称
	private String title;
	// 用户数据
	private String userdata;

	/**
	 * The four-argument constructor does not take this field, so it stays null unless setThirdPay
	 * runs or a Parcel supplies it.
	 */
	private String thirdpay;

	public GamePropsInfo() {

	}

	protected GamePropsInfo(Parcel in) {
		this.propsId = in.readString();
		this.price = in.readString();
		this.title = in.readString();
		this.userdata = in.readString();
		this.thirdpay = in.readString();
	}

	/**
	 * propsId, price, title and userdata can be set only here or from a Parcel, since they have no
	 * setters.
	 */
	public GamePropsInfo(String propsId, String price, String title,
			String userdata) {
		super();
		this.propsId = propsId;
		this.price = price;
		this.title = title;
		this.userdata = userdata;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPrice() {
		return price;
	}

	public String getPropsId() {
		return propsId;
	}

	public String getThirdPay() {
		return thirdpay;
	}

	public String getTitle() {
		return title;
	}

	public String getUserdata() {
		return userdata;
	}

	public void setThirdPay(String thirdpay) {
		this.thirdpay = thirdpay;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.propsId);
		dest.writeString(this.price);
		dest.writeString(this.title);
		dest.writeString(this.userdata);
		dest.writeString(this.thirdpay);
	}

}
