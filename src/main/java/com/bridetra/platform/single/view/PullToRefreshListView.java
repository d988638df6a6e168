/*
 * Extends ListView with a pull-up-to-load footer. When the last row is on screen, an upward drag
 * grows the footer, and letting go past a threshold switches it to a loading label and calls
 * OnRefreshListener.onRefresh. onScroll and onScrollStateChanged record the visible range and
 * scroll state, which onTouchEvent reads to decide when a drag may start. A four-value state
 * (pull, release, refreshing, done) drives the footer. onTouchEvent moves between states and sets
 * the footer's bottom padding, while updateLabel swaps the text and spinner and, for refreshing
 * and done, the padding. The footer stays in the loading state until finishRefresh or
 * showCompleted collapses it.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

public class PullToRefreshListView extends ListView implements OnScrollListener {
    private static final String TAG = "PullToRefreshListView";
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    public OnRefreshListener refreshListener;
    public Context context;
    private LayoutInflater inflater;
    private LinearLayout headerView;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    private int headerPaddingTop;
    private int footerPaddingBottom;
    private int headerHeight;
    private int headerWidth;
    private int footerHeight;
    private int footerWidth;
    /**
     * Y of the touch where tracking began. Every offset in onTouchEvent is moveY minus this, so an
     * upward drag gives a negative value.
     */
    private int startY;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int lastItemIndex;
    private int scrollState;
    /**
     * Set on entering release; cleared when updateLabel shows pull and on up or cancel.
     */
    private boolean releasePending;
    /**
     * True while a drag that started with the last row visible is being tracked; reset on up or
     * cancel.
     */
    private boolean pulling;
    /**
     * After hideFooter sets this to false, onTouchEvent passes every event straight to ListView.
     */
    private boolean footerEnabled = true;
    /**
     * Starts at 0, which is STATE_PULL, because int fields default to 0.
     */
    private int state;

    private void setState(int state) {
        this.state = state;
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    /**
     * Header and footer are inflated from the same layout, so their measured heights come from
     * identical content.
     */
    private void initViews(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.headerView = (LinearLayout)this.inflater.inflate(ResourceHelper.getLayoutId(context, "dk_draw_progress"), null);
        this.footerView = (LinearLayout)this.inflater.inflate(ResourceHelper.getLayoutId(context, "dk_draw_progress"), null);
        this.footerProgress = (ProgressBar)this.footerView.findViewById(ResourceHelper.getViewId(context, "dk_pb_loading"));
        this.footerText = (TextView)this.footerView.findViewById(ResourceHelper.getViewId(context, "dk_tv_loading"));
        this.headerPaddingTop = this.headerView.getPaddingTop();
        this.footerPaddingBottom = this.footerView.getPaddingBottom();
        // The views are measured by hand because they are not yet laid out, and the heights are
        // needed now to hide them with padding.
        this.measureView(this.headerView);
        this.measureView(this.footerView);
        this.headerHeight = this.headerView.getMeasuredHeight();
        this.headerWidth = this.headerView.getMeasuredWidth();
        // A top padding of minus the header's height pushes its content out of view.
        this.headerView.setPadding(this.headerView.getPaddingLeft(), -1 * this.headerHeight, this.headerView.getPaddingRight(), this.headerView.getPaddingBottom());
        this.headerView.invalidate();
        this.footerHeight = this.footerView.getMeasuredHeight();
        this.footerWidth = this.footerView.getMeasuredWidth();
        // A bottom padding of minus its own height collapses the footer, which stays hidden until
        // a drag or a refresh sets the padding again.
        this.footerView.setPadding(this.footerView.getPaddingLeft(), this.footerView.getPaddingTop(), this.footerView.getPaddingRight(), -1 * this.footerHeight);
        this.footerView.invalidate();
        this.addFooterView(this.footerView);
        // The list listens to itself. Installing another OnScrollListener replaces this one, and
        // then the last-row checks in onTouchEvent stop seeing scroll updates.
        this.setOnScrollListener(this);
    }

    /**
     * Without layout params the view is measured as MATCH_PARENT wide and WRAP_CONTENT tall. A
     * positive fixed height is measured EXACTLY; anything else is measured
     * UNSPECIFIED, so the view reports its natural height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if(p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is measured without a parent
        // bound.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if(lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Only refreshing and done change the padding here; pull and release leave it to
     * onTouchEvent.
     */
    private void updateLabel() {
        switch(this.state) {
            case STATE_PULL:
                this.footerProgress.setVisibility(View.GONE);
                this.footerText.setVisibility(View.VISIBLE);
                if(this.releasePending) {
                    this.releasePending = false;
                }

                this.footerText.setText(ResourceHelper.getStringId(this.context, "pull_to_refresh_pull_label"));
                break;
            case STATE_RELEASE:
                this.footerProgress.setVisibility(View.GONE);
                this.footerText.setVisibility(View.VISIBLE);
                this.footerText.setText(ResourceHelper.getStringId(this.context, "pull_to_refresh_release_label"));
                break;
            case STATE_REFRESHING:
                // Restores the footer's original bottom padding, saved in initViews, so it shows
                // at its natural size while loading.
                this.footerView.setPadding(this.footerView.getPaddingLeft(), this.footerView.getPaddingTop(), this.footerView.getPaddingRight(), this.footerPaddingBottom);
                this.footerView.invalidate();
                this.footerProgress.setVisibility(View.VISIBLE);
                this.footerText.setText(ResourceHelper.getStringId(this.context, "dk_tv_string_loading"));
                break;
            case STATE_DONE:
                // Collapses the footer again, as done in initViews.
                this.footerView.setPadding(this.footerView.getPaddingLeft(), this.footerView.getPaddingTop(), this.footerView.getPaddingRight(), -1 * this.footerHeight);
                this.footerView.invalidate();
                this.footerProgress.setVisibility(View.GONE);
                this.footerText.setText(ResourceHelper.getStringId(this.context, "pull_to_refresh_pull_label"));
        }

    }

    private void notifyListener() {
        if(null != this.refreshListener) {
            this.refreshListener.onRefresh();
        }

    }

    public void startRefresh() {
        // Jumps to the first row before the footer switches to loading and the listener is told.
        this.setSelection(0);
        this.setState(STATE_REFRESHING);
        this.updateLabel();
        this.notifyListener();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void finishRefresh(String message) {
        this.showCompleted();
    }

    public void resetState() {
        this.setState(STATE_PULL);
        this.updateLabel();
    }

    public void showCompleted() {
        this.setState(STATE_DONE);
        this.updateLabel();
    }

    public void hideFooter() {
        this.footerEnabled = false;
        this.removeFooterView(this.footerView);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // The count includes the footer row. With first 5, 10 visible and 15 in total,
        // lastVisibleItem and lastItemIndex are both 14, so a drag can start.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        this.lastItemIndex = totalItemCount - 1;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if(!this.footerEnabled) {
            return super.onTouchEvent(event);
        } else {
            switch(event.getAction()) {
                // Tracking starts only while the last row is visible.
                case MotionEvent.ACTION_DOWN:
                    if(this.lastVisibleItem == this.lastItemIndex && !this.pulling) {
                        this.startY = (int)event.getY();
                        this.pulling = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On lifting the finger, pull collapses without loading, release starts
                    // loading and notifies the listener, and refreshing or done stay as they are.
                    if(this.state != STATE_REFRESHING && this.state != STATE_DONE) {
                        if(this.state == STATE_PULL) {
                            this.setState(STATE_DONE);
                            this.updateLabel();
                        } else if(this.state == STATE_RELEASE) {
                            this.setState(STATE_REFRESHING);
                            this.updateLabel();
                            this.notifyListener();
                        }
                    }

                    this.pulling = false;
                    this.releasePending = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int)event.getY();
                    // Tracking can also start in the middle of a gesture, once scrolling brings
                    // the last row on screen; startY is then the current position.
                    if(this.lastVisibleItem == this.lastItemIndex && !this.pulling) {
                        this.pulling = true;
                        this.startY = moveY;
                    }

                    if(this.state != STATE_REFRESHING && this.pulling) {
                        if(this.state == STATE_RELEASE) {
                            // The band to fall back to pull uses the footer's height. With a 60 px
                            // footer, offsets from -79 to -1 return to pull, and 0 or more
                            // collapses to done.
                            if(moveY - this.startY > -this.footerHeight - 20 && moveY - this.startY < 0) {
                                this.setState(STATE_PULL);
                                this.updateLabel();
                            } else if(moveY - this.startY >= 0) {
                                this.setState(STATE_DONE);
                                this.updateLabel();
                            }
                        } else if(this.state == STATE_PULL) {
                            // Entering release needs an upward drag of headerHeight + 20 px while
                            // the list reports touch scrolling. With a 60 px header that is 80 px.
                            if(moveY - this.startY <= -this.headerHeight - 20 && this.scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                                this.setState(STATE_RELEASE);
                                this.releasePending = true;
                                this.updateLabel();
                            }

                            // Dragging back down to the start point or below collapses the footer.
                            if(moveY - this.startY >= 0) {
                                this.setState(STATE_DONE);
                                this.updateLabel();
                            }
                        } else if(this.state == STATE_DONE && moveY - this.startY < 0) {
                            this.setState(STATE_PULL);
                            this.updateLabel();
                        }

                        if(this.state == STATE_PULL || this.state == STATE_RELEASE) {
                            // The padding follows the finger. With a 60 px footer and a 100 px
                            // upward drag, 500 to 400, it is 40. At exactly 60 px it is 0, showing
                            // the footer at full height.
                            int paddingBottom = this.startY - moveY - this.footerHeight;
                            this.footerView.setPadding(this.footerView.getPaddingLeft(), this.footerView.getPaddingTop(), this.footerView.getPaddingRight(), paddingBottom);
                            this.footerView.invalidate();
                        }
                    }
            }

            return super.onTouchEvent(event);
        }
    }

    /**
     * onRefresh is called from startRefresh and from a release in onTouchEvent, in both cases
     * after the footer already shows the loading label.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
