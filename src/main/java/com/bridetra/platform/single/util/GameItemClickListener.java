/*
 * Maps a row position in the boutique list onto ExitGameDialog.suspendGames and starts that game's
 * download.
 */
package com.bridetra.platform.single.util;

import android.view.View;
import android.widget.AdapterView;

/** A row of the boutique list downloads its game; the loading footer below the rows does nothing. */
final class GameItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position at or past the list size is the footer and is ignored, e.g. position 10 with
        // 10 games.
        if (position < ExitGameDialog.suspendGames.size()) {
            ExitGameDialog.downloadGame(ExitGameDialog.suspendGames.get(position), true);
        }
    }
}
