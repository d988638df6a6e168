/*
 * Click handler for the tab screen's back button: each tap asks the owning activity's controller
 * to go back to the previous view, with no data.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;

import com.bridetra.platform.single.viewtype.ErrorInfo;

class BackClickListener implements View.OnClickListener {
	final GameTabsView owner;

	BackClickListener(GameTabsView gameTabsView) {
		this.owner = gameTabsView;
	}

	@Override
	public void onClick(View view) {
		this.owner.activity.getController().postEvent(ErrorInfo.ET_BackToLastView,
				null);
	}
}
