/*
 * Feeds a ListView with PointerGameData rows, looking up its layout and view ids by name through
 * ResourceHelper at run time. getView inflates a row only when none is recycled, then fills the
 * name, description and icon and rebinds the download button to the current position. setItems
 * swaps the list without notifying, so the caller calls notifyDataSetChanged for the change to
 * show.
 */
package com.bridetra.platform.single.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended games of the lottery pages: one row per game with its icon, name, description
 * and a download button, whose tap goes to the ItemClickCallback with the row's position.
 */
public class GameListAdapter extends BaseAdapter {

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    private final Context context;
    private List<PointerGameData> items;
    private ItemClickCallback callback;

    public GameListAdapter(Context context, List<PointerGameData> items) {
        this.context = context;
        setItems(items);
    }

    public List<PointerGameData> getItems() {
        return items;
    }

    public void setItems(List<PointerGameData> items) {
        // A null list becomes an empty one, so getCount never meets null and the list shows no
        // rows.
        this.items = items != null ? items : new ArrayList<PointerGameData>();
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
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
            // Only a fresh row is inflated; it takes the parent's layout params but is not
            // attached (false), because the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(
                    ResourceHelper.getLayoutId(context, "dk_draw_game_item"), parent, false);
        }
        PointerGameData game = items.get(position);
        ((TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_draw_item_name")))
                .setText(game.getGameTitle());
        ((TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_draw_item_des")))
                .setText(game.getGameContent());
        ImageView icon = (ImageView) convertView.findViewById(
                ResourceHelper.getViewId(context, "dk_draw_item_icon"));
        ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
        // When no loader is set up yet, no image is requested for this row.
        if (imageLoader != null) {
            imageLoader.displayImage(game.getGameImgUrl(), icon);
        }
        // The listener is replaced on every bind, so a recycled button reports the row it now
        // shows, not the row it was first made for.
        convertView.findViewById(ResourceHelper.getViewId(context, "dk_draw_item_download"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is read at tap time, so a callback set after the rows were
                        // drawn still receives the taps.
                        if (callback != null) {
                            callback.onItemClick(position);
                        }
                    }
                });
        return convertView;
    }
}
