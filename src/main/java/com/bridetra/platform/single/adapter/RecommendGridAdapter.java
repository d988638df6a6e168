/*
 * Binds PointerGameData to cells whose layout and view ids come from a name prefix:
 * "<prefix>_item" for the layout, and "<prefix>_iv", "<prefix>_title" and "<prefix>_content" for
 * its views. The public constructor uses the grid prefix. A subclass passes its own prefix through
 * the package-private constructor, so one getView serves both layouts.
 */
package com.bridetra.platform.single.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The exit dialog's grid of up to four games: each cell shows the game's picture and title. */
public class RecommendGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<PointerGameData> games;

    /** The name prefix of the cell's layout and views. */
    private final String item;

    public RecommendGridAdapter(Activity activity, List<PointerGameData> games) {
        this(activity, games, "dk_exit_grid");
    }

    RecommendGridAdapter(Activity activity, List<PointerGameData> games, String item) {
        this.activity = activity;
        this.games = games;
        this.item = item;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cell is inflated with no parent, so the layout params on the XML root are not
            // applied.
            convertView = View.inflate(activity, ResourceHelper.getLayoutId(activity, item + "_item"), null);
        }
        PointerGameData game = games.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(ResourceHelper.getViewId(activity, item + "_iv"));
        TextView titleView = (TextView) convertView.findViewById(ResourceHelper.getViewId(activity, item + "_title"));
        titleView.setText(game.getGameTitle());
        TextView contentView = (TextView) convertView.findViewById(ResourceHelper.getViewId(activity, item + "_content"));
        // The content view is optional: in a layout without it, findViewById gives null and the
        // text is skipped. Image and title views are required.
        if (contentView != null) {
            contentView.setText(game.getGameContent());
        }
        // The default picture is set first, so a recycled cell does not show the previous game's
        // image while the new one loads. The default also stays when there is no loader.
        imageView.setImageResource(ResourceHelper.getDrawableId(activity, "dk_recommend_game_bg_default"));
        ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
        if (imageLoader != null) {
            imageLoader.displayImage(game.getGameImgUrl(), imageView);
        }
        return convertView;
    }
}
