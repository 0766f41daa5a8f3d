/*
 * Fetches the person list through the network client and shows it in a searchable single-choice
 * dialog; the fragment variant forwards to the activity one and does nothing if its activity is
 * not a BaseActivity. One fetched entry is marked checked: the given person, or else the first
 * entry. The rows shown are narrowed by the exclusion list, department and major flag. Typing or
 * the search button rebuilds the rows from the full fetched list with a name or code match added.
 * On submit, the checked row in the adapter is passed to block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * 获取员工列表
 * @param title 标题
 * @param person 选中人员
 * @param excludeList 排除的工号列表,默认无
 * @param block 用于接收返回的人员信息
 */
fun BaseFragment.pickerStaff(title : String? = null , person: RetDataPerson? = null , excludeList : MutableList<String?>?=null ,deptId : Int? = null, isMajor : Boolean? = null,block : (retData:RetDataPerson) -> Unit) =
       (requireActivity() as? BaseActivity)?.pickerStaff(title, person, excludeList, deptId, isMajor, block)

/**
 * A null deptId or isMajor turns that filter off. isMajor true keeps entries whose isMajor is 1,
 * and false keeps those whose isMajor is 2.
 */
fun BaseActivity.pickerStaff(title : String? = null , person: RetDataPerson? = null , excludeList : MutableList<String?>?=null ,deptId : Int? = null,isMajor : Boolean? = null, block : (retData:RetDataPerson) -> Unit){
    sub(netClient.getPersonList()){
        val context = this@pickerStaff
        context.pickerTitle(R.layout.simple_rv_vertical_search, title ?: "选择开房人", 327.dp) {
            findDialogView<View>(com.saas.xyu.R.id.layout_search).visibility = View.VISIBLE
            val mSearchNumberView = findDialogView<AppCompatEditText>(com.saas.xyu.R.id.view_search).apply {
                hint = "请输入名称/工号"
                setOnTouchListener { v, _ -> // 先清除再重新请求焦点,并弹出软键盘
                    v.isFocusable = false
                    v.isFocusableInTouchMode = false
                    v.clearFocus()
                    v.isFocusable = true
                    v.isFocusableInTouchMode = true
                    v.requestFocus()
                    context.showSoftInputMethod(v, 1)
                    // Returning true consumes the touch, so focus and the keyboard come only from
                    // the steps above.
                    true
                }
            }

            val btnSearch = findDialogView<ShadowLayout>(com.saas.xyu.R.id.btn_search)

            // A null response gives an empty list, so the dialog opens with no rows.
            val datas : List<RetDataPerson> = this@sub.retData ?: emptyList()


            // Flags are set on the fetched objects before any filtering. If the first entry is
            // then excluded or filtered out, no visible row starts checked.
            if(person == null){
                datas.firstOrNull()?.checked = true
            }else{
                datas.forEach {
                    it.checked = it.code == person.code
                }
            }

            // Example: with deptId 5 and isMajor false, only entries with deptId 5 and isMajor 2
            // remain.
            val list = datas.filter { excludeList.isNullOrEmpty() || !excludeList.contains(it.code) }
                 .filter { deptId == null || it.deptId == deptId }
                 .filter { isMajor == null || it.isMajor == (if(isMajor == true) 1 else 2) }
            val outerAdapter = adapterCreate(R.layout.picker_item_layout_org, list) {
                onHasItem {
                    setText(R.id.item_name,"${name.oe}(${code.oe})")
                    setTextColor(R.id.item_name, Color.parseColor(if(checked) "#3D31DE" else "#9B9B9B"))
                    setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor(if(checked) "#F0EFFF" else "#FFFFFF"))
                }
                onItemClick { checkSingle() }
                this@pickerTitle.onSubmitDismiss {
                    val adapter = bindingAdapter as? BaseQuickAdapter<*, *>
                    // The adapter's current data is read, so after a search only the rows on
                    // screen count. If the checked person is not among them, block is not called.
                    val checkedPerson = adapter?.data?.filterIsInstance<RetDataPerson>()?.firstOrNull { it.checked }
                    if (checkedPerson != null) block(checkedPerson)
                }
            }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical))
            // The dialog scrolls only when the preselected person survived the filters and is in
            // the list.
            val index = list.indexOfFirst { it.code == person?.code }
            if(index != -1){
                findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical).scrollToPosition(index)
            }

            fun search(key : String){
                // Search starts again from the unfiltered fetched list, not from the rows on
                // screen. The same objects are reused, so checked flags carry across searches. An
                // empty key matches every entry before the other filters apply.
                outerAdapter.setNewInstance(
                    this@sub.retData?.filter { TextUtils.isEmpty(key) || it.name?.contains(key) == true || it.code?.contains(key) == true}
                        ?.filter { excludeList.isNullOrEmpty() || !excludeList.contains(it.code) }
                        ?.filter { deptId == null || it.deptId == deptId }
                        ?.filter { isMajor == null || it.isMajor == (if(isMajor == true) 1 else 2) }
                        ?.toMutableList()
                )
            }

            // Typing bursts cause one search 200 ms after the last change.
            // Collected in the dialog's scope, so the collector ends when the dialog closes.
            dialog.dialogScope.launch {
                mSearchNumberView.changeFlow
                    .debounce(200)
                    .collectLatest {
                        search(it)
                    }
            }
            // The button searches at once with the field's current text, with no debounce delay.
            btnSearch.onClick {
                search(mSearchNumberView.text.toString())
            }

        }
    }
}
