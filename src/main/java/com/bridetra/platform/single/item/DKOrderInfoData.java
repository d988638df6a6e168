/*
 * Serializable order record holding an ID, product ID, price, status and pay channel, plus an
 * original price and a pay-channel string. The five-argument constructor sets the first five
 * fields, and the other two stay null until their setters run.
 */
package com.bridetra.platform.single.item;

import java.io.Serializable;

public class DKOrderInfoData implements Serializable {
	
	private String dkOrderId;
	private String dkOrderProductId;
	private String dkOrderPrice;
	/**
	 * Serialization writes this object too, so its type must be serializable as well.
	 */
	private DKOrderStatus dkOrderStatus;
	/**
	 * The class keeps no link between this enum and payChannelString, so the two can disagree.
	 */
	private DKOrderPayChannelData dkOrderPayChannel;
	/**
	 * Prices are Strings, so neither this nor dkOrderPrice is parsed or compared here.
	 */
	private String dkOrderPrice_Original;
	private String payChannelString;
	public  DKOrderInfoData(){
		
	}
	
	public DKOrderInfoData(String dkOrderId, String dkOrderProductId, String dkOrderPrice,
			DKOrderStatus dkOrderStatus, DKOrderPayChannelData dkOrderPayChannel) {
		this.dkOrderId = dkOrderId;
		this.dkOrderProductId = dkOrderProductId;
		this.dkOrderPrice = dkOrderPrice;
		this.dkOrderStatus = dkOrderStatus;
		this.dkOrderPayChannel = dkOrderPayChannel;
	}

	public String getDkOrderId() {
		return dkOrderId;
	}

	public DKOrderPayChannelData getDkOrderPayChannel() {
		return dkOrderPayChannel;
	}

	public String getDkOrderPrice() {
		return dkOrderPrice;
	}

	public String getDkOrderPrice_Original() {
		return dkOrderPrice_Original;
	}

	public String getDkOrderProductId() {
		return dkOrderProductId;
	}

	public DKOrderStatus getDkOrderStatus() {
		return dkOrderStatus;
	}

	public String getPayChannelString() {
		return payChannelString;
	}

	public void setDkOrderId(String dkOrderId) {
		this.dkOrderId = dkOrderId;
	}

	public void setDkOrderPayChannel(DKOrderPayChannelData dkOrderPayChannel) {
		this.dkOrderPayChannel = dkOrderPayChannel;
	}

	public void setDkOrderPrice(String dkOrderPrice) {
		this.dkOrderPrice = dkOrderPrice;
	}

	public void setDkOrderPrice_Original(String dkOrderPrice_Original) {
		this.dkOrderPrice_Original = dkOrderPrice_Original;
	}

	public void setDkOrderProductId(String dkOrderProductId) {
		this.dkOrderProductId = dkOrderProductId;
	}

	public void setDkOrderStatus(DKOrderStatus dkOrderStatus) {
		this.dkOrderStatus = dkOrderStatus;
	}

	public void setPayChannelString(String payChannelString) {
		this.payChannelString = payChannelString;
	}

	@Override
	public String toString() {
		// The pay channel prints through the enum's default toString, which gives the constant
		// name, e.g. DK_ORDER_CHANNEL_ALIPAY.
		return "DKOrderInfoData [dkOrderId=" + dkOrderId
				+ ", dkOrderProductId=" + dkOrderProductId + ", dkOrderPrice="
				+ dkOrderPrice + ", dkOrderStatus=" + dkOrderStatus
				+ ", dkOrderPayChannel=" + dkOrderPayChannel
				+ ", dkOrderPrice_Original=" + dkOrderPrice_Original
				+ ", payChannelString=" + payChannelString + "]";
	}

}
