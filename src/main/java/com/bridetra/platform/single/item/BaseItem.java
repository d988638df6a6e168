/*
 * Base fields for items: a sort order and creation and update times.
 */
package com.bridetra.platform.single.item;

public class BaseItem {
    public int sortOrder = -1;
    public long createTime;
    public long updateTime;
}
