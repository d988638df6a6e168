/*
 * Contract between the pay views and their hosting screen; LoadingManager.Container.dispatch
 * reaches it through createView when the screen in front implements it.
 */
package com.bridetra.platform.single.control;

import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewType;

/**
 * What the pay views ask of the screen that hosts them (DKContainerActivity): open another view,
 * go back or hand a command on, update a stacked view, show a wait message.
 */
public interface PayViewListener {
	void createView(ViewType viewType, Object params);

	void onUICommand(ViewType viewType, ErrorInfo command, Object params, int viewId);

	void updateView(ErrorInfo errorInfo, Object params, int viewId);

	void showMessage(String msg);
}
