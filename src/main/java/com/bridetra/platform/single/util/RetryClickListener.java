/*
 * Button handler for the rationale dialog that asks for the missing permissions again through
 * PermissionUtil.requestMissingPermissions, whose answer returns to onRequestPermissionsResult.
 */
package com.bridetra.platform.single.util;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
        final PermissionUtil permissionUtil;
        RetryClickListener(PermissionUtil permissionUtil){
            this.permissionUtil=permissionUtil;
        }
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            permissionUtil.requestMissingPermissions();
        }
    }
