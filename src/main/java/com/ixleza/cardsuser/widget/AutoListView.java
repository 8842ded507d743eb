/*
 * ListView with a pull-down refresh header and a load-more footer. The header starts hidden by a
 * negative top padding equal to its height. During a touch, whenMove grows that padding by a third
 * of the drag and moves the state from NONE through PULL to RELEASE; lifting the finger in RELEASE
 * enters REFRESHING and calls the refresh listener. Reaching the last row while idle, or tapping
 * the footer, calls onLoad, which isLoading and isLoadFull guard. Callers end a cycle with
 * onRefreshComplete, onLoadComplete or setResultSize, and setResultSize also compares the page
 * against pageSize to decide whether more pages remain.
 */
package com.ixleza.cardsuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleza.cardsuser.R;

/**
 * Function:    下拉刷新、上拉加载更多的ListView
 * 头部在位置0（点击回调的position需减1），底部在最后；
 * 头部完全拉出后松开回调onRefresh，滚动到底部或点击底部回调onLoad；
 * 一页不足pageSize条时不再加载。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    // 下拉距离与头部移动距离之比
    private static final int RATIO = 3;
    private static final int NONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private View header;
    private TextView tip;
    private ProgressBar refreshing;
    private View footer;
    private TextView more;
    private ProgressBar loading;

    private int headerHeight;
    private int state = NONE;
    private boolean isRecord;
    private float startY;

    private boolean isLoading;
    private boolean isLoadFull;
    /**
     * Page length compared in setResultSize; a shorter page stops any further loads.
     */
    private int pageSize = 10;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    public AutoListView(Context context) {
        super(context);
        initView(context);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.widget_alv_header, this, false);
        tip = (TextView) header.findViewById(R.id.widget_alv_tip);
        refreshing = (ProgressBar) header.findViewById(R.id.widget_alv_refreshing);
        footer = inflater.inflate(R.layout.widget_alv_footer, this, false);
        more = (TextView) footer.findViewById(R.id.widget_alv_more);
        loading = (ProgressBar) footer.findViewById(R.id.widget_alv_loading);

        headerHeight = getResources().getDimensionPixelSize(R.dimen.widget_alv_header_height);
        // A negative padding equal to the header height hides it above the list; whenMove and
        // refreshHeaderByState adjust this same padding.
        topPadding(-headerHeight);
        addHeaderView(header);
        addFooterView(footer);
        // The list listens to its own scroll state so it can start a load-more at the bottom.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    // 刷新结束，收起头部
    public void onRefreshComplete() {
        state = NONE;
        refreshHeaderByState();
    }

    // 加载更多结束
    public void onLoadComplete() {
        isLoading = false;
        loading.setVisibility(View.GONE);
    }

    /**
     * 本次返回的条数：不足一页说明已全部加载
     */
    public void setResultSize(int resultSize) {
        // 空页或出错时调用方只结束加载，仍在刷新则一并收起头部
        if (state == REFRESHING) {
            onRefreshComplete();
        }
        loading.setVisibility(View.GONE);
        if (resultSize < pageSize) {
            isLoadFull = true;
            // Once headers and footers are added, getAdapter wraps them, so its count includes
            // them. For example, 0 results with a count of 2 shows no-data, while a short page
            // after earlier pages shows load-full.
            boolean empty = getAdapter() == null || getAdapter().getCount() <= getHeaderViewsCount() + getFooterViewsCount();
            more.setText(resultSize == 0 && empty ? R.string.widget_no_data : R.string.widget_load_full);
        } else {
            isLoadFull = false;
            more.setText(R.string.widget_load_more);
        }
    }

    private void onLoad() {
        // No load starts while one is running, after the last page, without a listener, or during
        // a pull refresh.
        if (isLoading || isLoadFull || onLoadListener == null || state == REFRESHING) {
            return;
        }
        isLoading = true;
        loading.setVisibility(View.VISIBLE);
        more.setText(R.string.widget_loading);
        onLoadListener.onLoad();
    }

    // 点击底部加载更多
    @Override
    public boolean performItemClick(View view, int position, long id) {
        // The footer is a list item, so a tap on it arrives here; it is consumed and never reaches
        // the item-click listener.
        if (view == footer) {
            onLoad();
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer, and a load
        // starts when scrolling stops with it in view.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pull tracking starts only at the top of the list; whenMove can still start it
                // later if the list reaches the top during the gesture.
                isRecord = getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                whenMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting past the threshold starts a refresh; lifting short of it hides the
                // header again.
                if (state == RELEASE) {
                    state = REFRESHING;
                    refreshHeaderByState();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (state == PULL) {
                    state = NONE;
                    refreshHeaderByState();
                }
                isRecord = false;
                break;
        }
        // The event is always passed on, so normal scrolling continues alongside the header pull.
        return super.onTouchEvent(ev);
    }

    private void whenMove(MotionEvent ev) {
        if (!isRecord) {
            if (getFirstVisiblePosition() != 0) {
                return;
            }
            isRecord = true;
            startY = ev.getY();
        }
        if (state == REFRESHING) {
            return;
        }
        // A space of zero or less means the finger is at or above where it started, so the header
        // collapses and the list scrolls normally.
        int space = (int) (ev.getY() - startY);
        if (space <= 0) {
            if (state != NONE) {
                state = NONE;
                refreshHeaderByState();
            }
            return;
        }
        // The padding follows a third of the drag, offset by the header height. With headerHeight
        // 60, a 240 px drag gives pad 80 - 60 = 20 and RELEASE; a 150 px drag gives 50 - 60 = -10
        // and PULL.
        int pad = space / RATIO - headerHeight;
        topPadding(pad);
        state = pad >= 0 ? RELEASE : PULL;
        tip.setText(state == RELEASE ? R.string.widget_release_to_refresh : R.string.widget_pull_to_refresh);
    }

    private void refreshHeaderByState() {
        // PULL and RELEASE need no case here because whenMove sets the padding and tip for them
        // itself.
        switch (state) {
            case NONE:
                topPadding(-headerHeight);
                refreshing.setVisibility(View.GONE);
                tip.setText(R.string.widget_pull_to_refresh);
                break;
            case REFRESHING:
                topPadding(0);
                refreshing.setVisibility(View.VISIBLE);
                tip.setText(R.string.widget_refreshing);
                break;
        }
    }

    private void topPadding(int top) {
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
