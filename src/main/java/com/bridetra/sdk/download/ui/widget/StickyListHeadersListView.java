package com.bridetra.sdk.download.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that shows a StickyListHeadersAdapter's header above the first row of each header
 * group. Header and row share one list child, so child index = position - first visible position,
 * and the child carries the row's tag.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            adapter = new HeaderAdapter((StickyListHeadersAdapter) adapter);
        }
        super.setAdapter(adapter);
    }

    private static class RowView extends LinearLayout {
        View header;
        View item;

        RowView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    private static class HeaderAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter inner;

        HeaderAdapter(StickyListHeadersAdapter inner) {
            this.inner = inner;
            // The wrapper forwards the inner adapter's change and invalidation signals, so the
            // list refreshes when the inner data changes.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their last header and item views, which are handed back to the
            // inner adapter as convertView.
            RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(parent.getContext());
            // A recycled row may hold a header from an earlier position, so it is emptied before
            // it is rebuilt.
            row.removeAllViews();
            // A header shows at position 0 and wherever the header id changes: ids [1, 1, 2] give
            // headers at rows 0 and 2.
            if (position == 0 || inner.getHeaderId(position) != inner.getHeaderId(position - 1)) {
                row.header = inner.getHeaderView(position, row.header, row);
                row.addView(row.header);
            }
            row.item = inner.getView(position, row.item, row);
            row.addView(row.item);
            // The row takes the item's tag, so lookups by tag find the whole row.
            row.setTag(row.item.getTag());
            return row;
        }
    }
}
