/*
 * Adapter for a download list that keeps one inflated row per list position instead of reusing the
 * recycled view, and lets callbacks fill rows and handle their clicks. For each row, getView
 * inflates it or fetches it from the cache, calls the view callback and then the bind callback,
 * and then attaches new listeners: the action button goes to InstallCallback and the whole row
 * goes to RowClickCallback. bindRow, bindHolder and bindProgress restyle the action button and
 * progress bar from an integer state code and a 0–100 progress value, and they record that code in
 * the item's sortOrder.
 */
package com.bridetra.platform.single.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.item.BaseItem;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
    /**
     * 整行点击回调
     */
    public interface RowClickCallback {
        /**
         * Called from RowClickListener after its fast-click check, with the position and holder
         * from the most recent getView for that row.
         */
        void onRowClick(int position, ViewHolder holder);
    }
    /**
     * 动作按钮点击回调
     */
    public interface InstallCallback {
        /**
         * Called from DownloadClickListener when the action button is clicked; the caller does not
         * read the boolean it returns.
         */
        boolean install(int position, ViewHolder holder);
    }
    /**
     * 绑定条目数据回调
     */
    public interface ItemBindCallback {
        /**
         * Called on every getView, for a new or a cached row, after the view callback, to fill the
         * holder's widgets for that position.
         */
        void bind(int position, ViewHolder holder);
    }
    /**
     * 条目视图就绪回调
     */
    public interface ItemViewCallback {
        /**
         * Called on every getView before the bind callback, so it sees the row before its content
         * is set.
         */
        void onViewReady(View root, int position, ViewHolder holder);
    }

    PullToRefreshListView listView;
    Context context;
    /**
     * All four callbacks are optional; getView and the click listeners skip any that are null.
     */
    RowClickCallback rowClickCallback = null;
    InstallCallback installCallback = null;
    ItemBindCallback bindCallback = null;
    ItemViewCallback viewCallback = null;
    /**
     * Backing list; when it is null, getCount returns 0, but clearItems and removeItem with a
     * non-negative position throw NullPointerException.
     */
    List<?> items = null;
    /**
     * Inflated rows keyed by list position; nothing in this class removes an entry, so a position
     * keeps its first row.
     */
    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    public DownloadListAdapter(Context ctx) {
        context = ctx;
    }

    public DownloadListAdapter(Context ctx, List<?> list) {
        context = ctx;
        items = list;
    }

    public void clearItems() {
        // Clears the caller's list in place and signals invalidation rather than a change.
        items.clear();
        notifyDataSetInvalidated();
    }

    /**
     * Maps a state code to the action button's label, text colour and background, and for the
     * downloading states shows the progress bar at downloadProcess; the code is also written to
     * item.sortOrder, so state 1 stores 1 and shows the install label.
     */
    private void updateButton(TextView button, ProgressBar progressBar, BaseItem item, int state, long downloadProcess) {
        item.sortOrder = state;

        // States -1, 1 and the default leave the progress bar's visibility untouched, so it keeps
        // whatever an earlier bind set; state 6 hides it.
        switch (state) {
            // [下载按钮]
            case -1:
                button.setText("下载");
                button.setTextColor(Color.parseColor("#f5f5f5"));
                button.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_btn_download_shape_red2"));
                break;

            // [开始正在下载]
            case 0:
            case 2:
                button.setTextColor(Color.parseColor("#6c6c6c"));
                button.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_btn_download_shape_grey"));
                progressBar.setVisibility(View.VISIBLE);
                // The long is narrowed to int, so 57 shows as 57, and the bar clamps the value to
                // its own range.
                progressBar.setProgress((int) downloadProcess);
                button.setText("暂停");
                break;

            // [安装按钮]
            case 1:
                button.setText("安装");
                button.setTextColor(Color.parseColor("#ffffff"));
                button.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_btn_download_shape_blue"));
                break;
            // [继续下载]
            case 4:
                button.setText("继续");
                button.setTextColor(Color.parseColor("#ffffff"));
                button.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_btn_download_shape_blue"));
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) downloadProcess);
                break;
            // [应用升级按钮]
            case 6:
                button.setText("升级");
                progressBar.setVisibility(View.GONE);
                button.setTextColor(Color.parseColor("#ffffff"));
                button.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_btn_download_shape_orange"));
                break;
            // Any code not listed above, such as 3 or 5, lands here.
            default: // 其余状态都为已升级状态
                button.setText("已升级");
                button.setTextColor(Color.parseColor("#6c6c6c"));
                button.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_btn_download_shape_grey"));
                break;
        }
    }

    /**
     * [删除第position项]
     *
     * @param position   index
     */
    public void removeItem(int position) {
        // Negative positions are ignored; a position at or past the list size makes List.remove
        // throw IndexOutOfBoundsException.
        if (position >= 0) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * [缓存convertView中的View]
     */
    public static class ViewHolder {
        TextView gameName;
        TextView describe1; // 描述性文字，如：游戏的版本号
        TextView describe2; // 描述性文字,如：游戏描述,大小等等

        ProgressBar downloadBar; // 进度条
        RelativeLayout downloadLayout;
        TextView downloadButton; // 下载、安装、升级、开始等动作按钮

        TextView stateText;
        TextView sizeText;
        //长按展示删除和取消按钮
        LinearLayout deleteLayout;
        TextView deleteText;
        TextView cancelText;

        ImageView icon; // 游戏图标

        LinearLayout upgradeLayout;
        TextView upgradeInfoText; // 升级信息
        ImageView upgradeExpandIcon; // 升级信息展开按钮

        View layout1;
        View layout2;
        /**
         * Found by a different id from downloadBar; bindHolder uses this bar and falls back to
         * downloadBar only when findViewById found no view for this id.
         */
        ProgressBar progressBar;
        TextView versionCode;
        View root;
    }

    /**
     * Looks up the button and bar by id in the given row on each call instead of using a holder;
     * this path always drives the download_pb bar, the same one held as downloadBar.
     */
    public void bindRow(View parent, BaseItem item, int state, long downloadProcess) {
        TextView button = (TextView) parent.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_download_ib"));
        ProgressBar progressBar = (ProgressBar) parent.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_download_pb"));
        updateButton(button, progressBar, item, state, downloadProcess);
    }

    public void setInstallCallback(InstallCallback cb) {
        installCallback = cb;
    }

    public void setRowClickCallback(RowClickCallback cb) {
        rowClickCallback = cb;
    }

    public void bindHolder(ViewHolder holder, BaseItem item, int state, long downloadProcess) {
        // Uses progressBar when present, otherwise downloadBar.
        updateButton(holder.downloadButton, holder.progressBar != null ? holder.progressBar : holder.downloadBar,
                item, state, downloadProcess);
    }

    /**
     * [在下载状态下更新item的内容]
     */
    public void bindProgress(ViewHolder holder, BaseItem item, int state, long downloadProcess, String processText, String sizeText) {
        // Both ends are inclusive: a value of 0 or 100 with non-empty text shows the state and
        // size texts in layout2, while -1, 101 or empty text shows layout1; INVISIBLE keeps the
        // hidden layout's space.
        if (downloadProcess >= 0 && downloadProcess <= 100 && !TextUtils.isEmpty(processText)) {
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout1.setVisibility(View.INVISIBLE);
            holder.sizeText.setText(sizeText);
            holder.stateText.setText(processText);
        } else {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.layout2.setVisibility(View.INVISIBLE);
        }
        // The button is restyled in both branches.
        bindHolder(holder, item, state, downloadProcess);
    }

    public void setBindCallback(ItemBindCallback cb) {
        bindCallback = cb;
    }

    public void setViewCallback(ItemViewCallback cb) {
        viewCallback = cb;
    }

    public void setItems(List<?> list) {
        // Keeps the given list reference itself, not a copy of its contents, so the caller's later
        // changes to that list appear after a refresh.
        items = list;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // With no list yet, the list shows no rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves to another item after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root;
        ViewHolder holder;

        // convertView is ignored: each position inflates its own row the first time it is shown
        // and gets the same row back from viewCache afterwards.
        if (viewCache.get(position) == null) {
            holder = new ViewHolder();

            root = View.inflate(context, ResourceHelper.getLayoutId(context, "dk_item_flip_lv"), null);
            holder.root = root;
            holder.icon = (ImageView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_gameshow_icon_iv"));
            holder.describe1 = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_describe1_tv"));
            holder.describe2 = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_describe2_tv"));

            holder.gameName = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_gamename_tv"));
            holder.versionCode = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_versioncode_tv"));

            holder.downloadLayout = (RelativeLayout) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_download_rl"));
            holder.downloadBar = (ProgressBar) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_download_pb"));
            holder.progressBar = (ProgressBar) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_progress"));
            holder.downloadButton = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_download_ib"));

            holder.deleteLayout = (LinearLayout) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_delete_linear"));
            holder.deleteText = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_delete_tv"));
            holder.cancelText = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_cancel_tv"));

            holder.upgradeLayout = (LinearLayout) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_upgradinfo_linear"));
            holder.upgradeInfoText = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_upgradeinfo_tv"));
            holder.upgradeExpandIcon = (ImageView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_upgradeinfo_expand_ib"));

            holder.layout1 = root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_layout1"));
            holder.layout2 = root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_layout2"));
            holder.stateText = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_state"));
            holder.sizeText = (TextView) root.findViewById(ResourceHelper.getViewId(context, "dk_id_item_flip_size"));

            viewCache.put(position, root);

            // The holder is kept on the row's tag; the cached branch reads it back from there.
            root.setTag(holder);
        } else {
            root = viewCache.get(position);
            holder = (ViewHolder) root.getTag();
        }

        if (viewCallback != null) {
            viewCallback.onViewReady(root, position, holder);
        }

        if (bindCallback != null) {
            bindCallback.bind(position, holder);
        }

        // Listeners are recreated on every call so they carry the current position and holder.
        // The row takes touches only when it has a row callback, so the list's long press works
        // on the others.
        if (rowClickCallback != null) {
            holder.root.setOnTouchListener(new ItemTouchListener(this));
        }
        // This touch listener consumes down and up and calls performClick on up, so the click
        // listener below runs through that call.
        holder.downloadButton.setOnTouchListener(new DownloadTouchListener(this));
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, position, holder));
        if (rowClickCallback != null) {
            holder.root.setOnClickListener(new RowClickListener(this, position, holder));
        }

        // Each row's expand icon toggles only that row's upgrade text.
        holder.upgradeExpandIcon.setOnClickListener(new ExpandClickListener(this, holder.upgradeInfoText));

        return root;
    }
}
