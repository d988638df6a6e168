/*
 * Exposes download controls to JavaScript running in a WebView. The action calls (install, launch,
 * download, continue, pause) do no work on the calling thread. Each posts a Message to the host's
 * handler, with one of the private codes in what and the raw string argument in obj; the handler
 * must decode the string and act on it. appCallbackRegister stores JavaScript callback names in
 * the map shared with the host, keyed by download URI. getAppState answers synchronously by
 * combining Aria's stored task state with H5DownloadUtil.
 */
package com.bridetra.sdk.download.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.sdk.download.utils.H5DownloadUtil;

import java.util.HashMap;

public class DKDownloadJSBridge {
    private Handler mHandler;
    private Activity mContext;
    /**
     * The initial empty map is replaced by the constructor argument, so the bridge and the host
     * share one map and see each other's registrations.
     */
    private HashMap<String, CallBackBean> mCallbacks = new HashMap<>();

    public DKDownloadJSBridge(Handler handler, Activity context, HashMap<String, CallBackBean> callbacks) {
        mHandler = handler;
        mContext = context;
        mCallbacks = callbacks;
    }

    /**
     * Message codes read by the host handler; they must match the values that handler switches on.
     */
    private final int DownloadApp = 0x01;
    private final int PauseDownload = 0x02;
    private final int InstallAPP = 0x03;
    private final int OpenApp = 0x04;
    private final int ContinueDownloadApp = 0x05;

    @JavascriptInterface
    public void installApp(String packageName) {
        // obtainMessage binds the message to mHandler, so sendToTarget runs it on the handler's
        // thread rather than on the JavaScript bridge thread.
        Message msg = mHandler.obtainMessage();
        msg.what = InstallAPP;
        msg.obj = packageName;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void launchApp(String downloadEntity) {
        Message msg = mHandler.obtainMessage();
        msg.what = OpenApp;
        msg.obj = downloadEntity;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public synchronized void downloadApp(String downloadEntity) {
        Message msg = mHandler.obtainMessage();
        msg.what = DownloadApp;
        msg.obj = downloadEntity;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public synchronized void continueDownloadApp(String downloadEntity) {
        Message msg = mHandler.obtainMessage();
        msg.what = ContinueDownloadApp;
        msg.obj = downloadEntity;
        msg.sendToTarget();
    }

    @JavascriptInterface
    public void pauseDownloadApp(String downloadEntity) {
        Message msg = mHandler.obtainMessage();
        msg.what = PauseDownload;
        msg.obj = downloadEntity;
        msg.sendToTarget();
    }


    @JavascriptInterface
    public void appCallbackRegister(String downloadURI, String callback, String progressChange, String app) {
        // A second registration for the same URI replaces the first, and the app argument is
        // ignored.
        mCallbacks.put(downloadURI, new CallBackBean(callback, progressChange));
    }

    @JavascriptInterface
    public int getAppState(String packageName, String gameId) {
        try {
            // 1.综合获取这个游戏的安装状态
            DownloadEntity entity = Aria.download(mContext).getEntity(packageName);
            int state = 0;
            if (entity!=null){
                state = entity.getState();
                Log.e("state:",""+state);
                entity.getGameID();
            }else{
                // When no task exists, a fresh entity carrying the package name, with state 0, is
                // passed on so that H5DownloadUtil still gets a package to judge.
                entity = new DownloadEntity();
                entity.setPackageName(packageName);
                entity.setVersionCode(null);
                entity.setDownloadPath("asdf");
                Log.e("TAG", "未找到指定包名:"+packageName+" 的下载任务");
                state = 0;
            }
            int buttonState = H5DownloadUtil.getState(mContext,state,entity.getPackageName(),entity.getDownloadPath(),entity.getVersionCode(),gameId);
            Log.e("TAG", entity.getFileName()+"  "+buttonState);
            return buttonState;
        }
        catch (Exception e){
            e.printStackTrace();
            return  0;
        }
    }


    /**
     * Holds the two JavaScript callback names registered for one download URI: one for state
     * changes and one for progress.
     */
    public static class CallBackBean{
        public CallBackBean(String downloadChange, String progressChange){
            this.stateChange = downloadChange;
            this.porgressChange = progressChange;
        }
        public String stateChange;
        public String porgressChange;
    }
}
