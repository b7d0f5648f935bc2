// Stands in for SmartRefreshLayout's RefreshLayout interface (io.github.scwang90:refresh-layout-kernel, built on the old support library).
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void finishRefresh(boolean success);

    void finishRefreshWithNoMoreData();

    void finishLoadMore(boolean success);

    void finishLoadMoreWithNoMoreData();

    void resetNoMoreData();
}
