/*
 * Backs a sticky-header list of Aria download entries: it splits rows into a finished group
 * (states 3 and 5) and an unfinished group, and draws each row's icon, name, progress, status text
 * and action button. The entry list and a URL-to-index map are shared state, and every reorder or
 * removal rebuilds the map. setProgress uses the map to find one row and redraw it without a full
 * refresh. updateState reorders or removes rows as tasks change state; each row's button starts,
 * pauses, installs or opens its task, and the delete icon cancels it after a confirm dialog. A
 * static 500 ms window debounces button taps across all instances.
 */
package com.bridetra.sdk.download.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.util.CommonUtil;
import com.bridetra.sdk.download.DownloadWapper;
import com.bridetra.sdk.download.ui.widget.StickyListHeadersAdapter;
import com.bridetra.sdk.download.ui.widget.StickyListHeadersListView;
import com.bridetra.sdk.download.ui.widget.XCRoundRectImageView;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.sdk.download.utils.NetWorkUtil;
import com.bridetra.sdk.download.utils.PackageUtil;
import com.bridetra.sdk.download.utils.PicassoUtil;
import com.bridetra.platform.single.util.ResourceHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rows are drawn from mPlanDetails in list order, and getItemId returns the position, so item ids
 * shift whenever rows are reordered or removed.
 */
public class LangyaAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private List<DownloadEntity> mPlanDetails;
	private LayoutInflater inflater;
	private Activity mContext;
	/**
	 * Maps each entry's download URL to its index in mPlanDetails; it must be rebuilt after any
	 * change to the list order, or setProgress would overwrite the wrong row.
	 */
	private Map<String, Integer> mPositions = new ConcurrentHashMap<>();
	/**
	 * Built once and reused for every row, so all rows share the same span colour.
	 */
	private ForegroundColorSpan foregroundColorSpan = null;
	/**
	 * Scratch counters, recomputed from the whole list each time a header is bound.
	 */
	private int completeNum = 0;
	private int noCompleteNum = 0;
    /**
     * Static, so the tap window is shared by every adapter instance and every caller of
     * isClickAllowed.
     */
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;
    public static boolean isFlowDown = false;


	/**
	 * With duplicate URLs, later puts overwrite earlier ones, so the map keeps the last index;
	 * ConcurrentHashMap rejects null keys, so a null download URL throws here.
	 */
	public LangyaAdapter(Activity mContext, List<DownloadEntity> mPlanDetails) {
		this.mContext = mContext;
		foregroundColorSpan = new ForegroundColorSpan(this.mContext.getResources().getColor(ResourceHelper.getColorId(mContext,"dk_title_color_red")));
		this.inflater = LayoutInflater.from(mContext);
		this.mPlanDetails = mPlanDetails;
		int i = 0;
		for (DownloadEntity data : mPlanDetails) {
			mPositions.put(data.getDownloadUrl(), i++);
		}
	}

	/**
	 * 更新下载进度
	 */
	public synchronized void setProgress(StickyListHeadersListView stickyListHeadersListView,DownloadEntity entity) {
		// -1 marks an unknown URL, so progress for a task not in the list is ignored.
		int index = -1;
		if(mPositions.containsKey(entity.getDownloadUrl())){
			index=mPositions.get(entity.getDownloadUrl());
		}
		// The size check guards against a map that is out of step with the list.
		if (index != -1 && index < mPlanDetails.size()) {
			// Replaces the stored object so that later binds of this row read the new progress and
			// state.
			mPlanDetails.set(index, entity);
			updateView(stickyListHeadersListView,index);
		}
	}

	/**
	 * 更新状态
	 */
	public synchronized void updateState(DownloadEntity data){
		// State 8 drops every row whose URL matches, then rebuilds the index map and refreshes the
		// whole list.
		if (data.getState() == 8) {
			mPositions.clear();
			// Iterating backwards lets remove(i) shift only rows that have already been visited,
			// so no match is skipped.
			for (int i =  mPlanDetails.size() - 1; i >= 0; i--) {
				DownloadEntity entity = mPlanDetails.get(i);
				if(entity.getDownloadUrl().equals(data.getDownloadUrl())){
					mPlanDetails.remove(i);//移除
				}
			}
			//更新顺序
			int i = 0;
			for (DownloadEntity entity : mPlanDetails) {
				mPositions.put(entity.getDownloadUrl(), i++);
			}
			notifyDataSetChanged();
		} else if (data.getState() == 3||data.getState() == 5||data.getState() == 10) {
			// Removing the first equal element and appending data moves the row to the end; if no
			// equal element is present, data is simply appended, which grows the list.
			mPositions.clear();
			/**如果任务完成，如果在列表中先移除，再添加完成任务到数组末尾*/
			mPlanDetails.remove(data);
			mPlanDetails.add(data);
			int i = 0;
			for (DownloadEntity entity : mPlanDetails) {
				mPositions.put(entity.getDownloadUrl(), i++);
			}
			notifyDataSetChanged();
		}else{
			int index = -1;
			if(mPositions.containsKey(data.getDownloadUrl())){
				index=mPositions.get(data.getDownloadUrl());
			}
			// Unknown URLs stop here, so neither the swap below nor a refresh happens for them.
			if (index == -1 || index >= mPlanDetails.size()) {
				return;
			}
			//将完成的任务移至底部，其他正在下载和等待的任务顺序不变
			for (int i = mPlanDetails.size()-1; i >= 0; i--) {
				// Walking from the end, each row not in state 3 or 5 is swapped with the nearest
				// state-3-or-5 row before it, pushing finished rows down. Example: states [3, 2]
				// become [2, 3] at i=1, and i=0 then finds nothing earlier. State 10 is not
				// treated as finished here.
				DownloadEntity entity1 = mPlanDetails.get(i);
				if (entity1.getState() == 3||entity1.getState() == 5) {
				    continue;	
				}
				for (int k = i - 1; k >= 0; k--) {
					DownloadEntity entity2 = mPlanDetails.get(k);
					if (entity2.getState() == 3||entity2.getState() == 5) {
						//先交换数据
						mPlanDetails.set(i, entity2);
						mPlanDetails.set(k, entity1);
						break;
					}
				}
			}
			//更新顺序
			mPositions.clear();
			// Indexes are renumbered after the swaps so that setProgress keeps finding the moved
			// rows.
			int i = 0;
			for (DownloadEntity entity : mPlanDetails) {
				mPositions.put(entity.getDownloadUrl(), i++);
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * @description 更新进度
	 */
	private void updateView(StickyListHeadersListView headerView,int p) {

		// Maps the adapter position to a child of the visible list: for p=7 and first visible
		// position 4, child 3 is redrawn.
		int visiblePosition = headerView.getFirstVisiblePosition();
		int offset = p - visiblePosition;
		// 只有在可见区才更新
		if (offset < 0) {
			return;
		}
		// A null child is ignored by updateItemView, so a row not on screen gets its data replaced
		// but is not redrawn until it is bound again.
		View view = headerView.getChildAt(offset);
		updateItemView(view, p);

	}

	/**
	 * Redraws one row in place, reusing the binding that getView uses.
	 */
	private void updateItemView(View view, int p) {
		if (view == null) {
			return;
		}
		// A view without a holder tag gets one built and attached, so later updates skip the
		// findViewById lookups.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			initHolder(view, viewHolder);
			view.setTag(viewHolder);
		}
		setData(viewHolder, p);
	}

	/**
	 * Resolves the row's child views by resource name through ResourceHelper, so the layout must
	 * contain views with these names.
	 */
	private void initHolder(View view, ViewHolder viewHolder) {

		viewHolder.img_plan = (XCRoundRectImageView) view
				.findViewById(ResourceHelper.getViewId(mContext,"manager_activity_download_list_item_icon"));
		viewHolder.text_plan_name = (TextView) view
				.findViewById(ResourceHelper.getViewId(mContext,"manager_activity_download_list_item_name"));

		viewHolder.state_tv = (TextView) view.findViewById(ResourceHelper
				.getViewId(mContext,"manager_activity_download_list_item_text_percent"));

		viewHolder.progress_tv = (TextView) view.findViewById(ResourceHelper
				.getViewId(mContext,"manager_activity_download_list_item_text_progress"));

		viewHolder.progressBar = (ProgressBar) view.findViewById(ResourceHelper
				.getViewId(mContext,"manager_activity_download_list_item_progress"));
		viewHolder.downloadBtn = (Button) view.findViewById(ResourceHelper.getViewId(mContext,"btn_game_download_text"));

		viewHolder.img_delete_download = (ImageView) view.findViewById(ResourceHelper
				.getViewId(mContext,"img_delete_download"));
	}

	@Override
	public int getCount() {
		return mPlanDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlanDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reorders.
		return position;
	}

	/**
	 * Recycled rows keep their holder in the tag, and only new rows are inflated and looked up.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(ResourceHelper
					.getLayoutId(mContext,"dk_dl_manager_activity_download_list_item"), parent, false);

			initHolder(convertView, holder);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		setData(holder, position);
		return convertView;
	}
	
	
	private void setData(final ViewHolder viewHolder, final int position){

        // A null entry leaves the recycled row showing whatever it showed before.
        final DownloadEntity entity = mPlanDetails.get(position);

        if(null == entity){
            return;
        }
        String speed = null;
        String size = null;
        String buttonText = "";
        final long fileSize = entity.getFileSize();

        PicassoUtil.getInstance(mContext).getImageLoader().displayImage(entity.getIconUrl(),viewHolder.img_plan);

        long current = entity.getCurrentProgress();

        int progress = 0;

        // The progress is computed in long before the cast: current 250 of fileSize 1000 gives 25.
        // A size of 0 leaves the progress at 0 instead of dividing by zero.
        if (fileSize != 0)
            progress = (int) (current * 100 / fileSize);

        viewHolder.progressBar.setProgress(progress);

        // Every ".apk" substring is removed, so "game.apk" shows as "game".
        viewHolder.text_plan_name.setText(entity.getFileName().replace(".apk", ""));
        String current_size = covertCurrentSize(current);
        // A file size of exactly 1 makes size read 0.0B, and the finished-state labels below reuse
        // that text.
        if(String.valueOf(fileSize).equals("1")){
            size = "0.0B";

            SpannableString strData = new SpannableString(current_size + "/" + size);
            strData.setSpan(foregroundColorSpan, 0, current_size.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            viewHolder.progress_tv.setVisibility(View.INVISIBLE);
        }else{
            size = CommonUtil.formatFileSize(fileSize);
            SpannableString strData = new SpannableString(current_size + "/" + size);
            // Colours only the current-size part: for "1.5 MB/10 MB" the span covers the
            // characters before the slash.
            strData.setSpan(foregroundColorSpan, 0, current_size.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.progress_tv.setVisibility(View.VISIBLE);
            viewHolder.progress_tv.setText(strData);
        }

        // Rows are recycled, so the status colour is reset to gray and the progress bar shown
        // before each state; only the downloading branch turns it blue, the finished ones hide the bar.
        setPercentTVColorGray(viewHolder.state_tv);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        // Each state sets the button label, the button colours and the status text; the comments
        // on the cases give their meaning.
        switch (entity.getState()) {
            case 2:
            case 21:
            case 22:// 下载中

                viewHolder.progressBar.setVisibility(View.VISIBLE);
                speed = entity.getConvertSpeed();
                buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_label_pause");
                setBtnStateColorNormal(viewHolder.downloadBtn);
                viewHolder.state_tv.setText(speed);
                setPercentTVColorBlue(viewHolder.state_tv);

                break;
            case 3:
            case 10:// 安装之前的下载完成


                // Installation is checked first, so an installed package shows "open" even while
                // in state 10.
                if(entity.isInstalled()){

                    buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_label_open");

                    viewHolder.state_tv.setText(size+"  "
                            + ResourceHelper.getStringValue(mContext,"dk_dl_label_installed"));
                    setBtnStateColorGreen(viewHolder.downloadBtn);
                }else if (entity.getState()==10){
                    buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_checking");
                    viewHolder.state_tv.setText(size+"  "
                            + ResourceHelper.getStringValue(mContext,"dk_dl_checking"));
                    setBtnStateColorBlue(viewHolder.downloadBtn);
                }else{
                    buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_install");
                    viewHolder.state_tv.setText(size+"  "
                            + ResourceHelper.getStringValue(mContext,"dk_dl_label_pre_install"));
                    setBtnStateColorBlue(viewHolder.downloadBtn);
                }
                // Setting the progress to 100 before hiding the bar leaves it full if a later
                // state shows it again.
                viewHolder.progressBar.setProgress(100);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progress_tv.setVisibility(View.GONE);
                break;
            case 7:// 出错
                buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_label_try_again");
                setBtnStateColorNormal(viewHolder.downloadBtn);
                // This overload takes a string resource id from getStringId, unlike the other
                // cases, which set resolved text.
                viewHolder.state_tv.setText(ResourceHelper.getStringId(mContext,"dk_dl_label_failed"));
                break;
            case -1:// 未开始下载
                buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_label_download_begin");
                viewHolder.state_tv.setText(ResourceHelper.getStringId(mContext,"dk_dl_label_waiting_state"));
                setBtnStateColorNormal(viewHolder.downloadBtn);
                break;
            case 6:// 暂停

                buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_label_resume");
                viewHolder.state_tv.setText(ResourceHelper.getStringId(mContext,"dk_dl_label_pausing"));
                setBtnStateColorBlue(viewHolder.downloadBtn);

                break;
            case 5:// 已安装
                buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_label_open");
                viewHolder.state_tv.setText(size+"  "+
                        ResourceHelper.getStringValue(mContext,"dk_dl_label_installed"));
                setBtnStateColorGreen(viewHolder.downloadBtn);
                viewHolder.progressBar.setProgress(100);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progress_tv.setVisibility(View.GONE);
                break;
            case 1:// 等待中
                buttonText = ResourceHelper.getStringValue(mContext,"dk_dl_label_waiting");
                setBtnStateColorNormal(viewHolder.downloadBtn);
                viewHolder.state_tv.setText(ResourceHelper.getStringId(mContext,"dk_dl_label_waiting_state"));

                break;
            // Any other state, such as 8, leaves buttonText empty, so the button shows no label.
            default:
                break;

        }
        viewHolder.downloadBtn.setText(buttonText);
        // New listeners are attached on every bind, capturing the entity and position of the
        // current bind, so a recycled view never acts on its previous row.
        viewHolder.downloadBtn.setOnClickListener(new BtClickListener(entity));
        viewHolder.img_delete_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog(entity,position);
            }
        });
    }

    /**
     * Normal style: the plain button shape with dark text, used for the downloading, error,
     * waiting and not-started states.
     */
    private void setBtnStateColorNormal(Button btn){
        btn.setBackgroundResource(ResourceHelper.getDrawableId(mContext,"dk_download_buttonshape"));
        btn.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId(mContext,"dk_color_333333")));
    }

    /**
     * Selected shape with white text, used for paused, install and checking.
     */
    private void setBtnStateColorBlue(Button btn){
        btn.setBackgroundResource(ResourceHelper.getDrawableId(mContext,"dk_download_buttonshape_selected"));
        btn.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId(mContext,"dk_color_ffffff")));
    }

    /**
     * Open shape with white text, used for installed packages.
     */
    private void setBtnStateColorGreen(Button btn){
        btn.setBackgroundResource(ResourceHelper.getDrawableId(mContext,"dk_download_buttonshape_open"));
        btn.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId(mContext,"dk_color_ffffff")));
    }

    private void setPercentTVColorGray(TextView tv){
        tv.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId(mContext,"dk_donwload_gray_tv")));
    }

    private void setPercentTVColorBlue(TextView tv){
        tv.setTextColor(mContext.getResources().getColor(ResourceHelper.getColorId(mContext,"dk_donwload_blue")));
    }
	
	/**
	 * Caches a row's child views; it is stored in the row's tag by getView or updateItemView.
	 */
	class ViewHolder {
		
		XCRoundRectImageView img_plan;
		TextView text_plan_name;
		TextView state_tv;
		TextView progress_tv;
		ProgressBar progressBar;
		Button downloadBtn;
        ImageView img_delete_download;
	}

    /**
     * 展示确认删除下载任务
     */
    private void showDeleteConfirmDialog(final DownloadEntity entity, final int position){
        // Cancelable, so back or an outside tap closes the dialog without deleting anything.
        final Dialog confirmDialog = new Dialog(mContext, ResourceHelper.getStyleId(mContext,"dk_dl_style_dialog_style_zoom"));
        confirmDialog.setCancelable(true);
        View clearView = View.inflate(mContext, ResourceHelper.getLayoutId(mContext,"dk_custom_delete_confirm_dialog_layout"), null);

        TextView dialog_button_left = (TextView) clearView.findViewById(ResourceHelper.getViewId(mContext, "dialog_button_left"));
        TextView dialog_button_right = (TextView) clearView.findViewById(ResourceHelper.getViewId(mContext, "dialog_button_right"));

        dialog_button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });

        // The confirm button reports the delete event, cancels and removes the task, and then
        // closes the dialog.
        dialog_button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTAReportUtil.getInstance(mContext).reportKVEvent("downmanager_delete");
                removeTaskInList(entity,position);
                confirmDialog.dismiss();

            }
        });

        // The content is wrapped to its own size instead of filling the dialog window.
        confirmDialog.addContentView(clearView, new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        confirmDialog.show();

    }

    /**
     * Reached only from the delete dialog's confirm button.
     */
    private void removeTaskInList(DownloadEntity entity,int position){
        // Cancels the Aria task, then drops the row from the list and reindexes the rest.
        Aria.download(mContext).load(entity).cancel();
        mPlanDetails.remove(entity);
        mPositions.clear();
        int i = 0;
        for (DownloadEntity e : mPlanDetails) {
            mPositions.put(e.getDownloadUrl(), i++);
        }
        notifyDataSetChanged();
    }
	
	/**
	 * Negative progress shows as a bare "0", without a unit.
	 */
	private String covertCurrentSize(long current_size){
		if(current_size<0){
			return "0";
		}
		return CommonUtil.formatFileSize(current_size);
	}

    /**
     * Without a valid network this returns quietly; the click handler has already saved state 2
     * before calling it.
     */
    private void start(DownloadEntity data) {
        if (!NetWorkUtil.networkValid(mContext)) {
            return;
        }
        DownloadWapper.startDownLoad(mContext, data);
    }

    /**
     * Pauses by URL, whereas removeTaskInList cancels by entity.
     */
    private void stop(DownloadEntity data) {
        Aria.download(mContext)
                .load(data.getDownloadUrl())
                .pause();
    }
	
	/**
	 * The group count is recomputed by scanning every entry on each bind. Example: states [2, 6,
	 * 3] give the unfinished header (2) and the finished header (1).
	 */
	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		HeaderViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(ResourceHelper.getLayoutId(mContext,"proj_plans_header"), parent,false);

			viewHolder = new HeaderViewHolder();

			viewHolder.text = (TextView) convertView.findViewById(ResourceHelper.getViewId(mContext,"text1"));

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (HeaderViewHolder) convertView.getTag();

		}
		if(getHeaderId(position)==1){
			completeNum = 0;
			for (DownloadEntity entity : mPlanDetails) {
				if (entity.getState() == 3 || entity.getState() == 5) {
					completeNum++;
				}
			}
			viewHolder.text.setText(ResourceHelper.getStringValue(mContext,"dk_dl_label_complete")+ "(" + completeNum + ")");
		}else{
			noCompleteNum = 0;
			for (DownloadEntity entity : mPlanDetails) {
				if (entity.getState() != 3 && entity.getState() != 5) {
					noCompleteNum++;
				}
			}
			viewHolder.text.setText(ResourceHelper.getStringValue(mContext,"dk_dl_label_downloading")+ "(" + noCompleteNum + ")");
		}
		return convertView;
	}
	
	/**
	 * Only states 3 and 5 get header id 1; all other states, including 10, fall under the
	 * unfinished header 0.
	 */
	@Override
	public long getHeaderId(int position) {
		if(mPlanDetails.get(position).getState() == 3
				||mPlanDetails.get(position).getState() == 5){
			return 1;
		}else {
			return 0;
		}
	}
	
	class HeaderViewHolder {

		TextView text;
	}

    /**
     * Holds the entity from the bind that created it and reads its state at tap time, which is the
     * state the row was drawn from unless something else has changed it since.
     */
    private class BtClickListener implements View.OnClickListener{
        private DownloadEntity data;
        BtClickListener(DownloadEntity data){
            this.data = data;
        }
        @Override
        public void onClick(View v) {
            // Proceeds only when isClickAllowed reports enough time since the previous tap.
            if (!isClickAllowed()) {
                return;
            }
            // A state is chosen and saved with update() before Aria is started or paused, so the
            // stored entity changes even if the start call returns early.
            switch (data.getState()) {
                case -1:
                case 22:
                case 7:
                    // Not started, error, state 22 and paused are all resumed the same way: the
                    // manual-pause flag is cleared, the state is set to 2, and the download
                    // starts.
                    data.setManualPause(false);
                    data.setState(2);
                    data.update();
                    start(data);
                    break;
                case 6:
                    data.setManualPause(false);
                    data.setState(2);
                    data.update();
                    start(data);
                    break;
                case 1:
                    // Waiting and downloading both become state 6 with the manual-pause flag set,
                    // and only the downloading case also reports an event.
                    data.setState(6);
                    data.setManualPause(true);
                    data.update();
                    stop(data);
                    break;
                case 2:
                    MTAReportUtil.getInstance(mContext).reportKVEvent("downmanager_pause");
                    data.setState(6);
                    data.setManualPause(true);
                    data.update();
                    stop(data);
                    break;
                // Finished: the app opens if it is installed, else the APK is installed if it
                // checks as valid, else the file is downloaded again from state 2.
                case 3:
                    if (PackageUtil.isInstalled(mContext, data.getPackageName())){
                        PackageUtil.openApp(mContext, data.getPackageName());
                    } else if (PackageUtil.isApkValid(mContext, data.getDownloadPath())) {
                        MTAReportUtil.getInstance(mContext).reportKVEvent("downmanager_install");
                        PackageUtil.installApk(mContext, data.getDownloadPath());
                    } else {
                        data.setState(2);
                        data.setManualPause(false);
                        data.update();
                        start(data);
                    }
                    break;
                // An installed entry whose package is no longer found does nothing on tap.
                case 5:
                    if (PackageUtil.isInstalled(mContext, data.getPackageName())) {
                        PackageUtil.openApp(mContext, data.getPackageName());
                    }
                    break;
                // States 21 and 10 fall here, so their button does nothing.
                default:
                    break;
            }
        }
    }

    /* 判定快速点击 */
    public static boolean isClickAllowed() {
        // Example with a previous tap at 1000 ms: a tap at 1300 is refused (300 < 500), and a tap
        // at 1600 is allowed (exactly 500).
        long currentTime = System.currentTimeMillis();
        boolean isClick;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isClick = true;
        } else {
            isClick = false;
        }
        // The time is recorded even for refused taps, so taps every 300 ms keep being refused
        // until a 500 ms gap occurs.
        lastClickTime = currentTime;
        return isClick;
    }
}
