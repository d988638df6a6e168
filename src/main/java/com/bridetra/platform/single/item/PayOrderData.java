/*
 * Holds a payment order: order id, product name, integer total amount, quantity, extra info,
 * notify URL, pay item details, pay status and channel type. It extends Response but, unlike most
 * sibling item classes, does not declare Serializable. Every member other than the date pattern is
 * a plain accessor.
 */
package com.bridetra.platform.single.item;

import com.bridetra.platform.single.component.order.Response;

public class PayOrderData extends Response {

    /**
     * Read with SimpleDateFormat pattern letters, this is year-month-day followed by 24-hour time
     * to the second.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private String orderId;

    private String productName;
    /**
     * Stored as an int exactly as given. The class does not relate it to quantity or check its
     * sign.
     */
    private int totalAmount;
    private String extraInfo;
    private String notifyUrl;
    /**
     * An ItemInfo kept by reference, so the getter returns the same instance the setter received.
     */
    private ItemInfo payInfo;
    /**
     * An int with no named states defined here, defaulting to 0 until set.
     */
    private int payStatus;
    private int quantity;

    private int channelType;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPayInfo(ItemInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public ItemInfo getPayInfo() {
        return payInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getChannelType() {
        return channelType;
    }
}
