/*
 * Rebuilds an OrderInfo from a Parcel, reading id, product, quantity, timestamp, notify URL and
 * extra in the order OrderInfo.writeToParcel writes them.
 */
package com.bridetra.platform.single.aidl;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderInfoCreator implements Parcelable.Creator<OrderInfo> {
	public OrderInfo read(Parcel source) {
		OrderInfo orderInfo = new OrderInfo();
		// Going through the setter trims the id again.
		orderInfo.setOrderId(source.readString());
		orderInfo.setProductId(source.readString());
		orderInfo.setQuantity(source.readInt());
		// Must be readLong to match writeLong; an int read here would misalign every string after
		// it.
		orderInfo.setTimestamp(source.readLong());
		orderInfo.setNotifyUrl(source.readString());
		orderInfo.setExtra(source.readString());
		return orderInfo;
	}

	public OrderInfo[] createArray(int size) {
		return new OrderInfo[size];
	}

	public OrderInfo createFromParcel(Parcel source) {
		return read(source);
	}

	@Override
	public OrderInfo[] newArray(int size) {
		return createArray(size);
	}

}
