/*
 * An ItemViewCallback for GameDownloadView that leaves each row exactly as the adapter bound it.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;

class EmptyViewCallback implements DownloadListAdapter.ItemViewCallback {
  final GameDownloadView owner;

  EmptyViewCallback(GameDownloadView owner) {
    this.owner = owner;
  }

  @Override
  public void onViewReady(View rowView, int position, DownloadListAdapter.ViewHolder holder) {

  }
}
