/*
 * Adds pull-to-refresh and load-at-end to a ListView, using a text header and footer that it
 * builds itself. onTouchEvent grows the header as the user drags down from the top, and on release
 * past a threshold it calls onRefresh. onScrollStateChanged calls onLoad when scrolling stops on
 * the last row. Both paths share mState, so neither starts again until the owner calls
 * onRefreshComplete.
 */
package com.norrebex.cloudvideo.common.view.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down from its top and loads more when scrolled to its
 * end; onRefreshComplete closes either indicator.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * DONE is idle. PULL and RELEASE are a drag below or past the threshold. REFRESHING and
     * LOADING last until onRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;
    private int mState = STATE_DONE;
    /**
     * Y where the current pull began, or -1 when no pull is being tracked.
     */
    private float mStartY = -1;
    /**
     * Kept current by onScroll; 0 means the header row, which is added first, is the top visible
     * row.
     */
    private int mFirstVisibleItem;
    private OnRefreshListener mRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();

        void onLoad();
    }

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 50 dp in pixels, for example 100 px at density 2.0. It serves as both the pull threshold
        // and the footer height.
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        setHeaderHeight(0);
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setHeight(mHeaderHeight);
        mFooterView.setText("正在加载...");
        mFooterView.setVisibility(GONE);
        addFooterView(mFooterView, null, false);
        setOnScrollListener(this);
    }

    private void setHeaderHeight(int height) {
        // A height of 0 also sets GONE, so the row takes no space in the list.
        mHeaderView.setVisibility(height > 0 ? VISIBLE : GONE);
        mHeaderView.setHeight(height);
        mHeaderView.requestLayout();
    }

    /**
     * Without a listener the states and indicators still change, and only onRefreshComplete
     * returns the list to idle.
     */
    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mState = STATE_DONE;
        mHeaderView.setText("下拉刷新");
        setHeaderHeight(0);
        mFooterView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can only begin while the header is the top visible row.
                mStartY = mFirstVisibleItem == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_REFRESHING || mState == STATE_LOADING) {
                    break;
                }
                // Begins tracking mid-drag if the list scrolls back to its top during the gesture.
                if (mStartY < 0 && mFirstVisibleItem == 0) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0) {
                    // Half the finger travel. With a 100 px threshold, a 240 px drag gives 120 and
                    // reaches RELEASE, while 150 px gives 75 and stays PULL.
                    int distance = (int) ((ev.getY() - mStartY) / 2);
                    if (distance > 0) {
                        setHeaderHeight(distance);
                        if (distance >= mHeaderHeight) {
                            mState = STATE_RELEASE;
                            mHeaderView.setText("松开刷新");
                        } else {
                            mState = STATE_PULL;
                            mHeaderView.setText("下拉刷新");
                        }
                    } else if (mState == STATE_PULL || mState == STATE_RELEASE) {
                        mState = STATE_DONE;
                        setHeaderHeight(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture counts as a lift, so one past the threshold still starts a
            // refresh.
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                if (mState == STATE_RELEASE) {
                    mState = STATE_REFRESHING;
                    mHeaderView.setText("正在刷新...");
                    setHeaderHeight(mHeaderHeight);
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                } else if (mState == STATE_PULL) {
                    mState = STATE_DONE;
                    setHeaderHeight(0);
                }
                break;
            default:
                break;
        }
        // The event always reaches ListView too, so the list keeps scrolling normally during a
        // pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs an idle scroll, no refresh or load in progress, the last row visible, and at least
        // one row besides the header and footer.
        if (scrollState == SCROLL_STATE_IDLE && mState == STATE_DONE && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            mState = STATE_LOADING;
            mFooterView.setVisibility(VISIBLE);
            if (mRefreshListener != null) {
                mRefreshListener.onLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
    }
}
