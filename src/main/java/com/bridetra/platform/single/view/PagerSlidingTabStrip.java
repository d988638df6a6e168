package com.bridetra.platform.single.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page, titled from the adapter's page titles, with a
 * line under the current tab that follows the pager while it scrolls. A tap on a tab selects its
 * page (TabClickListener). setViewPager binds the pager; setOnPageChangeListener sets a listener
 * that gets the pager's events after the strip.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int INDICATOR_COLOR = 0xFF2E8AE6;
	private static final int UNDERLINE_COLOR = 0x1A000000;
	private static final int TEXT_COLOR = 0xFF666666;

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private final PageListener pageListener = new PageListener();
	private ViewPager.OnPageChangeListener delegatePageListener;

	ViewPager pager;
	int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int tabCount;
	private int lastScrollX = 0;

	private final int indicatorHeight;
	private final int underlineHeight;
	private final int scrollOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the strip's width, so the weight-1 tabs share
		// the whole width even when they would fit in less.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the underline and indicator are never
		// painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		// Sizes are converted to pixels once here; at density 2, for example, scrollOffset is 104
		// px.
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		scrollOffset = dp(52);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	/** Binds the pager and builds one tab per page. */
	public void setViewPager(ViewPager viewPager) {
		this.pager = viewPager;
		// The adapter must already be set on the pager, because its count and titles are read
		// right away.
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** The listener that gets the pager's events after the strip has handled them. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void notifyDataSetChanged() {
		// Old tabs are removed first, so a tab's index always equals its page index.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setFocusable(true);
			tab.setOnClickListener(new TabClickListener(this, i));
			// Width 0 with weight 1 gives every tab the same share of the container.
			tabsContainer.addView(tab, i, new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1.0f));
		}
		updateTabStyles();
		getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
	}

	/** The current tab in the indicator colour, the others in grey. */
	private void updateTabStyles() {
		// Compares against the pager's current item rather than currentPosition, so colours follow
		// selection, not scrolling.
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == pager.getCurrentItem() ? INDICATOR_COLOR : TEXT_COLOR);
			}
		}
	}

	/** Scrolls so that the tab at position, moved by offset pixels, is in view. */
	void scrollToTab(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// Tab left 400, offset 50 and scrollOffset 104 give a scroll of 346, keeping the earlier
		// tab partly visible.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab at rest skips the margin, so the strip rests at that tab's left edge.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		// Skipping an unchanged value avoids repeated scrollTo calls while the pager reports many
		// scroll steps.
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();
		paint.setColor(UNDERLINE_COLOR);
		// The thin underline spans the whole container, below the indicator.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		// The line sits under the current tab and slides toward the next one with the offset.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Current tab 0–200, next tab 200–400 and offset 0.25 give a line from 50 to 250; the last
		// tab has no next one, so its line stays put.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		paint.setColor(INDICATOR_COLOR);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, paint);
	}

	private int dp(int value) {
		// The float result is truncated, so at density 1.5 dp(3) becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The strip's state is updated before the delegate hears the event.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			// The null check guards a position with no tab; the pixel offset is the fraction times
			// the tab's width, so 0.5 of a 200 px tab gives 100.
			if (tab != null) {
				scrollToTab(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the strip snaps to the selected tab with no offset.
				scrollToTab(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// The offset resets, so the indicator sits fully under the new tab until the next
			// scroll event.
			currentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
