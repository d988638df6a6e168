/*
 * Button handler for the go-to-settings dialog that opens this app's system details page;
 * returning from it leads PermissionUtil.onActivityResult to re-check all permissions or close the
 * activity.
 */
package com.bridetra.platform.single.util;

import android.content.DialogInterface;

class SettingsClickListener implements DialogInterface.OnClickListener {
        final PermissionUtil permissionUtil;
        SettingsClickListener(PermissionUtil permissionUtil){
            this.permissionUtil=permissionUtil;
        }
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // 打开设置页面的返回码，与PermissionUtil.onActivityResult中的一致
            permissionUtil.openAppSettings(12345);
        }
    }
