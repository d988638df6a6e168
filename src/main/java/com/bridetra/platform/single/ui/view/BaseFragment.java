/*
 * A plain class, not an Android fragment, that gives list pages a fragment-like lifecycle through
 * empty hook methods. createView inflates the shared flip-list layout, looks up the list, loading
 * and error views, shows the loading state, then calls initContent. A subclass either returns its
 * own view from initContent or returns null to keep the inflated layout. The loading helpers read
 * the views set in createView, so they must only run after it.
 */
package com.bridetra.platform.single.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BaseFragment {
	PullToRefreshListView listView;
	ViewGroup contentView;

	LinearLayout loadingLayout;
	ImageView errorIcon;
	TextView loadingText;
	ProgressBar loadingProgress;

	/**
	 * Set by subclasses; DownloadListFragment drops it again in onDestroyView.
	 */
	DownloadListAdapter adapter = null;
	DisplayImageOptions imageOptions = null;
	Activity activity = null;
	protected static final long DEFAULT_DELAY = 100L;
	/**
	 * Each instance gets its own listener, but the list of already-animated URIs behind it is
	 * static and shared by every page.
	 */
	protected ImageLoadingListener imageListener = new FadeInImageLoadingListener();

	public BaseFragment(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Builds the image options for subclasses: one default drawable covers loading, an empty URI
	 * and failure, and images are cached in memory and on disk. It returns null so that createView
	 * falls back to the inflated layout. Overriding classes call super first so that imageOptions
	 * is set.
	 */
	public View initContent() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						ResourceHelper.getDrawableId(getActivity(),
								"dk_recommend_game_bg_default")) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(
						ResourceHelper.getDrawableId(getActivity(),
								"dk_recommend_game_bg_default"))// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(
						ResourceHelper.getDrawableId(getActivity(),
								"dk_recommend_game_bg_default")) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过得DisplayImageOption对象
		return null;
	}

	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("fragment", "onCreateView");

		// Inflated with no parent, so the caller attaches the returned view; GameTabsView's pager
		// adapter adds it to its container.
		contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				ResourceHelper
						.getLayoutId(getActivity(), "dk_layout_flip_lv"), null,
				false);
		listView = (PullToRefreshListView) contentView
				.findViewById(ResourceHelper.getViewId(getActivity(),
						"dk_id_flip_lv"));
		loadingLayout = (LinearLayout) contentView
				.findViewById(ResourceHelper.getViewId(getActivity(),
						"dk_id_flip_loading_linear"));
		loadingProgress = (ProgressBar) contentView
				.findViewById(ResourceHelper.getViewId(getActivity(),
						"dk_id_flip_loading_pb"));
		errorIcon = (ImageView) contentView.findViewById(ResourceHelper
				.getViewId(getActivity(), "dk_id_flip_loading_iv"));
		loadingText = (TextView) contentView.findViewById(ResourceHelper
				.getViewId(getActivity(), "dk_id_flip_loading_tv"));

		// set loading is visible
		showLoadingState();

		// A non-null result replaces contentView as the page view, but contentView and the loading
		// views keep the references looked up above.
		View view = initContent();
		if (view == null) {
			return contentView;
		}
		return view;
	}

	public void onAttach(Activity activity) {

	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onActivityCreated() {

	}

	public void onStart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {

	}

	/**
	 * Only logs here; subclasses call super and then release their own state.
	 */
	public void onDestroyView() {
		Log.d("fragment", "onDestroyView");
	}

	public void onDetach() {
	}

	/**
	 * Turns the spinner on and hides the message, but leaves errorIcon's visibility as it is.
	 */
	public void showLoadingState() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
	}

	/**
	 * true hides the whole loading block. false turns the block into an error state: the spinner
	 * and text are hidden and the error icon shows the no-response drawable.
	 */
	public void setLoaded(boolean loaded) {
		if (loaded) {
			loadingLayout.setVisibility(View.GONE);
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingProgress.setVisibility(View.GONE);
			loadingText.setVisibility(View.GONE);
			errorIcon.setVisibility(View.VISIBLE);
			errorIcon.setBackgroundResource(ResourceHelper.getDrawableId(
					getActivity(), "dk_upgrade_noresponse_icon"));
		}
	}

	/**
	 * Order matters: setLoaded(false) hides the text, so the text is made visible only after that
	 * call and then filled with msg.
	 */
	public void showError(String msg) {
		setLoaded(false);
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText(msg);
	}

	public void onRefresh() {

	}

	public Activity getActivity() {
		return activity;
	}

	public void onFragmentGet() {
		Log.d("fragment", "onFragmentGet");
	}

	public final ViewGroup getContentView() {
		return contentView;
	}

	/**
	 * Fades a loaded image in over 500 ms only the first time its URI completes; later completions
	 * of the same URI get no extra animation.
	 */
	private static class FadeInImageLoadingListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized because image callbacks from every page share it. Entries are
		 * only ever added, so each URI animates once while the class stays loaded.
		 */
		static final List<String> animatedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap gives nothing to animate; the target view is cast to ImageView.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !animatedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					animatedUrls.add(imageUri);
				}
			}
		}
	}
}
