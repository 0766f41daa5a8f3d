/*
 * Sets up the auth picker for the APP_YYFX group. It marks auths on up to three levels as checked
 * when their codes are in checkedAuths, gathers those auths, and lists the top-level auths through
 * AuthHolderSetup. It ends by collecting text changes for search, so it suspends until that flow
 * completes.
 */
package com.torvivo.www.repository

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.net.model.AuthConfigModel
import com.torvivo.www.net.model.ResAuthConfigModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.withRecyclerView
import com.saas.xyu.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce

suspend fun BaseActivity.bindPickerAnalyseAuth(
    model: ResAuthConfigModel,
    pickerTitle: PickerModel,
    checkedAuths: List<String>?,
    block: (MutableList<AuthConfigModel>, DialogLifeCycle) -> Unit
) {
    pickerTitle.findDialogView<View>(R.id.layout_search).visibility = View.GONE
    val editSearch = pickerTitle.findDialogView<AppCompatEditText>(R.id.view_search)
    editSearch.setHint("请输入搜索权限名称")
    // 每次触摸都重新获取焦点并弹出软键盘
    editSearch.setOnTouchListener { v, _ ->
        v.isFocusable = false
        v.isFocusableInTouchMode = false
        v.clearFocus()
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        v.requestFocus()
        showSoftInputMethod(v, 1)
        // Returning true consumes the touch, so the field's default touch handling does not run.
        true
    }
    val btnSearch = pickerTitle.findDialogView<ShadowLayout>(R.id.btn_search)
    // Filled in tree order, each parent before its children.
    val onCheckedAuths: MutableList<AuthConfigModel> = mutableListOf()
    val code = "APP_YYFX"
    // If retData is null or has no APP_YYFX entry, nothing is marked and the adapter gets null
    // data.
    val appYYFXModel = model.retData?.firstOrNull { it.code == code }
    val authConfigModels: MutableList<AuthConfigModel>? = appYYFXModel?.subAuths
    authConfigModels?.forEach { level1Auth ->
        level1Auth.checked = (checkedAuths ?: listOf()).contains(level1Auth.code)
        if (level1Auth.checked) {
            onCheckedAuths.add(level1Auth)
        }
        level1Auth.subAuths?.forEach { level2Auth ->
            level2Auth.checked = (checkedAuths ?: listOf()).contains(level2Auth.code)
            if (level2Auth.checked) {
                onCheckedAuths.add(level2Auth)
            }
            level2Auth.subAuths?.forEach { level3Auth ->
                level3Auth.checked = (checkedAuths ?: listOf()).contains(level3Auth.code)
                if (level3Auth.checked) {
                    onCheckedAuths.add(level3Auth)
                }
            }
        }
    }
    val adapter = adapterCreate(
        com.torvivo.www.R.layout.item_layout_auth_group,
        authConfigModels,
        setup = AuthHolderSetup(pickerTitle, onCheckedAuths, this, appYYFXModel, block)
    )
        .withRecyclerView(pickerTitle.findDialogView<RecyclerView>(R.id.simple_rv_vertical))
    //监听输入改变,筛选
    val onSearchFilter: (key: String) -> Unit = {
        //根据搜索改变 筛选权限组-展示权限
        adapter.setNewInstance(authConfigModels?.filter { auth ->
            TextUtils.isEmpty(it) || auth.name?.contains(it) == true
        }?.toMutableList())
    }
    // Filtering always starts from the full top-level list and keeps only auths whose own name
    // contains the key. Matching is case-sensitive, a null name never matches, and an empty key
    // shows all.
    btnSearch.onClick { onSearchFilter.invoke(editSearch.text.toString()) }
    // Text changes wait for 200 ms of quiet before filtering.
    editSearch.changeFlow
        .debounce(200)
        .collectLatest { onSearchFilter(it) }
}
