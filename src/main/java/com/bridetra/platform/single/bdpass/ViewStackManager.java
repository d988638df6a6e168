/*
 * Keeps a list of BaseView as a stack for DKAccountContainerActivity and shows one at a time, by
 * replacing the container's children with that view's root. showView builds a view and may push
 * it; goBack and removeTopView pop; display shows a view without touching the stack.
 */
package com.bridetra.platform.single.bdpass;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.viewtype.ViewType;

import java.util.ArrayList;

/**
 * The account container's view stack: the top view fills the container; going back past the last
 * view finishes the activity. Nothing here reports a result to the game; the views do.
 */
public class ViewStackManager {
	private final DKAccountContainerActivity activity;
	private final RelativeLayout container;
	private final ArrayList<BaseView> viewStack = new ArrayList<BaseView>();

	public ViewStackManager(DKAccountContainerActivity activity, RelativeLayout container) {
		this.activity = activity;
		this.container = container;
	}

	/**
	 * Makes the view of the type, hands it data, shows it if isShow() and stacks it if
	 * isAddViewStack(). VT_AccountReg has no screen of its own: it opens the phone registration.
	 */
	public void showView(ViewType type, Object data) {
		BaseView view;
		switch (type) {
			case VT_Accountlogin:
				view = new AccountLoginView(activity);
				break;
			case VT_AccountForgetPwd:
				view = new FindPwdView(activity);
				break;
			case VT_AccountPhoneFastReg:
			case VT_AccountReg:
				view = new FastRegView(activity);
				break;
			case VT_AccountModifyPwd:
				view = new ModifyPasswordView(activity);
				break;
			// Any other type shows nothing and leaves the stack as it is.
			default:
				return;
		}
		view.initWithData(data);
		// initWithData may already have left (ModifyPasswordView without a session).
		if (activity.isFinishing()) {
			return;
		}
		// Showing and stacking are independent. A view shown but not stacked is left by goBack for
		// the view below it; a view stacked but not shown appears only when goBack reaches it.
		if (view.isShow()) {
			display(view);
		}
		if (view.isAddViewStack()) {
			viewStack.add(view);
		}
	}

	/** Drops the top view and shows the one below; with none left, finishes the activity. */
	public void goBack() {
		// Example: with [login, findPwd] stacked, goBack drops findPwd and shows login again; a
		// second call empties the stack and finishes the activity.
		removeTopView();
		if (viewStack.isEmpty()) {
			close();
		} else {
			display(viewStack.get(viewStack.size() - 1));
		}
	}

	/** Drops the top view without showing another. */
	public void removeTopView() {
		if (!viewStack.isEmpty()) {
			viewStack.remove(viewStack.size() - 1);
		}
	}

	public void clearViews() {
		// Only the list and the container are emptied; the activity stays open.
		viewStack.clear();
		container.removeAllViews();
	}

	public void close() {
		activity.finish();
	}

	private void display(BaseView view) {
		container.removeAllViews();
		container.addView(view.getView(), new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
