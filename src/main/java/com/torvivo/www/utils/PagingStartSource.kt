package com.torvivo.www.utils

import androidx.paging.PagingSource
import androidx.paging.PagingState

/**
 * 分页起始数据源
 */
private class PagingStartSource<T : Any>(
    private val data: suspend (Int) -> List<T>
) : PagingSource<Int, T>() {
    /**
     * A refresh always restarts from page 1, whatever position was visible.
     */
    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        return 1
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        // The first load has no key; pages are numbered from 1.
        val page = params.key ?: 1
        val list: List<T> = data(page)
        // An empty page, or a short appended page, means there is nothing after it
        val nextPage = if (list.isEmpty() || (params !is LoadParams.Refresh && list.size < params.loadSize)) null else page + 1
        return LoadResult.Page(
            data = list,
            prevKey = null,
            nextKey = nextPage
        )
    }
}
