/*
 * Callback that receives a string naming the finished download action.
 */
package com.bridetra.sdk.download;

public interface IDownloadCallback {
	/**下载动作处理完成后回调*/
	public void onDownloadAction(String action);
}
