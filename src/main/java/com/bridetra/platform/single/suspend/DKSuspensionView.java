/*
 * Builds a floating recommendation panel in two forms: a pair of tabbed, paged game lists set up
 * by setData, or a swipeable grid of game icons set up by setupPager. onFinishInflate creates the
 * inflater and the shared loading footer, so either setup method must run after inflation. When
 * the user stops scrolling at the end of a list, the current tab's static page counter goes up and
 * a request is sent with requestCallback. appendRecommendItems adds a fetched page to the static
 * list that the tab's adapter reads. Download taps go through RecommendDownloadManager and do
 * nothing when it reports the game as already handled.
 */
package com.bridetra.platform.single.suspend;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.DeviceInfo;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DKSuspensionView extends LinearLayout implements View.OnClickListener {

	/**
	 * Set in initResources; createItemView and the adapters' getView depend on it, so neither
	 * works before onFinishInflate has run.
	 */
	private LayoutInflater inflater;//布局助手
	protected ListView leftListView;
	protected ListView rightListView;
	// 悬浮窗业务监听
	SuspensionWindow suspensionListener;// 悬浮窗监听
	private final static String RECOMMEND_ITEM_LAYOUT = "dk_recommend_game_item";
	/**
	 * Static, so every instance of this view shares it and it outlives any one of them; setData
	 * replaces it, and the left adapter holds this same list object, so items added here show up
	 * after notifyDataSetChanged.
	 */
	public static List<RecommendGameData> recommendList;
	public static List<RecommendGameData> secondRecommendList;
	// 第一页
	public static int pageNum = 1;

	// 第二页数据
	public static int pageNum2 = 1;

	/**
	 * Last visible row index per tab, read in onScrollStateChanged to decide whether the list end
	 * is reached.
	 */
	private int lastPosition1, lastPosition2;

	private RecommendAdapter recommendAdapter;
	RecommendAdapter secondRecommendAdapter;

	final static int TAB_FIRST = 0;
	final static int TAB_SECOND = 1;

	Context context;//上下文会话
	Logger logger;//日志记录器
	
	CrossRecommendData homeInfo;
	
	private final String normalCircleResName = "dk_suspension_item_circle_normal";
	private final String selectCircleResName = "dk_suspension_item_circle_select";

	private int normalTextColor;
	private int selectedTextColor;
	/**
	 * Chooses which list, flag and page counter the scroll and footer logic use, and is sent as
	 * the first request parameter; switchTab itself does not change it.
	 */
	protected int tabType;

	/**
	 * When true, reaching the bottom shows an "all loaded" toast and removes the footer instead of
	 * requesting another page.
	 */
	boolean leftLoadedAll;// 列表全部加载完
	boolean rightLoadedAll;

	private int listHeight, listBottom;

	/**
	 * One-way gate cleared once the items are measured to fill the list's height; nothing in this
	 * class sets it back to true.
	 */
	private boolean canLoadMore = true;
	

	/**
	 * Copied from the suspend show type; 0 hides the right list in setData, and the value is
	 * passed to addTask on icon clicks.
	 */
	private int hasSecondTab = 1;

	/**
	 * A single footer instance is added to both lists, so changing its visibility affects
	 * whichever list is showing it.
	 */
	LinearLayout footerView = null;// 加载布局
	ProgressBar loadingProgress = null;
	
	private TextView tab1View;
	private TextView tab2View;
	LinearLayout containerLayout;
	
	
	/**
	 * Only stores the context and logger; views and resources are resolved later in
	 * onFinishInflate and the setup methods.
	 */
	public DKSuspensionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		logger = Logger.getLogger(DKSuspensionView.class.getSimpleName());
	}
	
	/**
     * 格式化下载次数 以w为单位
     */
    private int parseCount(String ciStr){
        // Returns the count in units of ten thousand, truncated: "25000" gives 2. A non-numeric or
        // null string prints a stack trace and gives 0.
        int count = 0;
        try{
            count = Integer.parseInt(ciStr);
            count = count/10000;
        }catch(Exception e){
            e.printStackTrace();
        }
        return count;
    }
	
	
	private View createItemView(RecommendGameData itemData)
	{
		// Inflated without a parent, so the LayoutParams passed to addView in setupPager decide
		// its size and margins.
		View itemView = inflater.inflate(ResourceHelper.getLayoutId(context,RECOMMEND_ITEM_LAYOUT),null);
		ImageView iconImageView = (ImageView) itemView.findViewById(ResourceHelper.getViewId(context, "dk_recommend_game_icon"));
		TextView titleTextView = (TextView) itemView.findViewById(ResourceHelper.getViewId(context, "dk_recommend_game_title"));
		TextView downloadCountTextView = (TextView) itemView.findViewById(ResourceHelper.getViewId(context, "dk_recommend_game_num_tv"));
		// Icons are registered in creation order, and setupPager relies on index i here matching
		// index i of its game list when it attaches tags and images.
		circleImageViews.add(iconImageView);
		titleTextView.setText(itemData.getGameName());
		
		return itemView;
	}
	
	/**
	 * Caches a row's child views in its tag so that recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		
		TextView titleView;
		TextView describeView;
		ImageView icon;
		TextView downloadButton;
		TextView numView;
	}
	
	/**
	 * Show type 0 and 1 pick different title layouts; any other value adds no title but still
	 * wires whatever tab, load and dot views exist.
	 */
	private void addTitleView(int showtype){
		View  title=null;
		if(showtype==0){
			title=LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), "dk_suspension_view_title1"), this,false);
		} else if (showtype==1) {
			title=LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), "dk_suspension_view_title2"), this,false);
		}
		
	
		
		if(title!=null){
		// Index 0 places the title above the children inflated from XML.
		addView(title, 0);
		}
		// findViewById searches the whole hierarchy, so these lookups also find views inside the
		// title that was just added; a layout without a view simply returns null and is skipped.
		refreshDotVisibility();
		
		View  loadView=findViewById(ResourceHelper.getViewId(context, "dk_suspension_load"));
		if(loadView!=null){
		loadView.setOnClickListener(new LoadClickListener(this));
		}
		//设置标签,是第一页标签还是第二页标签
		tab1View=(TextView) findViewById(ResourceHelper.getViewId(context, "dk_suspension_view2_tab1"));
		tab2View=(TextView) findViewById(ResourceHelper.getViewId(context, "dk_suspension_view2_tab2"));
		
		if(tab2View!=null){
		tab2View.setOnClickListener(new Tab2ClickListener(this));
		}
		if(tab1View!=null){
	    tab1View.setOnClickListener(new Tab1ClickListener(this));
		}
		
	}
	
	

	// 获取推荐游戏列表
	private void requestRecommendList() {
		// Offline, nothing is sent and the footer is hidden; footerView must already exist from
		// initLoadingView.
		if (NetworkChecker.isNetworkAvailable()) {
			String data = ClientInfo.getInstance().buildParams(new int[] { tabType, pageNum,10});
			logger.debug("-request pageNum is ="+ pageNum);
			HttpRequester.getInstance().request("https://gamesdk.m.recommend.example/standalone/getGameRecommendHotorBest", 46,data, requestCallback);
		} else {
			footerView.setVisibility(GONE);
		}
	}

	// 初始化资源
	private void initResources() {
		normalTextColor = Color.parseColor("#999999");
		selectedTextColor = Color.parseColor("#F70468");

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initLoadingView();
	}
	// 切换列表,选中tab时
	void switchTab(int tab) {
		// Returns early when the title has no tab views, for example when show type 1 did not
		// supply them.
		if(tab1View==null||tab2View==null) return;
		if (tab == TAB_FIRST) {
			tab1View.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_bg_suspention_title_select"));
			tab1View.setTextColor(selectedTextColor);
			leftListView.setVisibility(VISIBLE);
			rightListView.setVisibility(GONE);
			tab2View.setBackground(null);
			tab2View.setTextColor(normalTextColor);
		} else {
			tab2View.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_bg_suspention_title_select"));
			tab2View.setTextColor(selectedTextColor);
			rightListView.setVisibility(VISIBLE);
			leftListView.setVisibility(GONE);
			tab1View.setBackground(null);
			tab1View.setTextColor(normalTextColor);
		}
	}
	
	/**
	 * 列表点击监听
	 */
	AdapterView.OnItemClickListener itemClickListener=new RecommendItemClickListener(this);
	/**
	 * 列表滑动事件，根据翻到了哪一页再加载相应的数据
	 *
	 */
	private class ScrollListener implements
			android.widget.AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 把item的总数和当前列表中显示的item数量相加，如果等于列表中item的总数，表明下拉到列表最底部
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				if (canLoadMore) {
					int viewHeight = view.getHeight();
					int itemTotalHeight = 0;
					ListAdapter adapter = view.getAdapter();
					if (adapter != null) {
						// Builds a fresh view for every item and measures it unconstrained, so
						// itemTotalHeight is the height all rows need; once that reaches the
						// list's own height the list overflows and the footer logic starts.
						int count = adapter.getCount();
						for (int i = 0; i < count; i++) {
							View item = adapter.getView(i, null, view);
							try {
								item.measure(0, 0);
							} catch (Exception e) {
								e.printStackTrace();
								Logger.i("nullException");
							}
							// If measure threw, the view's measured height is added as it stands
							// after the exception.
							itemTotalHeight += item.getMeasuredHeight();
						}
					}

					if (itemTotalHeight >= viewHeight) {
						canLoadMore = false;
					}
				}
				if (!canLoadMore) {
					updateLoadMoreFooter(view);
				}
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a settled list triggers loading, so a fling past the bottom sends one request,
			// not one per frame.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				updateLoadMoreFooter(view);
				String data="";
				if (tabType == TAB_FIRST) {
					lastPosition1 = leftListView.getLastVisiblePosition();
					// getCount includes the footer: with 10 games and a footer the count is 11, so
					// a request goes out only when the last visible position is 10.
					if (lastPosition1 < leftListView.getCount() - 1) {
						logger.debug("---is last item position ---");
						return;
					}
					if (leftLoadedAll) {
						Toast.makeText(context, "已加载全部最新游戏", Toast.LENGTH_SHORT).show();
						if (leftListView.getFooterViewsCount() <= 0) {
							return;
						}
						leftListView.removeFooterView(footerView);
						return;
					}

					// The counter moves before the request is sent, so the next request asks for
					// the following page whether or not this one succeeds.
					pageNum ++;
					data = ClientInfo.getInstance().buildParams(new int[] { tabType, pageNum, 10});
					
					logger.debug("-request pageNum is ="+ pageNum);
				} else {
					lastPosition2 = rightListView.getLastVisiblePosition();
					// The right tab skips loading while its list is null.
					if (secondRecommendList == null) {
						return;
					}
					if (lastPosition2 < rightListView.getCount() - 1) {
						return;
					}
					if (rightLoadedAll) {
						Toast.makeText(context, "已加载全部热门游戏", Toast.LENGTH_SHORT).show();
						if (rightListView.getFooterViewsCount() <= 0) {
							return;
						}
						rightListView.removeFooterView(footerView);
						return;
					}
					pageNum2 = pageNum2+1;
					data = ClientInfo.getInstance().buildParams(new int[] { tabType, pageNum2,10});
					logger.debug("-request pageNum2 is ="+ pageNum2+" , data = "+data);
				}
				HttpRequester.getInstance().request("https://gamesdk.m.recommend.example/standalone/getGameRecommendHotorBest", 46, data,requestCallback);
				return;
			}
		}
	}

	/**
	 * 根据listView滑动状态，更换footerview
	 */
	private void updateLoadMoreFooter(AbsListView view) {
		// Offline the footer is left as it is.
		if (NetworkChecker.isNetworkAvailable()) {
				try {
					// Acts only when the footer's position is the last visible one; the branches
					// add the footer if the tab's list has none and is not fully loaded, and
					// otherwise return without showing the spinner once all is loaded.
					if (view.getPositionForView(footerView) == view.getLastVisiblePosition()) {
						if (tabType == TAB_FIRST) {
							if (leftListView.getFooterViewsCount() == 0 && !leftLoadedAll) {
								leftListView.addFooterView(footerView);
							} else if (leftListView.getFooterViewsCount() <= 0 || leftLoadedAll) {
								return;
							}
							footerView.setVisibility(View.VISIBLE);
							loadingProgress.setVisibility(View.VISIBLE);
						} else {
							if (rightListView.getFooterViewsCount() == 0 && !rightLoadedAll) {
								rightListView.addFooterView(footerView);
							} else if (rightListView.getFooterViewsCount() <= 0 || rightLoadedAll) {
								return;
							}
							footerView.setVisibility(View.VISIBLE);
							loadingProgress.setVisibility(View.VISIBLE);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					// If the position lookup throws, the footer is added and shown only when the
					// current tab's list has none and more pages remain.
					if (tabType == TAB_FIRST) {
						if (leftListView.getFooterViewsCount() == 0 && !leftLoadedAll) {
							leftListView.addFooterView(footerView);
							footerView.setVisibility(View.VISIBLE);
							loadingProgress.setVisibility(View.VISIBLE);
						}
					} else {
						if (rightListView.getFooterViewsCount() == 0 && !rightLoadedAll) {
							rightListView.addFooterView(footerView);
							footerView.setVisibility(View.VISIBLE);
							loadingProgress.setVisibility(View.VISIBLE);
						}
					}

				}
		}
	}

	class RecommendAdapter extends BaseAdapter {

		/**
		 * Holds the caller's list itself, so outside additions to that list show after
		 * notifyDataSetChanged.
		 */
		private List<RecommendGameData> items;

		public RecommendAdapter(List<RecommendGameData> list){
			items=list;
		}
		
		public RecommendGameData getItemAt(int position) {
			return items.get(position);
		}

		public void appendItems(List<RecommendGameData> moreItems) {
			items.addAll(moreItems);
			notifyDataSetChanged();
		}

		
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids are stable only while items are appended, not
			// inserted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = inflater.inflate(ResourceHelper.getLayoutId(context, "dk_suspension_item"), null);
				holder.titleView = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_suspension_item_tv"));
				holder.describeView = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_suspension_item_describe_tv"));
				holder.icon = (ImageView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_suspension_item_iv"));
				holder.downloadButton = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_suspension_item_ib"));
				holder.numView=(TextView) convertView.findViewById(ResourceHelper.getViewId(context, "dk_suspension_num_tv"));
				convertView.setTag(holder);
			} else {
				holder= (ViewHolder) convertView.getTag();
			}
			
			RecommendGameData item = getItemAt(position);
			
			
			// The top three rows get rank images numbered 01 to 03 and empty text; later rows show
			// the rank padded to two digits, so position 3 shows "04" and position 11 shows "12".
			if(position<3){
				holder.numView.setText("");
				String numberIndexResName="dk_rank_list_0"+(position+1);
				holder.numView.setBackgroundResource(ResourceHelper.getDrawableId(context, numberIndexResName));
			} else {
				// Clears the rank image a recycled row may carry from a top-three position.
				holder.numView.setBackground(null);
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setGroupingUsed(false);
				
				numberFormat.setMinimumIntegerDigits(2);
				String formatString=numberFormat.format(position+1);
				holder.numView.setText(formatString);
			}
			
			
			holder.titleView.setText(item.getGameName());
			
			
			try {
				// Any parse failure in this block is caught below, and the describe text keeps
				// whatever the row showed before.
				String formatSize=SingleSdkUtils.formatMegabytes(Long.parseLong(item.getApkSize()));
				String describeString="";
				if(TextUtils.isEmpty(item.getDownloadNum())){
					item.setDownloadNum(""+SingleSdkUtils.randomDelayMillis());
					describeString=""+SingleSdkUtils.randomDelayMillis()+"次下载"+"    "+formatSize;
					holder.describeView.setText(describeString);
				} else {
					
					// Worked example: "123456789" gives ciNum 12345 and yiNum 1, shown in units of
					// a hundred million; "56789" gives 5 in units of ten thousand; "2500" gives 0
					// for both and falls through to the raw count since it exceeds 1000.
					int ciNum=parseCount(item.getDownloadNum());
					int yiNum=parseCount(""+ciNum);
					
					if(yiNum>0){
						describeString=""+yiNum+"亿次下载"	+"    "+formatSize;
						holder.describeView.setText(describeString);
					} else {
						if(ciNum>0){
							describeString=""+ciNum+"万次下载"	+"    "+formatSize;
							holder.describeView.setText(describeString);
						} else {
							if(Integer.parseInt(item.getDownloadNum())>1000){
								describeString=""+item.getDownloadNum()+"次下载"	+"    "+formatSize;
								holder.describeView.setText(describeString);
							} else {
								item.setDownloadNum(""+SingleSdkUtils.randomDelayMillis());
								describeString=""+item.getDownloadNum()+"次下载"	+"    "+formatSize;
								holder.describeView.setText(describeString);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (NetworkChecker.isNetworkAvailable()) {			
				ImageLoader imageLoader= ImageLoaderManager.getInstance().getImageLoader();
				if (imageLoader != null) {
					imageLoader.displayImage(item.getGameIconUrl(), holder.icon);
				}
			}

			// A new listener is made on each bind, so a recycled button always downloads the row
			// it currently shows.
			ItemDownloadClickListener downloadClickListener = new ItemDownloadClickListener(item);
			holder.downloadButton.setOnClickListener(downloadClickListener);
			return convertView;
		}
	}

	private class ItemDownloadClickListener implements OnClickListener {
		private RecommendGameData gameItem = null;

		public ItemDownloadClickListener(RecommendGameData item) {
			gameItem = item;
		}

		@Override
		public void onClick(View view) {
			downloadGame(gameItem,true);
		}
	}

	/**
	 * 更新推荐列表
	 */
	void appendRecommendItems(List<RecommendGameData> items) {
		// tabType selects which static list gets the new page; removing the footer ends the
		// loading state before the adapter refreshes.
		if (tabType == TAB_FIRST) {
			recommendList.addAll(items);
			leftListView.removeFooterView(footerView);
			recommendAdapter.notifyDataSetChanged();
		} else {
			secondRecommendList.addAll(items);
			rightListView.removeFooterView(footerView);
			secondRecommendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Download path that starts the download directly instead of opening the download manager.
	 */
	void downloadItem(RecommendGameData gameData){
		downloadGame(gameData,false);
	}
	
	// 下载,点击弹出下载管理器或打开下载窗口
	private void downloadGame(RecommendGameData gameData, boolean isClickSuspensionPanel) {
		if (gameData != null) {
			// Repeated taps in quick succession are ignored before the popup is hidden.
			if (ClickUtil.isFastClick()) {
				return;
			}
			suspensionListener.hidePopup();
			RecommendDownloadManager dm = RecommendDownloadManager.getInstance();
			boolean started = dm.isTaskHandled(context,
					gameData.getGameId(),
					gameData.getApkName(), gameData.getApkSize(),
					gameData.getPackageName(), gameData.getVersionCode(), Constants.DOWNLOAD_SOURCE);
			// When isTaskHandled reports the game as already handled, no task is added.
			if (!started) {
				dm.addTask(suspensionListener, gameData, false);
				// Panel taps record a statistics event and open the download manager; other
				// callers start the download at once.
				if(isClickSuspensionPanel){
					StatisticsManager.getInstance().onEvent("statistics_suspend2_download", "", "", 1);
					dm.openDownloadManager(context);	
				} else {
					dm.startDownload(context);
				}
			}
		}
	}

	
	/**
	 * Requires the title views to be added first, so that switchTab below finds the tabs that
	 * addTitleView wired.
	 */
	public void setData(SuspensionWindow windowListener,CrossRecommendData suspensionWindowData){
		this.suspensionListener = windowListener;
		addTitleView(suspensionWindowData.getSuspendShowType());//设置title部分 ListTitleView
		recommendList = suspensionWindowData.getCommonGamesList();
		if (recommendList == null) {
			recommendList = new ArrayList<RecommendGameData>();
		}
		// Requests more data when too few items arrived: fewer than 3 when SCREEN_ORIENT is 0,
		// otherwise fewer than 5.
		if(DKSingleSDKSettings.SCREEN_ORIENT==0){
			if (recommendList == null || recommendList.size() < 3){//如果数据不够，就请求更多
				requestRecommendList();
			}
		} else {
			if (recommendList == null || recommendList.size() < 5){//如果数据不够，就请求更多
				requestRecommendList();
			}
		}
		
		hasSecondTab=suspensionWindowData.getSuspendShowType();
		leftListView = (ListView) findViewById(ResourceHelper.getViewId(context, "dk_suspension_item_lv"));//得到推荐列表
		rightListView=(ListView) findViewById(ResourceHelper.getViewId(context,"dk_suspension_item_lv2"));
		recommendAdapter = new RecommendAdapter(recommendList);//生成adapter
		// The footer is added before setAdapter, the order that older ListView versions require
		// for footers.
		leftListView.addFooterView(footerView);
		// Hidden until the scroll logic shows it.
		footerView.setVisibility(GONE);
		leftListView.setAdapter(recommendAdapter);
		listHeight = leftListView.getHeight();
		listBottom = leftListView.getBottom();
		// One scroll listener serves both lists; it routes by tabType, not by the list that fired.
		ScrollListener scrollListener = new ScrollListener();
		leftListView.setOnScrollListener(scrollListener);//设置了滚动监听
		leftListView.setOnItemClickListener(itemClickListener);//设置了列表点击监听
		rightListView.setOnItemClickListener(itemClickListener);//设置了列表点击监听
		rightListView.addFooterView(footerView);
		rightListView.setOnScrollListener(scrollListener);//设置了滚动监听

		if(hasSecondTab!=0){
			switchTab(TAB_FIRST);//显示第一页
		} else {
			rightListView.setVisibility(View.GONE);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void setupPager(SuspensionWindow windowListener,CrossRecommendData sData){
		this.suspensionListener=windowListener;
		this.homeInfo=sData;
		
		ViewPager contentViewPager=(ViewPager) findViewById(ResourceHelper.getViewId(context, "dk_suspension_vp"));
		if(sData!=null){
			hasSecondTab=sData.getSuspendShowType();
			
			
			//得到推荐游戏列表
			List<RecommendGameData> typeRecommendList =sData.getCommonGamesList();
			if (typeRecommendList == null) {
				typeRecommendList = new ArrayList<RecommendGameData>();
			}

			int pageShowCount=4;
			int recommendCount = typeRecommendList.size();
			// Rounds up: 9 games give 2 + 1 = 3 pages, the last holding one game; 0 games give no
			// pages and no dots.
			int pageCount = recommendCount/pageShowCount+(recommendCount%pageShowCount>0?1:0);
			
			LinearLayout circleLayout=(LinearLayout) findViewById(ResourceHelper.getViewId(context, "dk_suspension_circle_layout"));
		
			List<LinearLayout> inflateList=new ArrayList<LinearLayout>();
			List<ImageView> circleList=new ArrayList<ImageView>();
			
			LayoutParams itemLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// The dot size is 10 raw pixels, while the margins are converted from dp.
			LayoutParams circleLp=new LinearLayout.LayoutParams(10, 10);
			itemLp.setMargins(DeviceInfo.dpToPx(context, 10), 0, 0, 0);
			circleLp.setMargins(DeviceInfo.dpToPx(context, 5), 0, DeviceInfo.dpToPx(context, 5), 0);
			
			circleLayout.removeAllViews();
			inflateList.clear();
			circleList.clear();
			// Cleared so that indices restart at 0 for the icons createItemView registers below.
			circleImageViews.clear();
			
			for(int i=0;i<pageCount;i++){
				LinearLayout layout=new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				
				int startIndex=i*pageShowCount;
				// The inner bound of 4 matches pageShowCount, and the index check leaves the last
				// page short.
				for(int j=0;j<4;j++){
					int index=startIndex+j;
					if(index<recommendCount){
						View  itemView=createItemView(typeRecommendList.get(index));
						layout.addView(itemView,itemLp);
					}
				}
				
				ImageView imageView=new ImageView(context);
				// The first dot starts selected, matching PageChangeListener's initial
				// currentIndex of 0.
				if(i==0){
					imageView.setBackgroundResource(ResourceHelper.getDrawableId(context, selectCircleResName));
				} else {
					imageView.setBackgroundResource(ResourceHelper.getDrawableId(context, normalCircleResName));
				}
				circleList.add(imageView);
				circleLayout.addView(imageView,circleLp);
				inflateList.add(layout);
			}
			

			CirclePagerAdapter pagerAdapter=new CirclePagerAdapter(inflateList);
			contentViewPager.setAdapter(pagerAdapter);
			contentViewPager.setOnPageChangeListener(new PageChangeListener(circleList));
			// A lone dot is hidden because there is nothing to page between.
			if(circleList.size()==1){
				circleLayout.setVisibility(View.GONE);
			}
			
			
			ImageLoader loader= ImageLoaderManager.getInstance().getImageLoader();
			for(int i=0;i<typeRecommendList.size();i++){
				// Relies on createItemView having added exactly one icon per game in list order.
				ImageView imageView=circleImageViews.get(i);
				RecommendGameData gameData=typeRecommendList.get(i);
				// The game is stored in the tag so that onClick can recover it from the tapped
				// icon.
				imageView.setTag(gameData);
				imageView.setOnClickListener(this);
				if (NetworkChecker.isNetworkAvailable()) {
					if(loader!=null){
						loader.displayImage(gameData.getGameIconUrl(), imageView);
					}
				}
			}
		}
	}

	
	/**
	 * Pages are built up front; instantiateItem attaches the stored page and returns it as its
	 * key, and isViewFromObject matches by identity.
	 */
	private class CirclePagerAdapter extends PagerAdapter {

		private List<LinearLayout> pageViews;

		public CirclePagerAdapter(List<LinearLayout> views){
			pageViews=views;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	//寻呼监听
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		List<ImageView> images;
		int currentIndex;
		public PageChangeListener(List<ImageView> imageList){
			images=imageList;
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Marks the new page's dot first, then resets the old one, and remembers the new page for
		 * the next change.
		 */
		@Override
		public void onPageSelected(int position) {
			images.get(position).setBackgroundResource(ResourceHelper.getDrawableId(context, selectCircleResName));
			images.get(currentIndex).setBackgroundResource(ResourceHelper.getDrawableId(context, normalCircleResName));
			currentIndex=position;
		}

	}
	
	private List<ImageView> circleImageViews=new ArrayList<ImageView>();
	
	
	
	@Override
	public void onClick(View view) {
		// Acts only on icons that carry this id and a RecommendGameData tag, as set up by
		// setupPager.
		int circleResId=ResourceHelper.getViewId(context, "dk_recommend_game_icon");
		if(view.getId()==circleResId){
			if(view.getTag() instanceof RecommendGameData){
				RecommendGameData gameData=(RecommendGameData) view.getTag();
				RecommendDownloadManager dm = RecommendDownloadManager.getInstance();
				boolean started = dm.isTaskHandled(context,
						gameData.getGameId(),
						gameData.getApkName(), gameData.getApkSize(),
						gameData.getPackageName(), gameData.getVersionCode(), Constants.CLICK_SOURCE);
				// Uses the click source constant and passes hasSecondTab to addTask, unlike the
				// list download path.
				if (!started) {
					dm.addTask(suspensionListener, gameData, false,hasSecondTab);
					dm.startDownload(context);	
				}
			}
		}
	}
	
	//*********************************装载布局**********************************************

	//加载布局
	private void initLoadingView() {
	    // Inflated once and reused as the footer for both lists.
	    footerView = (LinearLayout) inflater.inflate(ResourceHelper.getLayoutId(context,"dk_suspension_progress_load"), null);
		loadingProgress=(ProgressBar) footerView.findViewById(ResourceHelper.getViewId(context, "dk_loadingImageView"));
	}
	
	//根据下载结果刷新
	public void refreshDotVisibility(){
		View dotView=findViewById(ResourceHelper.getViewId(context, "dk_suspension_view2_dot"));
		if(dotView!=null){
			List<DownloadEntity> downloads=DownloadManager2.getUncompleteDownloads();
			// The dot shows while at least one download is unfinished; INVISIBLE keeps its layout
			// space when hidden.
			if(downloads!=null&&downloads.size()>0){
				dotView.setVisibility(View.VISIBLE);
			} else {
				dotView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	
	
	//****************************初始化布局***********************************************

	@Override
	protected void onFinishInflate() {
		// Runs after the XML children exist, creating the inflater and footer that setData and
		// setupPager need.
		super.onFinishInflate();
		initResources();
	}
	

	//**********************网络请求,得到推荐游戏列表*********************
	RequestCallback requestCallback=new RecommendRequestCallback(this);
}
