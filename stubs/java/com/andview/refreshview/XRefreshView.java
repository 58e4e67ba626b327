// Stand-in for the XRefreshView library: a pull-down-to-refresh / pull-up-to-load-more container for one child.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final int triggerDistance;
    private final TextView headerView;
    private final TextView footerView;
    private XRefreshViewListener listener;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private long pinnedTime;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private float lastOffset;
    private boolean dragging;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = createHint(context, Gravity.TOP);
        footerView = createHint(context, Gravity.BOTTOM);
    }

    private TextView createHint(Context context, int gravity) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance, gravity);
        hint.setLayoutParams(params);
        return hint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(headerView);
        addView(footerView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefresh) {
            startRefresh();
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /** How long, in ms, the header stays shown after {@link #stopRefresh()}. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        headerView.setText("刷新完成");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                headerView.setVisibility(GONE);
                moveContent(0);
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerView.setVisibility(GONE);
        moveContent(0);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private void moveContent(float offset) {
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        lastOffset = offset;
    }

    private boolean canPullDown() {
        View content = getContentView();
        return content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContentView();
        return pullLoadEnable && content != null && !content.canScrollVertically(1);
    }

    private void startRefresh() {
        refreshing = true;
        headerView.setText("正在刷新...");
        headerView.setVisibility(VISIBLE);
        moveContent(triggerDistance);
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(VISIBLE);
        moveContent(-triggerDistance);
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = (ev.getY() - downY) * DRAG_RATE;
                if (offset > 0) {
                    headerView.setText(offset >= triggerDistance ? "松开刷新" : "下拉刷新");
                    headerView.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onHeaderMove(offset / triggerDistance, (int) offset);
                    }
                } else {
                    footerView.setText(-offset >= triggerDistance ? "松开加载更多" : "上拉加载更多");
                    footerView.setVisibility(VISIBLE);
                }
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    listener.onRelease(lastOffset);
                }
                if (lastOffset >= triggerDistance) {
                    startRefresh();
                } else if (-lastOffset >= triggerDistance) {
                    startLoadMore();
                } else {
                    headerView.setVisibility(GONE);
                    footerView.setVisibility(GONE);
                    moveContent(0);
                }
                return true;
            default:
                return true;
        }
    }
}
