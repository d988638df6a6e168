/*
 * Download list page built on BaseFragment: creating its view starts a ListLoadTask, and
 * setupAdapter binds downloadItems to a new adapter with item, install and long-click handlers. A
 * refresh, also reachable through GameTabsView.refreshDownloadTab, simply starts another load.
 */
package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DownloadListFragment extends BaseFragment {

    List<GPDownloadItemInput> downloadItems = new ArrayList<GPDownloadItemInput>();
    DisplayImageOptions displayOptions;

    public DownloadListFragment(Activity activity) {
        super(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    /**
     * Replaces the adapter made in initContent. It needs createView to have run, because listView
     * is set there.
     */
    final void setupAdapter() {
        adapter = new DownloadListAdapter(getActivity());
        adapter.setItems(downloadItems);
        adapter.setBindCallback(new ItemBinder(this));
        adapter.setInstallCallback(new ApkInstallListener(this));
        listView.setAdapter(adapter);
        listView.showCompleted();
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    @Override
    public View initContent() {
        super.initContent();
        adapter = new DownloadListAdapter(getActivity());
        loadDownloadData();
        return null;
    }

    private void loadDownloadData() {
        new ListLoadTask(this).execute();
    }

    @Override
    public void onRefresh() {
        loadDownloadData();
    }
}
