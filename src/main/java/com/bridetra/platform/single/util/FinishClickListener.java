/*
 * Button handler for the permission dialogs that ends the activity held by the given
 * PermissionUtil; it backs the cancel button of the go-to-settings dialog.
 */
package com.bridetra.platform.single.util;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
        final PermissionUtil permissionUtil;
        FinishClickListener(PermissionUtil permissionUtil){
            this.permissionUtil=permissionUtil;
        }
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            permissionUtil.activity.finish();
        }
    }
