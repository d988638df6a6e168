/*
 * Reuses RecommendGridAdapter's binding with the "dk_exit_scroll" prefix, so the resources must
 * provide that _item layout and the _iv, _title and _content views.
 */
package com.bridetra.platform.single.adapter;

import android.app.Activity;

import com.bridetra.platform.single.item.PointerGameData;

import java.util.List;

/** The exit dialog's strip of games: one card per game with its picture, title and text. */
public class RecommendScrollAdapter extends RecommendGridAdapter {
    public RecommendScrollAdapter(Activity activity, List<PointerGameData> games) {
        super(activity, games, "dk_exit_scroll");
    }
}
