/*
 * Shows a searchable, paged list of member cards for the current organisation, with a summary
 * header above the list and a filter dialog for card type and silent days. Refresh and load-more
 * from view_refresh both go through loadData. loadData reads the shared filter state (selCardType,
 * silentDays, key, value) and sends it with every request. A refresh also fetches the summary into
 * retData, and refreshHeader copies that into the header view. The search-type picker and the
 * filter dialog only change that state; a new query runs only through autoRefresh.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseMemberInfoModel
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoModel
import com.torvivo.www.net.model.RetAnalyseMemberInfoSummaryModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.dial
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getOe2
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.pickerCustom
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.setText
import com.torvivo.www.utils.showSoftInputMethod
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withHeaderLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_analyse_member_info.*

class AnalyseMemberInfoActivity : BaseActivity(R.layout.activity_analyse_member_info) {

    // Set by the withHeaderLayout callback when the adapter is built; refreshHeader returns early
    // while it is still null.
    private var headerView: View? = null
    // Latest summary response; refreshHeader reads balance, reality, donate and total from it.
    private var retData: RetAnalyseMemberInfoSummaryModel? = null
    // Committed card-type filter; its id is sent with both requests, and null sends no card type.
    var selCardType: ResCardTypeListModel.RetData? = null
    // Raw text of the silent-days field, kept as typed; an empty field is stored as null.
    var silentDays: String? = null
    private var sort = 0
    // Committed search text, stored as null when blank; it is sent together with key.
    private var value: String? = null
    // 1-based page number; a refresh resets it to 1 and each load-more adds one before the
    // request.
    private var pageIndex = 1
    // A load-more page with fewer rows than this, such as 15 of 20, ends paging.
    var pageSize = 20
    // Search-type code: 1 is card number, 2 is phone/name and 3 is the card-opener's staff number;
    // the default 2 matches the picker's first entry.
    var key:Int? = 2
    var keyString: String? = null
    private val data: MutableList<AnalyseMemberInfoModel> = mutableListOf()
    var adapter: BaseQuickAdapter<AnalyseMemberInfoModel,EasyHolder<AnalyseMemberInfoModel>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pushes the action bar down by the status-bar height so it sits below the status bar.
        val lp = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = lp
        view_back.onClick {
            onBackPressed()
        }
        // Falls back from the selected org's name to the user's org name, and then to an empty
        // label.
        view_org_name.text = getOrg(this)?.orgName?: getUser(this).orgName?:""
        view_org_name.onClick {
            // After the report-permission check passes, the label is reread from getOrg and the
            // list reloads, so the new org applies to the next requests.
            this@AnalyseMemberInfoActivity.authReportCheck("APP_YYFX_HYXX", true){
                view_org_name.text = getOrg(this@AnalyseMemberInfoActivity)?.orgName?: getUser(this@AnalyseMemberInfoActivity).orgName?:""
                view_refresh.autoRefresh()
            }
        }
        view_filter.onClick {
            showDialogFilter()
        }
        hideParentSoftKeyboard(rv_content)
        // Pull-to-refresh loads page 1 and the summary; load-more only adds the next page.
        view_refresh.setOnRefreshListener { loadData() }
        view_refresh.setOnLoadMoreListener { loadData(true) }
        // Re-acquire focus and show the keyboard on every touch
        view_search_text.setOnTouchListener { _, _ ->
            view_search_text.isFocusable = false
            view_search_text.isFocusableInTouchMode = false
            view_search_text.clearFocus()
            view_search_text.isFocusable = true
            view_search_text.isFocusableInTouchMode = true
            view_search_text.requestFocus()
            showSoftInputMethod(view_search_text, 1)
            // Returning true consumes the touch, so the focus toggle above and the explicit
            // keyboard call take over from the default touch handling.
            true
        }
        view_search_type.onClick {
            // The callback receives the chosen type name; choosing the current type again changes
            // nothing.
            this@AnalyseMemberInfoActivity.pickerSearchType(value) {
                if(keyString == it) return@pickerSearchType
                keyString = it
                view_search_type.text = keyString?:"手机"
                // Only these three names map to a code; any other name gives null, which is passed
                // to both requests as key.
                key = when(keyString){
                    "卡号"-> 1
                    "手机/姓名"-> 2
                    "开卡人工号"-> 3
                    else -> null
                }
                // Changing the type clears both the field and the committed value, but it does not
                // reload; the next search does.
                view_search_text.hint = "请输入${keyString?:"手机"}"
                view_search_text.text = null
                value = null
            }
        }
        btn_search.onClick {view_refresh.autoRefresh() }
        // The keyboard's search action commits the text the same way the button does, and returns
        // true to consume the action.
        view_search_text.setOnEditorActionListener{ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                value = if(isEmpty(view_search_text.text.toString()))
                    null else view_search_text.text.toString()
                view_refresh.autoRefresh()
                return@setOnEditorActionListener true
            }
            false
        }
        btn_search.onClick{
            value = if(isEmpty(view_search_text.text.toString()))
                null else view_search_text.text.toString()
            view_refresh.autoRefresh()
        }
        // Binds one card per row; the header view is added after the adapter is created.
        adapter = adapterCreate(R.layout.item_analyse_member_info, data) {
                onHasItem{
                    setText(R.id.view_name, "${name.getOe2()}：${cardNo.getOe2()}")
                    setText(R.id.view_card_type_name,cardTypeName.getOe1())
                    // Reparses the second-precision expiry string and shows it to the minute, e.g.
                    // "2020-01-02 03:04:05" becomes "2020-01-02 03:04".
                    setText(R.id.view_expired_time, formatDate("yyyy-MM-dd HH:mm",
                        parseDate("yyyy-MM-dd HH:mm:ss", expireTime.getOe())))
                    setText(R.id.view_balance, balance.getMoney())
                    setText(R.id.view_reality_balance, realityBalance.getMoney())
                    setText(R.id.view_donate, donateBalance.getMoney())
                    // "%.0f" rounds the day count, so 12.6 shows as 沉默13天, and null shows 0.
                    setText(R.id.view_silent_days, "沉默%.0f天".format(this@onHasItem.silentDays?:0.0))
                    // 2 means reported lost and 3 means voided; any other value shows the normal
                    // label. The color is picked separately: green only for 1, red otherwise.
                    setText(R.id.view_card_state, when{cardState == 2 -> "挂失";cardState == 3 -> "作废";else -> "正常"})
                    setTextColor(R.id.view_card_state, if(cardState == 1) Color.parseColor("#7ED321") else Color.parseColor("#D0021B"))
                    setClick(R.id.view_call) {
                        // Tapping call does nothing when the row has no phone.
                        phone?.let {this@AnalyseMemberInfoActivity.dial(it)}
                    }
                }
            }.withRecyclerView(rv_content)
            .withEmptyLayout(R.layout.empty_data_img2)
            .withHeaderLayout(R.layout.layout_header_analyse_member_info){ headerView = it }
        // Keeps the summary header visible when the list is empty.
        adapter?.headerWithEmptyEnable = true
        // First load; the resulting refresh calls loadData with isLoadMore false.
        view_refresh.autoRefresh()
    }

    private fun showDialogFilter(){

        this@AnalyseMemberInfoActivity.pickerCustom(R.layout.picker_layout_member_filter){
            setText(R.id.view_count_hint, "沉默天数大于：")
            setText(R.id.view_count_unit, "天")
            val viewCardType = findDialogView<AppCompatTextView>(R.id.view_card_type)
            val viewNum = findDialogView<AppCompatEditText>(R.id.view_num)
            // The card type and the typed days are drafts: they reach selCardType and silentDays
            // only on ensure, and cancel discards them.
            var sCard = selCardType
            // An empty filter shows 全部类型, while a picked 全部 entry shows 全部.
            viewCardType.text = selCardType?.name ?: "全部类型"
            viewNum.setText(silentDays)

            setClick(R.id.layout_card_type) {
                // The card types are fetched again for the current org on every tap, and then the
                // nested picker opens.
                netClient.getCardTypeList(getOrg(this@AnalyseMemberInfoActivity)?.orgId)
                    .sub {
                    // A fresh RetData named 全部 is put first, so it is the entry picked when no
                    // filter is set.
                    val cardTypes = mutableListOf<ResCardTypeListModel.RetData>()
                    val data = ResCardTypeListModel.RetData()
                    data.name = "全部"
                    cardTypes.add(data)
                    // Inside sub, retData is the response payload, not the activity's summary
                    // field; null entries are dropped.
                    retData?.let {cardTypes.addAll(it.filterNotNull())}
                    // A saved draft re-checks the entry with the same id, and no entry is checked
                    // if none matches; with no draft, 全部 is checked.
                    if(sCard != null) cardTypes.find {it.id == sCard?.id}
                        ?.apply { checked = true } else  cardTypes.getOrNull(0)?.apply { checked = true }
                    // Inner draft; it is copied into sCard only on the inner ensure, so closing
                    // the picker without ensure keeps the earlier draft.
                    var tCard = sCard
                    this@AnalyseMemberInfoActivity.pickerCustom(R.layout.picker_layout_member_card_type){
                        adapterCreate(R.layout.picker_item_member_card_type, cardTypes){
                                onHasItem{
                                    setText(R.id.view_name, item?.name ?: "")
                                    setSelected(R.id.view_name, checked)
                                    onItemClick {
                                        checkSingle()
                                        // layoutPosition is used as the index into cardTypes; this
                                        // adapter has no header, so positions match.
                                        tCard = cardTypes[this@adapterCreate.layoutPosition]
                                    }
                                }
                            }.withRecyclerView(findDialogView<RecyclerView>(R.id.rv_content))
                        setClick(R.id.view_cancel){dismiss()}
                        setClick(R.id.view_ensure){
                            // Commits the draft and its label; selCardType is set only by the
                            // outer ensure.
                            sCard = tCard
                            viewCardType.text = sCard?.name ?: "全部"
                            dismiss()
                        }
                    }
                }
            }
            setClick(R.id.view_cancel){dismiss()}
            // Commits both drafts and reloads; the inner picker alone never triggers a request.
            setClick(R.id.view_ensure){
                dismiss()
                selCardType = sCard
                // Blank input clears the silent-days filter; any other text is kept unparsed and
                // sent as it is.
                silentDays = if(isEmpty(viewNum.text.toString())) null else viewNum.text.toString()
                view_refresh.autoRefresh()
            }
        }
    }

    private fun refreshHeader(){
        // Runs only once the header exists; the local name shadows the field.
        val headerView = headerView?:return
        setText(headerView, R.id.view_total_amount, retData?.balance.getMoney())
        setText(headerView, R.id.view_reality_amount, retData?.reality.getMoney())
        setText(headerView, R.id.view_donate_amount, retData?.donate.getMoney())
        // The card total is a number formatted with no decimals, e.g. 37.0 shows as 37张.
        setText(headerView, R.id.view_card_count, "%.0f张".format(retData?.total?:0.0))
    }


    // Both requests carry the same filter state, so anything that changes the filter must reload
    // through here to keep the header and the list in step.
    private fun loadData(isLoadMore: Boolean = false){
        if (isLoadMore) pageIndex++ else pageIndex = 1
        // A refresh clears the no-more-data flag left by an earlier last page, so load-more works
        // again.
        if (!isLoadMore) view_refresh.resetNoMoreData()
        // Finishes the refresh or load-more state either way. A null list, meaning no data, ends
        // paging on load-more, while a short page ends it only on load-more.
        val completeLoad:(retModel: RetAnalyseMemberInfoModel?) -> Unit = {
            val list = it?.data
            if(null != list){
                if(isLoadMore){
                    adapter?.addData(list)
                    if(list.size < pageSize){
                        view_refresh.finishLoadMoreWithNoMoreData()
                    }else
                        view_refresh.finishLoadMore()
                }else{
                    // A refresh replaces every row; it never checks for a short page, so load-more
                    // stays available after it.
                    adapter?.setList(list)
                    view_refresh.finishRefresh()
                }
            }else
                if(isLoadMore) view_refresh.finishLoadMoreWithNoMoreData()
                else view_refresh.finishRefresh()
        }
        // The summary is only fetched on refresh, since paging does not change the totals.
        if(!isLoadMore){
            netClient.analyseMemberInfoSummary(
                selCardType?.id,
                silentDays,
                key,
                value).sub{
                // The qualifier is needed because unqualified retData here is the response
                // payload; this stores it in the field that refreshHeader reads.
                this@AnalyseMemberInfoActivity.retData = retData
                refreshHeader()
            }
        }
        // sort is always 0 here, and the list request runs whether or not the summary request has
        // answered.
        netClient.analyseMemberInfo(
            selCardType?.id,
            silentDays,
            pageIndex,
            pageSize,
            sort,
            key,
            value
        ).sub {
            completeLoad(retData)
        }
    }
}

/**
 * Opens a single-choice dialog of search types and passes the chosen name to block when it is
 * submitted.
 */
fun AnalyseMemberInfoActivity.pickerSearchType(default: String? = null, block: (String) -> Unit) {
   // The dialog is 267dp high and titled with the search-type label.
   pickerTitle(R.layout.simple_rv_vertical, "搜索类型", 267.dp) {
      findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
      val items = listOf("手机/姓名", "卡号", "开卡人工号").toCheckableItems
      if (default == null) {
         // With no default, the first entry, phone/name, starts checked, which matches key's
         // initial 2.
         items.firstOrNull()?.checked = true
      } else {
         // Otherwise, every entry whose name equals default is checked and all others are cleared.
         items.forEach {
            it.checked = it.name == default
         }
      }
      // Rows bind from the checkable items built above, so they start with the checks set before
      // it.
      adapterCreate<ItemNameCheckable>(R.layout.picker_item_layout_org, items) {
         onHasItem {
            setText(R.id.item_name, name.oe)
            // Checked rows get accent-colored text on a tinted background, while unchecked rows
            // get grey text on white.
            setTextColor(R.id.item_name, if (checked) Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))
            setBackgroundColor(com.saas.xyu.R.id.layout_content, if (checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF"))
         }
         onItemClick {
            // checkSingle is called on each tap; the name is only reported on submit.
            checkSingle()
         }

         onSubmitDismiss {
            // Reports the name of the first checked item when the dialog is submitted and
            // dismissed.
            block.invoke(data.first { it.checked }.let { it.name })
         }
      }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
   }
}
