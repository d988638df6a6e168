/*
 * Activity whose only job is to run a permission request. onCreate builds a PermissionUtil bound
 * to this activity and starts it, and the activity forwards both activity results and permission
 * results to that helper. When the helper reports that permissions are granted,
 * PermissionDoneListener calls the static callback and finishes the activity.
 */
package com.bridetra.platform.single.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.platform.single.util.PermissionUtil;

public class GamePermissionActivity extends Activity {

	private PermissionUtil permissionHelper;
	private final int requestCode = 10002;
	/**
	 * Static and read only when permissions are granted, so a caller must set it before the grant
	 * arrives. A null callback just finishes the activity.
	 */
	static PermissionUtil.PermissionCallback callback;
	
	public static void setCallback(PermissionUtil.PermissionCallback cb){
		callback = cb;
	}
	
	/**
	 * The helper is created here from onCreate, so it exists before any forwarded result can
	 * arrive.
	 */
	private void requestPermissions() {

		permissionHelper = new PermissionUtil(this);
		permissionHelper.setCallback(new PermissionDoneListener(this));

		permissionHelper.start();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
