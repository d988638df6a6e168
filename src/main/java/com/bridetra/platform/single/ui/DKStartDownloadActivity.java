package com.bridetra.platform.single.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one game's details from a RecommendGameData passed in the intent: name, optional
 * description, icon and size in megabytes. It then starts its download through DownloadManager2.
 * onCreate reads the game data, the download type and the shared CrossRecommendData before
 * inflating the layout, and initView then needs all of them. Both download buttons end in
 * startDownload, which records statistics keyed by the download type only once a download has
 * started. The close and back images finish the screen.
 */
public class DKStartDownloadActivity extends DKBaseActivity implements OnClickListener,OnTouchListener {
	private Logger logger = Logger.getLogger(DKStartDownloadActivity.class
			.getSimpleName());

	private TextView gameNameView;
	private TextView gameContentView;
	private TextView gameSizeView;
	private ImageView gameImage;
	/**
	 * Read from a serializable extra in onCreate. initView and startDownload use it without a null
	 * check, so the extra must be present.
	 */
	private RecommendGameData gameData;
	private CrossRecommendData crossData;
	private TextView headTitleView;
	private ImageView closeImage;
	private ImageView backImage;
	/**
	 * Defaults to 0 when the extra is missing. statisticDownLoad records nothing for a value that
	 * matches none of its Constants types.
	 */
	private int downloadType;

	private Button normalBtn;
	private Button startSaveBtn;

	private void initView() {
		gameNameView = (TextView) findViewById(ResourceHelper.getViewId(this,
				"txtGameName"));
		gameContentView = (TextView) findViewById(ResourceHelper.getViewId(this,
				"txtGameContent"));
		gameSizeView = (TextView) findViewById(ResourceHelper.getViewId(this,
				"txtGameSize"));
		gameImage = (ImageView) findViewById(ResourceHelper.getViewId(this,
				"gameImage"));
		headTitleView = (TextView) findViewById(ResourceHelper
				.getViewId(this, "dkMainHeadTxt"));

		gameNameView.setText(gameData.getGameName());
		headTitleView.setText("游戏介绍");
		String des = gameData.getGameDesc();
		// A null description hides the text view. Any non-null string, including an empty one,
		// keeps it visible.
		if (des != null) {
			logger.debug("initView  des != null");
			gameContentView.setVisibility(View.VISIBLE);
			gameContentView.setText(des);
		} else {
			gameContentView.setVisibility(View.GONE);
		}
		// The icon is requested only when the network is up and a loader exists. Otherwise the
		// image view keeps whatever the layout gives it.
		if (NetworkChecker.isNetworkAvailable()) {
			ImageLoader imageLoader = ImageLoaderManager.getInstance()
					.getImageLoader();
			if (imageLoader != null) {
				imageLoader.displayImage(gameData.getGameIconUrl(), gameImage);
			}
		}
		// The size string must be numeric, because Long.valueOf throws on anything else. The
		// result of toMegabytes is printed with String.valueOf and followed by "M". For example, a
		// return of 12 shows "12M".
		StringBuffer size = new StringBuffer(String.valueOf(SingleSdkUtils
				.toMegabytes(Long.valueOf(gameData.getApkSize()))));
		size.append("M");
		gameSizeView.setText(size.toString());
		closeImage = (ImageView) findViewById(ResourceHelper.getViewId(this,
				"dkMainHeadClose"));
		closeImage.setVisibility(View.VISIBLE);
		closeImage.setOnClickListener(this);
		backImage = (ImageView) findViewById(ResourceHelper.getViewId(this,
				"dkMainHeadBack"));
		backImage.setOnClickListener(this);
		startSaveBtn = (Button) findViewById(ResourceHelper.getViewId(this,
				"startAndSaveDownloadbtn"));
		// This button is wired with a touch listener instead of a click listener, so its downloads
		// go through onTouch.
		startSaveBtn.setOnTouchListener(this);
		normalBtn = (Button) findViewById(ResourceHelper.getViewId(this,
				"nomalDownloadbtn"));
		normalBtn.setOnClickListener(this);
		// Both conditions must hold to show two buttons, labelled save and normal. Otherwise only
		// the start button shows, with the plain start-download label.
		if (crossData != null && gameData.getIsSupportHDown() == 1) {
			logger.debug("initView  mCrossData != null && mDLdata.getHdownFlag() == 1");
			normalBtn.setVisibility(View.VISIBLE);
			startSaveBtn.setText(ResourceHelper.getStringId(this,
					"dk_saveDownload"));
			normalBtn.setText(ResourceHelper.getStringId(this,
					"dk_normalDownload"));

		} else {
			normalBtn.setVisibility(View.GONE);
			startSaveBtn.setText(ResourceHelper.getStringId(this,
					"dk_txt_start_download"));
		}

	}

	/**
	 * Each matched type sends one onEvent and one recordVisit. The last onEvent argument is the
	 * only difference within each pair: ads first sends 2 and ads second sends 1, while
	 * single-game first sends 1 and single-game second sends 2. Suspend and boutique share visit
	 * code 10004 with the single-game types.
	 */
	private void statisticDownLoad(String id) {
		logger.debug("statisticDownLoad  gameid = " + id + " mType = "
				+ downloadType);
		if (downloadType == Constants.TYPE_ADS_FIRST) {
			StatisticsManager.getInstance().onEvent("ads_download", id, "",
					2);
			StatisticsManager.getInstance().recordVisit(this,
					"10007", id);
		} else if (downloadType == Constants.TYPE_ADS_SECOND) {
			StatisticsManager.getInstance().onEvent("ads_download", id, "",
					1);
			StatisticsManager.getInstance().recordVisit(this,
					"10007", id);
		} else if (downloadType == Constants.TYPE_INADS) {
			StatisticsManager.getInstance().onEvent("inads_download", id, "",
					1);
			StatisticsManager.getInstance().recordVisit(this,
					"10008", id);
		} else if (downloadType == Constants.TYPE_NOTICE) {
			StatisticsManager.getInstance().onEvent("notice_download", id, "",
					1);
			StatisticsManager.getInstance().recordVisit(this,
					"10009", id);
		} else if (downloadType == Constants.TYPE_SINGLE_GAME_FIRST) {
			StatisticsManager.getInstance()
					.onEvent("statistics_single_game_download", id, "",
							1);
			StatisticsManager.getInstance().recordVisit(this,
					"10004", id);
		} else if (downloadType == Constants.TYPE_SINGLE_GAME_SECOND) {
			StatisticsManager.getInstance()
					.onEvent("statistics_single_game_download", id, "",
							2);
			StatisticsManager.getInstance().recordVisit(this,
					"10004", id);
		} else if (downloadType == Constants.TYPE_SUSPEND2) {
		    StatisticsManager.getInstance().onEvent(
                    "statistics_suspend2_download", id, "",
                    1);
            StatisticsManager.getInstance().recordVisit(this,
                    "10004", id);
		}else if (downloadType == Constants.TYPE_BOUTIQUE) {
		    StatisticsManager.getInstance().onEvent(
                    "statistics_boutique_download", id, "",
                    1);
            StatisticsManager.getInstance().recordVisit(this,
                    "10004", id);
		}
	}

	private void startDownload() {
		String logoUrl = gameData.getGameIconUrl();
		String apkName = gameData.getApkName();
		String gameId = gameData.getGameId();
		String gameName = gameData.getGameName();
		String downloadUrl = gameData.getGameDownloadUrl();
		String packagename = gameData.getPackageName();
		// Long.parseLong runs before the guard below, so a missing or non-numeric size throws even
		// when no download would start.
		long filesize = Long.parseLong(gameData.getApkSize());
		gameData.getExtraTag();
		// A download starts only when apk name, game id and download URL are non-null and the
		// click is not too fast. Statistics are recorded only in that same case.
		if (apkName != null && gameId != null && downloadUrl != null
				&& !ClickUtil.isFastClick()) {
			// The size goes back out as a decimal string, and the finish callback holds this
			// activity.
			DownloadManager2.startDownload(DKStartDownloadActivity.this,
					packagename, gameName, gameId, filesize + "", downloadUrl,logoUrl,
					new DownloadFinishCallback(DKStartDownloadActivity.this));
			statisticDownLoad(gameId);
		}
	}

	@Override
	public void onClick(View view) {
		// IDs are resolved by name at runtime through ResourceHelper, so they are looked up on
		// every click instead of being compared with constants.
		int closeId = ResourceHelper.getViewId(this, "dkMainHeadClose");
		int backId = ResourceHelper.getViewId(this, "dkMainHeadBack");
		int normalId = ResourceHelper.getViewId(this, "nomalDownloadbtn");
		// Close and back do the same thing. Clicks from any other view are ignored.
		if (view.getId() == closeId || view.getId() == backId) {
			this.finish();
		} else if (view.getId() == normalId) {
			logger.debug("onClick btnNomalId");
			startDownload();
		}

	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        gameData = (RecommendGameData) intent
                .getSerializableExtra("intent_data_dk_down_load_game_data");
        downloadType = intent.getIntExtra(
                "intent_data_dk_down_load_game_type", 0);
        crossData = AppContextHolder.getInstance().getCrossRecommendData();
        intent.getIntExtra(
                "intent_data_dk_down_load_game_flag", 1);
        // The layout must be set before initView, which finds every view by ID in it.
        setContentView(ResourceHelper.getLayoutId(this,
                "dk_layout_download_dialog"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        logger.debug("onCreate  mType = " + downloadType);

        initView();
    }

	@Override
    public boolean onTouch(View v, MotionEvent event) {
	    // Returning true consumes every touch event on this view. Touches on any other view are
	    // consumed too, without starting a download.
	    if (v.getId() == ResourceHelper.getViewId(this, "startAndSaveDownloadbtn")) {
            logger.debug("onTouch btnStartSaveId");
            startDownload();
        }
	    return true;
    }
}
