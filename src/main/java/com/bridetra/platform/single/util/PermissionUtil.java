/*
 * Drives the Android runtime permission flow for phone state and external storage read and write
 * for one activity. start fills the permission list and requests every entry as soon as one is
 * missing. The activity must forward onRequestPermissionsResult and onActivityResult here. There,
 * a denial shows a dialog whose buttons, through the Retry, Settings and Finish listeners,
 * re-request, open the app settings page or close the activity. Once all permissions are held, the
 * callback set through setCallback runs. launchPermissionActivity instead checks with a throwaway
 * instance and hands the callback to GamePermissionActivity when anything is missing.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bridetra.platform.single.permission.GamePermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理相关的类
 *
 */
public class PermissionUtil {

    private Logger logger = Logger.getLogger("PermissionUtil");
    private static final String TAG="PermissionUtil";

    //申请电话权限返回的码
    public static final int REQUEST_CODE_PHONE_STATE=10001;
    public static final String PHONE_STATE_RATIONALE="需要读取手机信息的权限来标识您的身份";
    //申请存储权限返回的码
    public static final int REQUEST_CODE_STORAGE=30001;
    public static final String STORAGE_RATIONALE="需要您允许我们读写你的存储卡，以方便我们临时保存一些数据";
    //当没有权限，打开App设置页面后，根据用户的操作，返回到App的返回码 @see openAppSettings()
    private static final int REQUEST_CODE_SETTINGS=12345;

    /**
     * Package-private so the dialog listeners can reach it; every check, request, dialog and
     * settings launch goes through this activity.
     */
    Activity activity;
    public PermissionUtil(Activity activity) {
        this.activity=activity;
    }

    public static class PermissionInfo{
        public String label;
        public String permission;
        public String rationale;
        public int requestCode;
        public PermissionInfo(String label, String permission, String rationale, int requestCode){
            this.label = label;
            this.permission=permission;
            this.rationale = rationale;
            this.requestCode = requestCode;
        }

    }
    /**
     * Filled by initPermissionList, which appends without clearing, so each call adds another
     * three entries.
     */
    private List<PermissionInfo> permissions=new ArrayList<PermissionInfo>();

    /**
     * Only READ_PHONE_STATE gets the phone label, rationale and code; any other name falls back to
     * the storage values.
     */
    private PermissionInfo createPermissionInfo(String permission){
        if(permission.equals("android.permission.READ_PHONE_STATE")){
            return new PermissionInfo("电话",permission,PHONE_STATE_RATIONALE, REQUEST_CODE_PHONE_STATE);
        }
        return new PermissionInfo("存储空间",permission,STORAGE_RATIONALE, REQUEST_CODE_STORAGE);
    }

    private void addPermissions(String[] permissions){
        if(permissions==null||permissions.length==0)return;
        for(String p:permissions){
            this.permissions.add(createPermissionInfo(p));
        }
    }

    public interface PermissionCallback{
        void onPermissionsGranted();
    }

    /**
     * The settings page reports back through onActivityResult with requestCode; a failure to
     * launch is logged and gives false.
     */
    boolean openAppSettings(int requestCode){
        try{
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:"+activity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivityForResult(intent, requestCode);
            return true;
        }catch(Throwable t){
            Log.e(TAG, "", t);
            return false;
        }

    }

    /**
     * 为没有满足的权限打开申请页面。
     * @param activity 当前页面
     * @param callback 申请结果回调
     * @return 是否有未申请的权限。若没有未申请的权限会返回false
     */
    public static boolean launchPermissionActivity(Activity activity, PermissionCallback callback){
        boolean result = false;
        // Below API 23 no check is made and result stays false.
        if(activity!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A new instance starts with an empty list, so the check covers exactly the three
            // entries added by initPermissionList.
            boolean[] granted = new PermissionUtil(activity).checkPermissionsGranted();
            // Stops at the first missing permission, leaving result true.
            for(int i=0; i<granted.length&&!result; i++){
                result = !granted[i];
            }
            if(result){
                Intent intent = new Intent(activity, GamePermissionActivity.class);
                // The callback is stored on GamePermissionActivity before the start, so it is in
                // place when that activity runs.
                GamePermissionActivity.setCallback(callback);
                activity.startActivity(intent);
            }
        }
        // Nothing to ask for: the caller goes on at once.
        if(!result && activity!=null && callback!=null){
            callback.onPermissionsGranted();
        }
        return result;
    }

    /**
     * Returns the value from the first listed entry whose name matches, or null when the
     * permission is not listed.
     */
    private String getRationale(String permission){
        if(permissions!=null) {
            for (PermissionInfo pi : permissions) {
                if (pi != null && pi.permission != null && pi.permission.equals(permission)) {
                    return pi.rationale;
                }
            }
        }
        return null;
    }

    private String getLabel(String permission){
        if(permissions!=null) {
            for (PermissionInfo pi : permissions) {
                if (pi != null && pi.permission != null && pi.permission.equals(permission)) {
                    return pi.label;
                }
            }
        }
        return null;
    }

    private void initPermissionList(){
        permissions.add(new PermissionInfo("电话","android.permission.READ_PHONE_STATE",PHONE_STATE_RATIONALE, REQUEST_CODE_PHONE_STATE));
        permissions.add(new PermissionInfo("存储空间","android.permission.WRITE_EXTERNAL_STORAGE",STORAGE_RATIONALE, REQUEST_CODE_STORAGE));
        permissions.add(new PermissionInfo("存储空间","android.permission.READ_EXTERNAL_STORAGE",STORAGE_RATIONALE, REQUEST_CODE_STORAGE));
    }

    /**
     * Entries stay false when activity is null, so a null activity reads as nothing granted.
     */
    private boolean[] checkPermissionsGranted(){
        initPermissionList();
        boolean[] result = new boolean[permissions.size()];
        for(int i=0; i<permissions.size(); i++){
            if(activity!=null){
                result[i] = ContextCompat.checkSelfPermission(activity, permissions.get(i).permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    final void requestMissingPermissions(){
        try {
            String[] permissionArray = new String[permissions.size()];
            String[] rationaleArray = new String[permissionArray.length];
            int[] requestCodeArray = new int[permissionArray.length];
            for (int i=0; i<permissions.size(); i++) {
                PermissionInfo permissionInfo = permissions.get(i);
                permissionArray[i] = permissionInfo.permission;
                rationaleArray[i] = permissionInfo.rationale;
                requestCodeArray[i] = permissionInfo.requestCode;
            }
            /**
             * 调用SDK的权限申请方法
             */
            for(PermissionInfo pi:permissions){
                // As soon as one entry is missing, the whole list is requested, granted ones
                // included, under REQUEST_CODE_PHONE_STATE, and the answer comes back through
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(activity, pi.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissionArray, REQUEST_CODE_PHONE_STATE);
                    return;
                }
            }
            // Reached only when every entry is already granted.
            if(callback!=null){
                callback.onPermissionsGranted();
            }
        }catch(Throwable tr){
            // Any throw is only logged and ends the request without running the callback.
            logger.error(tr.getMessage());
        }
    }

    //执行申请
    public void start(){
        // On an empty list requestMissingPermissions would run the callback at once, so the list
        // is filled first.
        initPermissionList();
        requestMissingPermissions();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            // Only the return from the settings page is handled; if anything is still missing when
            // the user comes back, the activity is closed.
            case REQUEST_CODE_SETTINGS:
                if(hasAllPermissions()){
                    if(callback!=null){
                        callback.onPermissionsGranted();
                    }
                }else{
                    activity.finish();
                }

                break;
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PHONE_STATE:
            case REQUEST_CODE_STORAGE:
                // The first denied entry decides the dialog and ends handling; later entries wait
                // until the dialog leads to another request.
                for (int i = 0; i < grantResults.length; i++) {
                    if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                        AlertDialog.Builder builder;
                        // True when the user denied without choosing never ask again, so a plain
                        // retry can still bring up the system prompt; otherwise only the settings
                        // page can grant it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                            builder = new AlertDialog.Builder(activity)
                                    .setTitle("权限申请")
                                    .setMessage(getRationale(permissions[i]))
                                    .setPositiveButton("确定", new RetryClickListener(this));
                        } else {
                            builder = new AlertDialog.Builder(activity)
                                    .setTitle("权限申请")
                                    .setMessage("请在打开的窗口的权限中开启" + getLabel(permissions[i]) + "权限，以正常使用本应用")
                                    .setPositiveButton("去设置", new SettingsClickListener(this))
                                    .setNegativeButton("取消", new FinishClickListener(this));
                        }
                        // Not cancelable, so the user must pick a button and the flow goes on
                        // through one of the listeners.
                        builder.setCancelable(false);
                        builder.show();
                        return;
                    }
                }
                // An empty grantResults, which Android sends when the request is interrupted, also
                // lands here and leads to a new request.
                if(hasAllPermissions()){
                    if(callback!=null){
                        callback.onPermissionsGranted();
                    }
                }else{
                    requestMissingPermissions();
                }
                break;
        }
    }

    private PermissionCallback callback;

    public void setCallback(PermissionCallback callback){
        this.callback=callback;
    }

    public boolean hasAllPermissions(){
        boolean result = true;
        // Below API 23 permissions are granted at install, so true is returned without checking;
        // an empty list also gives true.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            logger.info("The api level of system is lower than 23, so run app logic directly.");
            return result;
        }else{
            for(PermissionInfo pi:permissions){
                if(ContextCompat.checkSelfPermission(activity, pi.permission)!= PackageManager.PERMISSION_GRANTED){
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

}
