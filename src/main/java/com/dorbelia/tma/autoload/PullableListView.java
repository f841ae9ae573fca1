/*
 * A ListView that asks its listener for the next page when it is scrolled to its last row. It
 * registers itself as its own scroll listener and runs checkLoad on each scroll callback. The
 * loading and noMore flags stop repeated calls until finishLoading, setAllCount or setAdapter
 * clears them.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 上拉加载更多的列表: 滚到最后一行、已显示行数少于 allCount 且不在加载中时调用一次 onLoad,
 * 直到 finishLoading(0 已加载 / 1 失败 / 2 没有更多数据).
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {
    public static final int NO_MORE = 2;

    private OnLoadListener mOnLoadListener;
    private int allCount;
    private boolean loading;
    private boolean noMore;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener call replaces this listener and stops automatic loading.
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /** 服务器上的总条数 */
    public void setAllCount(int allCount) {
        this.allCount = allCount;
        noMore = false;
    }

    public void finishLoading(int result) {
        loading = false;
        noMore = result == NO_MORE;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        noMore = false;
    }

    /** 满足条件时进入加载状态并调用 onLoad, 返回是否调用了 */
    boolean checkLoad() {
        ListAdapter adapter = getAdapter();
        if (mOnLoadListener == null || loading || noMore || adapter == null) {
            return false;
        }
        int count = adapter.getCount();
        // No load happens before the first page arrives (count 0) or once every row is shown.
        // Example: allCount 120, 50 rows and last visible position 49 calls onLoad; position 48
        // does not.
        if (count == 0 || count >= allCount || getLastVisiblePosition() < count - 1) {
            return false;
        }
        // Set before the callback so the many onScroll calls that follow do not request the same
        // page again.
        loading = true;
        mOnLoadListener.onLoad(this);
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            checkLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkLoad();
    }

    public interface OnLoadListener {
        void onLoad(PullableListView pullableListView);
    }
}
