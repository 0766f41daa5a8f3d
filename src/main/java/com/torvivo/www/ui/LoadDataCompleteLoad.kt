/*
 * Finishes a refresh or load-more on the activity's SmartRefreshLayout once a page of consumption
 * records arrives, appending or replacing rows according to isLoadMore.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.RetAnalyseConsumeModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

internal class LoadDataCompleteLoad(private val isLoadMore: Boolean, private val activity: AnalyseConsumeActivity) : (RetAnalyseConsumeModel?) -> Unit
{
    override fun invoke(model: RetAnalyseConsumeModel?)
    {
        val data = model?.data
        if (data != null)
        {
            if (isLoadMore)
            {
                // A page shorter than pageSize marks the end: with pageSize 20, a 12-item page
                // stops further load-more, while a full 20-item page leaves it open.
                activity.adapter?.addData(data)
                //判断是否可以进行加载更多
                if (data.size < activity.pageSize)
                {
                    //没有更多数据
                    activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()
                }
                else
                {
                    //完成加载更多
                    activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMore()
                }
            }
            else
            {
                activity.adapter?.setList(data)
                activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            }
        }
        else
        {
            // A null body ends load-more as if no more data exists, while a refresh just stops and
            // keeps the current list.
            if (isLoadMore)
            {
                activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()
            }
            else
            {
                activity.findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            }
        }
    }
}
