/*
 * Grant callback for GamePermissionActivity: it passes the grant on to the static callback when
 * one is set and then always finishes the activity.
 */
package com.bridetra.platform.single.permission;

import com.bridetra.platform.single.util.PermissionUtil;

class PermissionDoneListener implements PermissionUtil.PermissionCallback {
	final GamePermissionActivity activity;

	PermissionDoneListener(GamePermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPermissionsGranted() {
		if (GamePermissionActivity.callback != null) {
			GamePermissionActivity.callback.onPermissionsGranted();
		}
		// The finish happens even without a callback, so the permission screen never stays open
		// after a grant.
		activity.finish();
	}
}
