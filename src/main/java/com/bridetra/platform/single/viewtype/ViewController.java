package com.bridetra.platform.single.viewtype;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.ui.view.GameTabsView;
import com.bridetra.platform.single.ui.view.RecommendMainView;
import com.bridetra.platform.single.view.BaseView;

import java.util.Stack;

/**
 * Shows the views of DKRecommendActivity in its container, one at a time, and keeps the ones it
 * showed on a back stack.
 */
public class ViewController {
	private Activity activity;
	private RelativeLayout container;
	private final Stack<BaseView> viewStack = new Stack<BaseView>();
	/**
	 * Always the view last passed to show, whether or not it was pushed.
	 */
	public BaseView currentView;

	public void init(Activity activity, RelativeLayout container) {
		this.activity = activity;
		this.container = container;
	}

	/**
	 * VT_ApkUpgradeManagerView is the "my games" tabs (data: the tab mode), VT_RecommendMainView
	 * the H5 page (data: the intent); other types are not shown here.
	 */
	public void showView(ViewType type, Object data) {
		BaseView view;
		if (type == ViewType.VT_ApkUpgradeManagerView) {
			view = new GameTabsView(activity);
		} else if (type == ViewType.VT_RecommendMainView) {
			view = new RecommendMainView(activity);
		} else {
			// Unsupported types return before anything changes, leaving the current view in place.
			return;
		}
		view.initWithData(data);
		show(view);
		// A view that opts out of the stack is still shown, but going back will not return to it.
		if (view.isAddViewStack()) {
			viewStack.push(view);
		}
	}

	public BaseView getCurrentView() {
		return currentView;
	}

	public Stack<BaseView> getViewStack() {
		return viewStack;
	}

	/**
	 * ET_BackToLastView releases the current view and shows the one under it, or, with none
	 * under it, releases it and closes the activity; every other event goes to the current view.
	 */
	public void postEvent(ErrorInfo info, Object data) {
		if (info == ErrorInfo.ET_BackToLastView) {
			// With stack [A, B], B is popped and released, and A is shown again without being
			// rebuilt; with [A] or an empty stack the activity finishes.
			if (viewStack.size() > 1) {
				viewStack.pop().onBackwards();
				show(viewStack.peek());
			} else {
				if (!viewStack.isEmpty()) {
					viewStack.pop().onBackwards();
				}
				activity.finish();
			}
		} else if (currentView != null) {
			currentView.updateWithData(info, data);
		}
	}

	private void show(BaseView view) {
		currentView = view;
		// Clearing first keeps exactly one view in the container.
		container.removeAllViews();
		container.addView(view.getView());
	}
}
