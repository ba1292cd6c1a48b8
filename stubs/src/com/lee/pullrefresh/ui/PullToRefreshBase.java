package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the PullToRefresh library's PullToRefreshBase (source-only library, not served by any
 * Maven registry): holds the refreshable view and the listener; pulling down is not drawn, loading the
 * next page is asked by the subclass when its view reaches its end.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T refreshableView;
    OnRefreshListener<T> refreshListener;
    boolean pullRefreshEnabled = true;
    boolean pullLoadEnabled;
    boolean scrollLoadEnabled;
    boolean pullLoading;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    /** 加载下一页结束 */
    public void onPullUpRefreshComplete() {
        pullLoading = false;
    }

    /** 滑到底部时请求下一页 */
    protected void startLoading() {
        if (!pullLoading && refreshListener != null) {
            pullLoading = true;
            refreshListener.onPullUpToRefresh(this);
        }
    }
}
