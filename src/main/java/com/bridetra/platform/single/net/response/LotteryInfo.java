/*
 * Serializable reply for one page of the lottery history. It carries the page number, the total
 * number of won prizes on the server, the phone and the list of draw times. items holds the prizes
 * fetched so far, and the caller adds later pages to that same list through getItems().
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.item.PayOrderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the lottery history (tag 53): one page of won prizes out of totalCount, and the draw
 * times. Later pages are added to getItems(), so the list stays mutable.
 */
public class LotteryInfo extends Response {
    private static final long serialVersionUID = 1L;

    /** One draw: its sequence number and its start and end, as "yyyy-MM-dd HH:mm:ss". */
    public static class DrawTime implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public int sequence;
        public String time;
        public String endTime;
    }

    private int page;
    private int totalCount;
    private String phone;
    private List<DrawTime> records;
    /**
     * Starts as an empty list, never null, so getItems() can be appended to before setPrizes is
     * ever called.
     */
    private List<PayOrderData> items = new ArrayList<PayOrderData>();

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<DrawTime> getRecords() {
        return records;
    }

    public void setRecords(List<DrawTime> records) {
        this.records = records;
    }

    public List<PayOrderData> getItems() {
        return items;
    }

    public void setPrizes(List<PayOrderData> prizes) {
        // Copies into a fresh ArrayList, so the stored list stays mutable and separate from the
        // caller's list even if prizes is fixed-size or unmodifiable. A null argument throws
        // NullPointerException.
        this.items = new ArrayList<PayOrderData>(prizes);
    }
}
