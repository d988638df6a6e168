/*
 * Describes a purchase order that can be sent as a Parcelable and checked for a well-formed order
 * id; it holds the id, product, quantity, timestamp, notify URL and extra text. OrderInfoCreator
 * reads the fields in the order writeToParcel writes them. It routes the id back through
 * setOrderId, so the id is trimmed again on arrival.
 */
package com.bridetra.platform.single.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OrderInfo implements Parcelable {
	private long timestamp;
	private String notifyUrl;
	private String orderId;
	private String productId;
	private int quantity;
	private String extra;

	public String getOrderId() {
		return orderId;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
		// Null is stored as is; otherwise leading and trailing whitespace is removed, so " A-1 "
		// becomes "A-1".
		if (null != orderId)
			this.orderId = orderId.trim();
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * An id is valid when it is non-empty, at most 128 characters long, and made only of letters,
	 * digits, '-' or '_'; for example, "ord_77-a" passes and "ord#1" fails on '#'.
	 */
	public boolean isOrderIdValid() {
		if (TextUtils.isEmpty(orderId)) {
			return false;
		}

		if (orderId.length() > 128) {
			return false;
		}

		for (int i = 0; i < orderId.length(); i++) {
			char c = orderId.charAt(i);
			// Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII ones.
			if (!Character.isLetterOrDigit(c) && c != '-' && c != '_') {
				return false;
			}
		}

		return true;
	}

	public String getProductId() {
		return productId;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes must match OrderInfoCreator.read field for field.
		dest.writeString(orderId);
		dest.writeString(productId);
		dest.writeInt(quantity);
		dest.writeLong(timestamp);
		dest.writeString(notifyUrl);
		dest.writeString(extra);
	}

	public static final Parcelable.Creator<OrderInfo> CREATOR = new OrderInfoCreator();
}
