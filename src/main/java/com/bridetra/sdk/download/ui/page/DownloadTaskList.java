/*
 * Builds a download-list page that merges Aria's unfinished and finished download entities into
 * mLangyaDatas and shows them through a LangyaAdapter in a sticky-header list. onCreate inflates
 * the view and registers a broadcast receiver. onResume rebuilds the data, creates a fresh adapter
 * and attaches the scheduler listener, and onDestroy unregisters the receiver. Scheduler callbacks
 * push per-task state or progress into the adapter, while the pause-change broadcast reloads the
 * whole list. mInstalledCache holds entities reported as installed, so later reloads keep them
 * listed even though they fail the file and not-installed check.
 */
package com.bridetra.sdk.download.ui.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.bridetra.sdk.download.ui.IPageView;
import com.bridetra.sdk.download.ui.adapter.LangyaAdapter;
import com.bridetra.sdk.download.ui.widget.StickyListHeadersListView;
import com.bridetra.sdk.download.utils.PackageUtil;
import com.bridetra.platform.single.util.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskList implements IPageView {

	private StickyListHeadersListView listView;
	private LangyaAdapter langyaAdapter;
	/**
	 * The adapter is built over this same instance, so initData clears and refills it in place
	 * rather than replacing it.
	 */
	private List<DownloadEntity> mLangyaDatas = new ArrayList<DownloadEntity>();

	private Activity mActivity;
	private View mView;

	private DataChangeReciever dataChangeReciever;
    private List<DownloadEntity> mInstalledCache = new ArrayList<DownloadEntity>();
	public class DataChangeReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ( "com.arialyy.simple.baiduui.pauseChange".equals(intent.getAction())) {

				initData();
				// The receiver is registered in onCreate, so a broadcast can arrive before the
				// first onResume has created the adapter.
				if (langyaAdapter != null) {
					langyaAdapter.notifyDataSetChanged();
				}
			}
		}
	}

    @Override
	public void onCreate(Activity activity) {
		mActivity = activity;
		dataChangeReciever = new DataChangeReciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.arialyy.simple.baiduui.pauseChange");
		activity.registerReceiver(dataChangeReciever,filter);
		LayoutInflater inflater = activity.getLayoutInflater();
		mView = inflater.inflate(ResourceHelper.getLayoutId(mActivity,"dk_page_download_list_default"), null);
		listView = (StickyListHeadersListView) mView.findViewById(ResourceHelper.getViewId(mActivity,"manager_activity_download_list"));
		listView.setEmptyView(mView.findViewById(ResourceHelper.getViewId(mActivity,"download_null")));
		initData();
	}

	/**
	 * Its callbacks use langyaAdapter without a null check, which is why registration happens in
	 * onResume after the adapter is assigned.
	 */
	private final MySchedulerListener schedulerListener = new MySchedulerListener();

	private class MySchedulerListener extends Aria.DownloadSchedulerListener {

		@Override public void onPre(DownloadTask task) {
			langyaAdapter.updateState(task.getDownloadEntity());
		}

		@Override public void onTaskPre(DownloadTask task) {
			super.onTaskPre(task);
			langyaAdapter.updateState(task.getDownloadEntity());
		}

		@Override public void onTaskAdd(DownloadTask task) {
			langyaAdapter.updateState(task.getDownloadEntity());
		}

		@Override public void onTaskStart(DownloadTask task) {
			langyaAdapter.updateState(task.getDownloadEntity());
		}

		@Override public void onTaskResume(DownloadTask task) {
			langyaAdapter.updateState(task.getDownloadEntity());
		}

		@Override public void onTaskStop(DownloadTask task) {
			langyaAdapter.updateState(task.getDownloadEntity());
		}

		@Override public void onTaskCancel(DownloadTask task) {
			langyaAdapter.updateState(task.getDownloadEntity());
		}

		@Override public void onTaskFail(DownloadTask task) {
			langyaAdapter.updateState(task.getDownloadEntity());
		}

		@Override public void onTaskComplete(DownloadTask task) {
			//在这里处理任务完成的状态
			if(!PackageUtil.isApkValid(mActivity,task.getDownloadPath())){
				task.getDownloadEntity().setState(7);
				task.getDownloadEntity().update();
			}
			langyaAdapter.updateState(task.getDownloadEntity());

		}


		@Override public void onTaskRunning(DownloadTask task) {
			// Running ticks go through setProgress with the list view instead of updateState.
			langyaAdapter.setProgress(listView, task.getDownloadEntity());
		}

		@Override
		public void onTaskInstalled(DownloadTask task) {
			langyaAdapter.setProgress(listView, task.getDownloadEntity());
			// An entity is cached only if the current list contains it, which depends on
			// DownloadEntity equality.
			if (mLangyaDatas.size() > 0 && mLangyaDatas.contains(task.getDownloadEntity())) {
			    mInstalledCache.add(task.getDownloadEntity());
            }
		}

		@Override public void onTaskChecking(DownloadTask task) {
			langyaAdapter.updateState(task.getDownloadEntity());
		}
	}

    @Override
	public void onResume() {
		initData();
		// A new adapter is built on every resume, over the same mLangyaDatas list.
		langyaAdapter = new LangyaAdapter(mActivity,mLangyaDatas);
		listView.setAdapter(langyaAdapter);
		langyaAdapter.notifyDataSetChanged();
		// Listened for once the adapter exists; the same listener is added only once.
		Aria.download(mActivity).addSchedulerListener(schedulerListener);
	}

    @Override
    public void onPause() {
    }

    @Override
	public void onNotify() {
    }

	private void initData() {
		// Unfinished entities are appended first and finished ones after, so that order is the
		// display order.
		mLangyaDatas.clear();

		List<DownloadEntity> unfinished = Aria.download(mActivity).getEntityUncompleteAndInstalled();
		if(unfinished != null){
			for(DownloadEntity entity : unfinished){
				// Unfinished entities in state 5 are left out, and all others are shown as they
				// are.
				if(entity.getState() != 5){
					mLangyaDatas.add(entity);
				}
			}
		}

		List<DownloadEntity> finished = Aria.download(mActivity).getCompleteAndInstalled();
		if(finished != null){
			for(int i = 0; i < finished.size(); i++){
				File file = new File(finished.get(i).getDownloadPath());
				// A finished entity is listed, with its state forced to 3, only when its path is
				// an existing regular file and its package is not installed. A deleted file or an
				// installed package drops it unless mInstalledCache holds it.
				if(file.isFile()  &&  file.exists()  &&  !PackageUtil.isInstalled(mActivity,finished.get(i).getPackageName())){
					finished.get(i).setState(3);
					mLangyaDatas.add(finished.get(i));
				}else{
                    if (mInstalledCache.contains(finished.get(i))) {
                        mLangyaDatas.add(finished.get(i));
                    }

				}
			}
		}

	}

    @Override
    public String getPageTitle() {
        return "下载";
    }

    @Override
	public void onDestroy() {
		if (dataChangeReciever != null) {
			// Setting the field to null makes a repeated onDestroy skip unregisterReceiver.
			mActivity.unregisterReceiver(dataChangeReciever);
			dataChangeReciever = null;
		}
	}

    @Override
    public View getMainView() {
		return mView;
    }

    @Override
    public boolean shouldShowHint() {
		// Reflects the list as the last initData left it.
		return mLangyaDatas != null && mLangyaDatas.size() > 0;
    }

	private void updateData() {
    	if (langyaAdapter != null && mLangyaDatas != null) {
			langyaAdapter.notifyDataSetChanged();
		}
	}

}
