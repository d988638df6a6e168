/*
 * Serializable reply shared by the item request and the draw request. The item request fills items
 * and selectedItemId, and a draw fills prize. Fields a reply does not set keep their defaults:
 * null, or -1 for the selection.
 */
package com.bridetra.platform.single.net.response;

import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.item.DKItemStatus;

import java.util.List;

/**
 * Reply of the lottery's item and draw requests (tags 51 and 52). selectedItemId is -1 when no
 * item is chosen yet; items are the wheel's labels; prize is what one draw won.
 */
public class PrizeResponse extends Response {
    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 until setSelectedItemId is called, so a caller must test for -1 before treating it
     * as a real item id.
     */
    private int selectedItemId = -1;
    private String version;
    private List<DKItemStatus> items;
    private DKItemStatus prize;
    private String phone;

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedItemId(int selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<DKItemStatus> getItems() {
        return items;
    }

    public void setItems(List<DKItemStatus> items) {
        this.items = items;
    }

    /**
     * Returns the prize field, which stays null until setPrize is called.
     */
    public DKItemStatus getPrizeInfo() {
        return prize;
    }

    public void setPrize(DKItemStatus prize) {
        this.prize = prize;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
