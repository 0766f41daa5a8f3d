package com.torvivo.www.ui.fragment

import android.widget.EditText
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.net.model.ResUserBeanModel
import kotlinx.coroutines.CoroutineScope

/**
 * Started with the store/role switch dialog: filters the wheel of "store:role" entries as the
 * search text changes, 150 ms after typing stops. submitData is the filtered list the wheel shows,
 * shared with the search and submit clicks.
 */
class RoleDialogLaunch(
    private val search: EditText,
    private val submitData: MutableList<ResUserBeanModel.OrgInfo>,
    private val fragment: UserProfileFragment,
    private val wheel: WheelView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        OrgSearchWatcher(search, submitData, fragment, wheel)(scope)
    }
}
