/*
 * Connects the search box to the collector. Text changes are debounced by 150 ms, so only text
 * that has stopped changing is filtered, and collectLatest cancels an unfinished pass when newer
 * text arrives.
 */
package com.torvivo.www.ui.fragment

import android.widget.EditText
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.utils.getChangeFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

class OrgSearchWatcher(
    private val editSearch: EditText,
    private val roleOrgList: MutableList<ResUserBeanModel.OrgInfo>,
    private val fragment: UserProfileFragment,
    private val wheel: WheelView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        editSearch.getChangeFlow().debounce(150L).collectLatest(OrgSearchCollector(roleOrgList, fragment, wheel))
    }
}
