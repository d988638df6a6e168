/*
 * Shows prize records, PayOrderData, in a ListView; the layouts and views are found by name
 * through ResourceHelper. Each row binds two of the record's text fields, derives a state label
 * from two numbers, and sends taps to the listener together with the record.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridetra.platform.single.item.PayOrderData;
import com.bridetra.platform.single.util.ResourceHelper;

import java.util.List;

/**
 * The winning records: one row per prize, with its title (orderId), its date (notifyUrl) and its
 * state: quantity 5 drew nothing, totalAmount 1 is claimed, 0 still to claim. A row's tap goes to
 * the LotteryItemListener. The list is the caller's, so pages added to it show after
 * notifyDataSetChanged.
 */
public class LotteryAdapter extends BaseAdapter {

    public interface LotteryItemListener {
        void onItemClick(int position, PayOrderData item);
    }

    private final Context context;
    private final List<PayOrderData> items;
    private LotteryItemListener itemListener;

    public LotteryAdapter(Context context, List<PayOrderData> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(LotteryItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceHelper.getLayoutId(context, "dk_draw_record_item"), parent, false);
        }
        final PayOrderData item = items.get(position);
        ((TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_draw_record_title")))
                .setText(item.getOrderId());
        ((TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_draw_record_date")))
                .setText(item.getNotifyUrl());
        // Quantity is tested first, so quantity 5 shows the no-prize label even when totalAmount
        // is 1. Otherwise totalAmount 1 shows "claimed", and any other value, not only 0, shows
        // "to claim".
        String state = item.getQuantity() == 5 ? "未中奖" : item.getTotalAmount() == 1 ? "已领取" : "去领取";
        ((TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_draw_record_state")))
                .setText(state);
        // Rebinding on each call keeps a recycled row's tap tied to its current position and
        // record.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (itemListener != null) {
                    itemListener.onItemClick(position, item);
                }
            }
        });
        return convertView;
    }
}
