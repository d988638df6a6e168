/*
 * Item click listener that reads the adapter item at the clicked position and passes game data to
 * its DKSuspensionView's downloadItem.
 */
package com.bridetra.platform.single.suspend;

import android.view.View;
import android.widget.AdapterView;

import com.bridetra.platform.single.item.RecommendGameData;

/** A game row of the popup opens its download panel; the loading footer does nothing. */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final DKSuspensionView owner;

    RecommendItemClickListener(DKSuspensionView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // instanceof also rejects null, so a footer or empty position does nothing.
        if (item instanceof RecommendGameData) {
            owner.downloadItem((RecommendGameData) item);
        }
    }
}
