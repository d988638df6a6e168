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

/**
 * Despite the name, the pull happens at the bottom. Dragging upward while the last row is visible
 * reveals the footer, and releasing far enough starts refreshing and calls the listener. State
 * values are 0 pull, 1 release, 2 refreshing and 3 done.
 */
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
    private int startY;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int lastItemIndex;
    private int scrollState;
    private boolean releasePending;
    private boolean pulling;
    private boolean footerEnabled = true;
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

    private void initViews(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.headerView = (LinearLayout)this.inflater.inflate(ResourceHelper.getLayoutId(context, "dk_draw_progress"), (ViewGroup)null);
        this.footerView = (LinearLayout)this.inflater.inflate(ResourceHelper.getLayoutId(context, "dk_draw_progress"), (ViewGroup)null);
        this.footerProgress = (ProgressBar)this.footerView.findViewById(ResourceHelper.getViewId(context, "dk_pb_loading"));
        this.footerText = (TextView)this.footerView.findViewById(ResourceHelper.getViewId(context, "dk_tv_loading"));
        this.headerPaddingTop = this.headerView.getPaddingTop();
        // The original bottom padding is saved so the refreshing state can restore the footer to
        // full size after it has been collapsed.
        this.footerPaddingBottom = this.footerView.getPaddingBottom();
        // Views are measured before they are attached so their heights are known now; the negative
        // paddings below depend on them.
        this.measureView(this.headerView);
        this.measureView(this.footerView);
        // headerHeight is used only as the release threshold in onTouchEvent. Header and footer
        // come from the same layout and are measured the same way, so it matches footerHeight.
        this.headerHeight = this.headerView.getMeasuredHeight();
        this.headerWidth = this.headerView.getMeasuredWidth();
        this.headerView.setPadding(this.headerView.getPaddingLeft(), -1 * this.headerHeight, this.headerView.getPaddingRight(), this.headerView.getPaddingBottom());
        this.headerView.invalidate();
        this.footerHeight = this.footerView.getMeasuredHeight();
        this.footerWidth = this.footerView.getMeasuredWidth();
        // A bottom padding of minus the measured height collapses the footer to zero visible
        // height. For example, a 60 px footer gets -60.
        this.footerView.setPadding(this.footerView.getPaddingLeft(), this.footerView.getPaddingTop(), this.footerView.getPaddingRight(), -1 * this.footerHeight);
        this.footerView.invalidate();
        this.addFooterView(this.footerView);
        this.setOnScrollListener(this);
    }

    /**
     * Without layout params the view is measured as MATCH_PARENT wide and WRAP_CONTENT tall. A
     * positive fixed height is measured EXACTLY (1073741824); anything else is measured
     * UNSPECIFIED, so the view reports its natural height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if(p == null) {
            p = new ViewGroup.LayoutParams(-1, -2);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if(lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, 1073741824);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, 0);
        }

        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Visibility 8 is GONE and 0 is VISIBLE. Only refreshing (2) and done (3) change the padding
     * here; pull and release leave it to onTouchEvent.
     */
    private void updateLabel() {
        switch(this.state) {
            case 0:
                this.footerProgress.setVisibility(8);
                this.footerText.setVisibility(0);
                if(this.releasePending) {
                    this.releasePending = false;
                }

                this.footerText.setText(ResourceHelper.getStringId(this.context, "pull_to_refresh_pull_label"));
                break;
            case 1:
                this.footerProgress.setVisibility(8);
                this.footerText.setVisibility(0);
                this.footerText.setText(ResourceHelper.getStringId(this.context, "pull_to_refresh_release_label"));
                break;
            case 2:
                // Restores the saved bottom padding so the footer stays fully shown while loading.
                this.footerView.setPadding(this.footerView.getPaddingLeft(), this.footerView.getPaddingTop(), this.footerView.getPaddingRight(), this.footerPaddingBottom);
                this.footerView.invalidate();
                this.footerProgress.setVisibility(0);
                this.footerText.setText(ResourceHelper.getStringId(this.context, "dk_tv_string_loading"));
                break;
            case 3:
                this.footerView.setPadding(this.footerView.getPaddingLeft(), this.footerView.getPaddingTop(), this.footerView.getPaddingRight(), -1 * this.footerHeight);
                this.footerView.invalidate();
                this.footerProgress.setVisibility(8);
                this.footerText.setText(ResourceHelper.getStringId(this.context, "pull_to_refresh_pull_label"));
        }

    }

    private void notifyListener() {
        if(null != this.refreshListener) {
            this.refreshListener.onRefresh();
        }

    }

    /**
     * Jumps to the first row before entering refreshing, then notifies the listener without any
     * touch.
     */
    public void startRefresh() {
        this.setSelection(0);
        this.setState(2);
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
        this.setState(0);
        this.updateLabel();
    }

    public void showCompleted() {
        this.setState(3);
        this.updateLabel();
    }

    public void hideFooter() {
        // With footerEnabled false, onTouchEvent skips all pull handling and only scrolls.
        this.footerEnabled = false;
        this.removeFooterView(this.footerView);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // For example, first 5 with 4 visible gives 8, and 9 items give a lastItemIndex of 8 too;
        // onTouchEvent compares the two to detect the bottom. The counts include the footer view.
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
                // Actions are 0 down, 1 up, 3 cancel and 2 move. Tracking starts only while the
                // last row is visible.
                case 0:
                    if(this.lastVisibleItem == this.lastItemIndex && !this.pulling) {
                        this.startY = (int)event.getY();
                        this.pulling = true;
                    }
                    break;
                case 1:
                case 3:
                    // Releasing while still in pull collapses the footer. Releasing past the
                    // threshold starts refreshing. Refreshing and done are left untouched.
                    if(this.state != 2 && this.state != 3) {
                        if(this.state == 0) {
                            this.setState(3);
                            this.updateLabel();
                        } else if(this.state == 1) {
                            this.setState(2);
                            this.updateLabel();
                            this.notifyListener();
                        }
                    }

                    this.pulling = false;
                    this.releasePending = false;
                    break;
                case 2:
                    // moveY - startY is negative when the finger has moved up.
                    int moveY = (int)event.getY();
                    if(this.lastVisibleItem == this.lastItemIndex && !this.pulling) {
                        this.pulling = true;
                        this.startY = moveY;
                    }

                    if(this.state != 2 && this.pulling) {
                        if(this.state == 1) {
                            // Falling back under the threshold while still above the start returns
                            // to pull. Any net downward move collapses the footer.
                            if(moveY - this.startY > -this.footerHeight - 20 && moveY - this.startY < 0) {
                                this.setState(0);
                                this.updateLabel();
                            } else if(moveY - this.startY >= 0) {
                                this.setState(3);
                                this.updateLabel();
                            }
                        } else if(this.state == 0) {
                            // Entering release needs an upward drag of headerHeight + 20 px while
                            // the list reports touch scrolling (1). With a 60 px header that is 80
                            // px.
                            if(moveY - this.startY <= -this.headerHeight - 20 && this.scrollState == 1) {
                                this.setState(1);
                                this.releasePending = true;
                                this.updateLabel();
                            }

                            if(moveY - this.startY >= 0) {
                                this.setState(3);
                                this.updateLabel();
                            }
                        } else if(this.state == 3 && moveY - this.startY < 0) {
                            this.setState(0);
                            this.updateLabel();
                        }

                        if(this.state == 0 || this.state == 1) {
                            // The footer grows with the drag. A 60 px footer dragged up 100 px
                            // gets padding 40; dragged up 30 px it gets -30 and stays partly
                            // hidden.
                            int paddingBottom = this.startY - moveY - this.footerHeight;
                            this.footerView.setPadding(this.footerView.getPaddingLeft(), this.footerView.getPaddingTop(), this.footerView.getPaddingRight(), paddingBottom);
                            this.footerView.invalidate();
                        }
                    }
            }

            // Every event still reaches ListView, so the list keeps scrolling during a pull.
            return super.onTouchEvent(event);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
