/*
 * Serializable Response subclass carrying the award confirmation. code says whether the award went
 * through, and item stays null until setItem is called.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.item.ItemInfo;

/**
 * Reply of the lottery's award confirmation (tag 48): code 1 with the won item, code 0 when the
 * phone could not be bound.
 */
public class ItemResponse extends Response {
    private static final long serialVersionUID = 1L;

    private int code;
    private ItemInfo item;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ItemInfo getItem() {
        return item;
    }

    public void setItem(ItemInfo item) {
        this.item = item;
    }
}
