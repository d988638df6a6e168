/*
 * Shows a paged list of recommended games to download, requested from the recommendation endpoint
 * with tag 46. Games whose downloaded APK already exists and passes ApkVerifier are left out.
 * initContent or onFragmentGet sends the request, and onRequestSuccess hands each page to
 * appendItems, which keeps fetching until at least 8 rows are kept or a short page arrives, then
 * builds the adapter. Download callbacks from DownloadStateListener update or remove rows by game
 * ID, and the helper listener classes read items, pageIndex, reachedEnd and savedPosition
 * directly. onDestroyView resets the paging state and unregisters the scheduler listener.
 */
package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.component.order.GameListResponse;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.e.DownloadEventListener;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.gameplus.install.ApkVerifier;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameDownloadView extends BaseFragment implements DownloadEventListener, RequestCallback {
	/**
	 * GameItemBinder appends this text after the download count in each row.
	 */
	public static String downloadSuffix = "次下载    ";
	/**
	 * This is static, so all instances share one id: registerListener overwrites it, and
	 * unregisterListener passes whatever value was stored last.
	 */
	public static String schedulerId;
	/**
	 * Backs the adapter, the row helper classes and indexOfGame; indexes here are absolute list
	 * positions, not visible child indexes.
	 */
	List<RecommendGameData> items = new ArrayList<RecommendGameData>();
	/**
	 * Set once a page comes back shorter than pageSize; after that no more pages are requested and
	 * the footer stays hidden.
	 */
	boolean reachedEnd = false;
	private Logger logger = Logger.getLogger(GameDownloadView.class
			.getSimpleName());

	/**
	 * Page number sent to the server, starting at 1. It is increased before each further fetch and
	 * reset to 1 in onDestroyView.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	int lastIndex = -1;

	/**
	 * RecommendedListener's first visible position, captured by RefreshListener before the next
	 * page loads and restored after the new adapter is set; it stays 0 until a refresh happens.
	 */
	int savedPosition;

	public Aria.DownloadSchedulerListener downloadListener = new DownloadStateListener(this);

	public GameDownloadView(Activity actContext) {
		super(actContext);
	}

	/**
	 * Linear search that returns the first position whose game ID matches, or -1. gameid must not
	 * be null, because equals is called on it.
	 */
	private int indexOfGame(String gameid) {
		int index = -1;
		for (int i =0;i<items.size();i++) {
			RecommendGameData item = items.get(i);
			if(gameid.equals(item.getGameId())){
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * A new adapter is built over items on every completed load, so a later page replaces the
	 * adapter instead of appending to it. All callbacks read rows from this view's items list.
	 */
	private void setupAdapter() {
		adapter = new DownloadListAdapter(getActivity(),items);
		adapter.setViewCallback(new EmptyViewCallback(this));
		adapter.setBindCallback(new GameItemBinder(this));
		adapter.setInstallCallback(new GameItemActionListener(this));
		adapter.setRowClickCallback(new GameItemPrepareListener(this));
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListener(this));
	}

	@Override
	public View initContent() {
		super.initContent();
		// Requests page pageIndex only when nothing is loaded yet; a list that is already filled
		// is marked loaded without any request.
		if(items.isEmpty()) {
			String content = ClientInfo.getInstance().buildParams(new int[]{1,
					pageIndex, pageSize});
			HttpRequester
					.getInstance().request("https://gamesdk.example/standalone/getGameRecommendHotorBest",
							46, content, this);
		}else {
			setLoaded(true);
		}
		return null;
	}

	@Override
	public void onError(int tag, int reponseCode, int errorType,
			String errorMessage) {
		// Loading is marked failed only once an adapter exists, so an error on the very first
		// fetch leaves the load state unchanged.
		if(adapter != null) {
			setLoaded(false);
		}
	}

	@Override
	public void onRequestSuccess(int tag, Response response, int rawResponseCode) {
		// Responses with any other tag, or with a non-zero result code, are ignored and the list
		// stays as it is.
		if (tag == 46) {
			GameListResponse resp = (GameListResponse) response;
			if (resp.getResultCode() != 0)
				return;
			
			CrossRecommendData data = resp.getData();
			if (data != null) {
				AppContextHolder.getInstance().setCrossRecommendData(data); // the download panel of a row reads it
				// A page shorter than pageSize means there are no more pages. For example, 7 games
				// with pageSize 10 set reachedEnd and hide the footer before those 7 are appended.
				if (data.getCommonGamesList().size() < pageSize) {
					if (listView != null)
						listView.hideFooter();
					reachedEnd = true;
				}
				appendItems(data.getCommonGamesList());
			}
			
		}
	}

	/**
	 * Adds each game unless DownloadManager2 has an entity for it whose file exists, is non-empty
	 * and passes ApkVerifier; such already-downloaded games are skipped.
	 */
	private void appendItems(List<RecommendGameData> list) {
		for (RecommendGameData item : list) {
			DownloadEntity entity = DownloadManager2.findEntity(item.getGameId());
			if(entity != null){
				String download = entity.getDownloadPath();
				File file = new File(download);
				if(file.exists()&&file.length()>0) {
					if(ApkVerifier.verify(download,activity)){
						continue;
					}
				}
			}
			items.add(item);
		}
		// While more pages exist and fewer than 8 rows are kept, the next page is fetched at once
		// and the adapter is not built yet. For example, a page of 10 with 4 already downloaded
		// keeps 6, so page 2 is requested and its games are added to the same list.
		if(!reachedEnd){
			if(items.size()<8){
				pageIndex++;
				onFragmentGet();
				return;
			}
		}else{
			// At the end of the pages with nothing kept, the all-downloaded error page is shown
			// and no adapter is built.
			if (items.size() <= 0) {
				showError("木有啦,您把游戏都下完啦！");
				return;
			}
		}
		// This point is reached only with 8 or more rows, or at the end of the pages with at least
		// one row.
		setLoaded(true);
		setupAdapter();
		listView.showCompleted();
		listView.setSelection(savedPosition);

	}

	@Override
	public void onProgress(long speed,long percnt, int gid) {
	}

	@Override
	public void onDownloadComplete(String gameid) {
		int position = indexOfGame(gameid);
		if (position >= 0) {
			if(adapter != null) {
				adapter.removeItem(position);
				if(adapter.getCount() == 0){
					showError("木有啦,您把游戏都下完啦！");
				}
			}
			GameTabsView.refreshDownloadTab(DownloadListFragment.class.getSimpleName());
		}
	}

	@Override
	public void onDownloadProgress(String gameId, long percent) {
		int itemIndex = indexOfGame(gameId);
		if (itemIndex >= 0) {
			RecommendGameData item = items.get(itemIndex);
			int visiblePosition = listView.getFirstVisiblePosition();
			logger.debug("onDownloadProgress gameid = " + gameId + " itemIndex = " + itemIndex + " visiblePosition="+visiblePosition +" percent = " + percent);
			// Converts the absolute index into a child index of the list. Rows scrolled above the
			// first visible position give a negative index, and rows below the visible ones give a
			// null child; both are skipped. For example, item 12 with first visible position 9
			// updates child 3.
			itemIndex = itemIndex - visiblePosition;
			View rowView;
			if (itemIndex >= 0) {
				rowView = listView.getChildAt(itemIndex);
			} else {
				return;
			}
			if (adapter == null || rowView == null)
				return;
			// Stores the percent in createTime and state 2 in sortOrder, so that onDownloadPause
			// and GameItemActionListener can rebind from these fields; GameItemActionListener
			// turns sortOrder 2 into a pause on the next click.
			item.createTime = percent;
			item.sortOrder = 2;
			adapter.bindRow(rowView, item, 2, percent);
		}
	}

	@Override
	public void onDownloadPause(String gameId) {
		int itemIndex = indexOfGame(gameId);
		if (itemIndex >= 0) {
			RecommendGameData item = items.get(itemIndex);
			int visiblePosition = listView.getFirstVisiblePosition();
			logger.debug("onDownloadPause gameid = " + gameId + " itemIndex = " + itemIndex + " visiblePosition="+visiblePosition );
			itemIndex = itemIndex - visiblePosition;
			View rowView;
			if (itemIndex >= 0) {
				rowView = listView.getChildAt(itemIndex);
			} else {
				return;
			}
			if (adapter == null || rowView == null)
				return;
			adapter.bindRow(rowView, item, item.sortOrder, item.createTime);
		}
	}
	
	@Override
	public void onStatusChanged(RequestCallback.LoginStatus loginStatus, int resCode) {
	}

	@Override
	public void onFragmentGet() {
		super.onFragmentGet();
		if(!reachedEnd){
			String content = ClientInfo.getInstance().buildParams(new int[]{1,
				pageIndex, pageSize});
			HttpRequester
					.getInstance().request("https://gamesdk.example/standalone/getGameRecommendHotorBest",
							46, content, this);
        }else {
            if(listView != null) {
                listView.hideFooter();
            }
        }
	}
	/**
	 * Handles a game reported as installed with the same removal, empty check and tab refresh as
	 * onDownloadComplete.
	 */
	public void onAppInstalled(String gameId) {
		int itemIndex = indexOfGame(gameId);
    	if (itemIndex >= 0) {
			if(adapter != null) {
				adapter.removeItem(itemIndex);
				if(adapter.getCount() == 0){
					showError("木有啦,您把游戏都下完啦！");
				}
			}
    		GameTabsView.refreshDownloadTab(DownloadListFragment.class.getSimpleName());
    	}
    	
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		unregisterListener();
		items.clear();
		pageIndex = 1;
		reachedEnd = false;
		adapter = null;
	}

	@Override
	public void onRefresh() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Integer division by 10000, so 25000 gives 2 and 9999 gives 0. Non-numeric or overflowing
	 * input is caught and gives 0. GameItemBinder applies it twice to get the larger unit.
	 */
	public static int parseWanCount(String source){
		int result = 0;
		try {
			result = Integer.parseInt(source)/10000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The returned id is kept in the static schedulerId for unregisterListener.
	 */
	public void registerListener(){
		schedulerId = DownloadManager2.registerListener(downloadListener);
	}
	public void unregisterListener(){
		DownloadManager2.unregisterListener(schedulerId);
	}
	
	public static interface ItemsCallback{
		public void onLoaded(List items);
	}

	/**
	 * Dialog showing one game's name, optional description, size in M and icon. Its close and back
	 * views dismiss it, and its start button runs the supplied startListener and then dismisses
	 * it.
	 */
	class DownloadDialog extends Dialog {

		private RecommendGameData gameItem;
		private TextView nameText,contentText,sizeText;
		private ImageView iconView,closeView,backView;
		private Button startButton,normalButton;
		/**
		 * StartDownloadListener invokes this before the dialog closes.
		 */
		View.OnClickListener startListener;


		public DownloadDialog(Context context,RecommendGameData item,View.OnClickListener startListener) {
			super(context, ResourceHelper.getStyleId(context,
					"dk_dialog_style"));
			gameItem = item;
			this.startListener = startListener;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Layout and view ids are looked up by resource name through ResourceHelper, using the
			// outer view's activity rather than the dialog's own context.
			setContentView(ResourceHelper.getLayoutId(activity,
					"dk_layout_download_dialog"));

			nameText = findViewById(ResourceHelper.getViewId(activity,
					"txtGameName"));
			contentText = findViewById(ResourceHelper.getViewId(activity,
					"txtGameContent"));
			sizeText = findViewById(ResourceHelper.getViewId(activity,
					"txtGameSize"));
			iconView = findViewById(ResourceHelper.getViewId(activity,
					"gameImage"));
			nameText.setText(gameItem.getGameName());
			String des = gameItem.getGameDesc();
			// Only a null description hides the text view; an empty string is still shown.
			if(des!=null){
				logger.debug("initView  des != null");
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(des);
			}else{
				contentText.setVisibility(View.GONE);
			}
			StringBuffer size = new StringBuffer();
			// getApkSize goes through Long.valueOf, so a non-numeric size throws during onCreate.
			size.append(SingleSdkUtils.toMegabytes(Long.valueOf(gameItem.getApkSize())));
			size.append("M");
			sizeText.setText(size.toString());
			closeView = findViewById(ResourceHelper.getViewId(activity,
					"dkMainHeadClose"));
			closeView.setOnClickListener(new CloseDialogListener(this));
			ImageLoader imageLoader = ImageLoaderManager
					.getInstance().getImageLoader();
			if(imageLoader != null){
				imageLoader
						.displayImage(gameItem.getGameIconUrl(), iconView);
			}
			backView = findViewById(ResourceHelper.getViewId(activity,
					"dkMainHeadBack"));;
			backView.setOnClickListener(new BackDialogListener(this));
			startButton = findViewById(ResourceHelper.getViewId(activity, "startAndSaveDownloadbtn"));
			startButton.setOnClickListener(new StartDownloadListener(this));
			normalButton = findViewById(ResourceHelper.getViewId(activity, "nomalDownloadbtn"));
			// Only the start button is offered, and its label comes from a string resource.
			normalButton.setVisibility(View.GONE);
			startButton.setText(ResourceHelper.getStringId(activity, "dk_txt_start_download"));
		}
	}


}
