/*
 * Looks up members and their cards by phone, card number or name, then passes the chosen member or
 * card on to management, recharge, checkout or transfer. The mode comes from the "from" intent
 * extra. It sets the title, whether the open-card button shows, which search endpoint runs and
 * what a pick does. A search runs the member query first. When that returns entries, a
 * frozen-balance query runs, and its amounts are copied onto matching stored cards before
 * handSearchResult flattens everything into the picker's list. The chosen criterion, kept in
 * condition and filterType, shapes both the request and the card filtering that follows.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lihang.ShadowLayout
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.RetMemberSearchModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.hideSoftInputMethod
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.MemberOptType
import com.torvivo.www.utils.picker.pickerMember
import com.torvivo.www.utils.picker.pickerMemberCondition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class MemberCardActivity : BaseActivity(R.layout.activity_member_card) {

    /**
     * Screen mode. It stays OPEN until onCreate reads the intent, and afterwards it decides the
     * endpoint, the card filters and the pick actions.
     */
    private var from = MemberCardFrom.OPEN

    /**
     * Options offered by the criterion picker: phone, card number and name. The first one matches
     * the default held in condition.
     */
    private val conditionList = listOf("手机", "卡号", "姓名")

    /**
     * Current criterion label. It is shown in text_condition and in the input hint, and it is used
     * in the empty-input toast.
     */
    private var condition = "手机"

    /**
     * Criterion code sent with the search and used to filter cards: 1 for phone (the default), 2
     * for name, 3 for card number. It must stay in step with condition.
     */
    private var filterType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pushes the action bar down by the status bar height so it sits below the status bar.
        val layoutParam = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutParam.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@MemberCardActivity)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutParam

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // A missing extra falls back to OPEN's value, which leads to the recharge setup in the
        // else branch.
        from = MemberCardFrom.fromInt(intent.getIntExtra("from", MemberCardFrom.OPEN.value))

        // TECH and the default mode show the card-open hint and button, while SETTLE and TRANSFER
        // hide both, so the open-card flow can only be reached from the first two.
        when (from) {
            MemberCardFrom.TECH -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员管理"
                findViewById<View>(R.id.text_card_open_hint).visibility = View.VISIBLE
                findViewById<View>(R.id.btn_open).visibility = View.VISIBLE
            }

            MemberCardFrom.SETTLE -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员结账"
                findViewById<View>(R.id.text_card_open_hint).visibility = View.GONE
                findViewById<View>(R.id.btn_open).visibility = View.GONE
            }

            MemberCardFrom.TRANSFER -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员转账"
                findViewById<View>(R.id.text_card_open_hint).visibility = View.GONE
                findViewById<View>(R.id.btn_open).visibility = View.GONE
            }

            else -> {
                findViewById<AppCompatTextView>(R.id.view_title).text = "会员充值"
                findViewById<View>(R.id.text_card_open_hint).visibility = View.VISIBLE
                findViewById<View>(R.id.btn_open).visibility = View.VISIBLE
            }
        }

        findViewById<ShadowLayout>(R.id.view_condition).onClick {
            hideSoftInputMethod(findViewById(R.id.edit_condition))
            // The picker callback updates filterType, condition, the label and the hint together;
            // for example, choosing card number sets filterType to 3 and the hint to ask for a
            // card number.
            pickerMemberCondition(condition, conditionList) {
                // Any label other than name or card number, including phone, maps to 1.
                filterType = when (it.oe) {
                    "姓名" -> 2

                    "卡号" -> 3

                    else -> 1
                }
                condition = it.oe
                findViewById<AppCompatTextView>(R.id.text_condition).text = it.oe
                findViewById<AppCompatEditText>(R.id.edit_condition).hint = "请输入${condition}搜索"
            }
        }

        // The keyboard's search action runs the same checks as the search button. The permission
        // code depends on whether the current user is a tech user.
        findViewById<AppCompatEditText>(R.id.edit_condition).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = findViewById<AppCompatEditText>(R.id.edit_condition).text
                when {
                    text.isNullOrEmpty() -> showToast("请输入需要查询${condition}")

                    user.isTech -> authCheck("APP_JSD_CZ_HYCX") { search(text.toString()) }

                    else -> authCheck("APP_HY_CZ_CX") { search(text.toString()) }
                }
                // Returning true consumes the search action; any other action returns false and
                // gets default handling.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Uses the same empty-input check and permission routing as the keyboard search.
        findViewById<FrameLayout>(R.id.layout_search).onClick {
            val text = findViewById<AppCompatEditText>(R.id.edit_condition).text
            when {
                text.isNullOrEmpty() -> showToast("请输入需要查询${condition}")

                user.isTech -> authCheck("APP_JSD_CZ_HYCX") { search(text.toString()) }

                else -> authCheck("APP_HY_CZ_CX") { search(text.toString()) }
            }
        }

        // Opening a card needs a different permission code for tech users than for others. The
        // jump happens only if authCheck runs its callback.
        findViewById<AppCompatButton>(R.id.btn_open).onClick {
            if (user.isTech) {
                authCheck("APP_JSD_CZ_CZ") {
                    jump(MemberCardOpenActivity::class.java)
                }
            } else {
                authCheck("APP_HY_CZ_KK") {
                    jump(MemberCardOpenActivity::class.java)
                }
            }
        }

        // When a room settlement finishes elsewhere, this screen closes itself.
        busListen(Bus.CODE_SETTLE_ROOM_FINISH) { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Validates the key, then chains the member search and the frozen-balance lookup, and always
     * ends in handSearchResult, which closes the progress dialog.
     */
    private fun search(key: String) {
        hideSoftInputMethod(findViewById(R.id.edit_condition))
        // A character taking 3 bytes in UTF-8 (e.g. a Chinese character) counts twice
        if (key.sumOf { (if (it.toString().toByteArray().size == 3) 2 else 1).toInt() } < 4) {
            // Examples: "张三" gives 2+2=4 and passes, "abc" gives 3 and is rejected, and "张a" gives
            // 2+1=3 and is rejected.
            showToast("至少输入两个汉字或者4个非汉字")
            return
        }

        // The progress dialog is dismissed in handSearchResult, and only after the
        // frozen-balance step.
        val loading = dialogProgress()

        loading.show()

        // SETTLE mode uses its own search endpoint; both branches then share the same
        // frozen-balance step.
        if (from == MemberCardFrom.SETTLE) {
            sub(netClient.searchMemberAndCardSettle(filterType, key).dialogProgress(me)) {
                val result = this
                if (!retData.isNullOrEmpty()) {
                    // Frozen balances are fetched only for the first returned member's phone, but
                    // they are applied across all results' stored cards by card id. If this
                    // request errors, catch still passes the unchanged result on, so the picker
                    // still opens.
                    sub(
                        netClient.getUserCardFrozenBalance(retData?.firstOrNull()?.user?.userPhone)
                            .catch { handSearchResult(loading, result) }
                    ) {
                        // Amounts are copied only when the query succeeded and returned entries;
                        // otherwise the result passes on unchanged.
                        if (success.oe && !cardFrozenList.isNullOrEmpty()) {
                            cardFrozenList?.forEach { frozenModel ->
                                result.retData?.forEach { ret ->
                                    ret.storeds?.find { st ->
                                        st.id == frozenModel.cardId
                                    }?.frozenAmount = frozenModel.frozenAmount
                                }
                            }
                        }
                        handSearchResult(loading, result)
                    }

                } else {
                    // An empty or missing list skips the frozen-balance call entirely.
                    handSearchResult(loading, result)
                }
            }

        } else {

            // Non-settle modes share this endpoint, followed by the same frozen-balance merge as
            // above.
            sub(netClient.searchMemberAndCard(filterType, key).dialogProgress(me)) {
                val result = this
                if (!retData.isNullOrEmpty()) {
                    sub(
                        netClient.getUserCardFrozenBalance(retData?.firstOrNull()?.user?.userPhone)
                            .catch { handSearchResult(loading, result) }
                    ) {
                        if (success.oe && !cardFrozenList.isNullOrEmpty()) {
                            cardFrozenList?.forEach { frozenModel ->
                                result.retData?.forEach { ret ->
                                    ret.storeds?.find { st ->
                                        st.id == frozenModel.cardId
                                    }?.frozenAmount = frozenModel.frozenAmount
                                }
                            }
                        }
                        handSearchResult(loading, result)
                    }

                } else {
                    handSearchResult(loading, result)
                }
            }
        }
    }

    /**
     * Turns the search result into a flat entry list plus per-member counts and opens the member
     * picker. Its callback then routes each picked action by mode.
     */
    private fun handSearchResult(loading: DialogLifeCycle, result: ResModel<List<RetMemberSearchModel>>) {
        when (result.isSuccess()) {

            true -> {
                // Holds one count per member, in order, so the picker can tell which consecutive
                // entries in memberList belong to the same member.
                val stateList = arrayListOf<Int>()
                val memberList = arrayListOf<MultiItemEntity>()
                result.retData?.let { tmpDatas ->
                    // Filled before the picker below shows them (a background fill raced its first layout).
                    run {
                        tmpDatas.forEach {
                            // number of entries (member plus its cards) belonging to this member
                            var count = 0
                            // A member without a user record contributes only its cards, and its
                            // count is lower by one.
                            if (it.user != null) {
                                count++

                                memberList.add(it.user!!)
                            }

                            // For phone or name searches, invalid and lost cards are dropped. For
                            // card-number searches, only cards of the current org or flagged
                            // isCors are kept. Stored cards from another org that are overdue are
                            // then removed in every case.
                            it.storeds?.let { storeds ->
                                val cards = storeds.filter { card ->
                                    if (filterType == 1 || filterType == 2)
                                        (card.cardState != MemberCardState.invalid.value && card.cardState != MemberCardState.lost.value)
                                    else
                                        card.orgId == getUser(this@MemberCardActivity).orgId || (card.isCors.oe)
                                }.filter { card ->
                                    !(card.orgId != getUser(this@MemberCardActivity).orgId && card.isOverdue.oe)
                                }

                                count += cards.size
                                memberList.addAll(cards)
                            }

                            // Equity cards are left out in transfer mode. Otherwise they get the
                            // same state or org filter, but not the overdue check.
                            if (from != MemberCardFrom.TRANSFER) {
                                it.equitys?.let { equitys ->
                                    val cards = equitys.filter { card ->
                                        if (filterType == 1 || filterType == 2) {
                                            (card.cardState != MemberCardState.invalid.value && card.cardState != MemberCardState.lost.value)
                                        } else
                                            card.orgId == getUser(this@MemberCardActivity).orgId || (card.isCors.oe)
                                    }

                                    count += cards.size
                                    memberList.addAll(cards)
                                }
                            }
                            // Example: a user record, 2 kept stored cards and 1 kept equity card
                            // give a count of 4, so stateList gets 4 for that member.
                            stateList.add(count)
                        }
                    }
                }

                // Dismissed before the picker opens; the failure branch dismisses it as well.
                loading.dismiss()

                pickerMember(
                    memberList,
                    stateList,
                    from
                ) { dialog, optType, sUser, card ->
                    when (optType) {
                        // Splits the picked cards by type into two lists. A null card list leaves
                        // both extras null.
                        MemberOptType.MANAGER -> {
                            dialog.dismiss()
                            val bundle = Bundle()
                            bundle.putParcelable("sUser", sUser)

                            bundle.putParcelableArrayList(
                                "storedCardList", card?.filter {
                                    it?.type == MemberCardType.stored.value
                                }?.toArrayList()
                            )

                            bundle.putParcelableArrayList(
                                "equityCardList", card?.filter {
                                    it?.type == MemberCardType.equity.value
                                }?.toArrayList()
                            )

                            jump(MemberManagerActivity::class.java, bundle)
                        }

                        MemberOptType.RECHARGE -> {

                            // Only the first picked card drives both the permission code and the
                            // checks below.
                            val sCard = card?.firstOrNull()

                            // Tech mode always uses one code. Otherwise the code follows the first
                            // card's type: stored, equity, or a third code for any other type or
                            // for no card.
                            val auth = if (from == MemberCardFrom.TECH) {
                                "APP_JSD_CZ_CZ"

                            } else {
                                if (sCard != null) {
                                    if (sCard.type == MemberCardType.stored.value) {
                                        "APP_HY_CZ_CZCZ"

                                    } else if (sCard.type == MemberCardType.equity.value) {
                                        "APP_HY_CZ_QYCZ"

                                    } else {
                                        "APP_HY_CZ_CKCZ"
                                    }

                                } else {
                                    "APP_HY_CZ_CKCZ"
                                }
                            }

                            authCheck(auth) {
                                // Stored cards are blocked in two cases: an own-store card with a
                                // negative balance must be repaid first, and an overdue card from
                                // another store cannot be recharged. In both cases the picker
                                // stays open.
                                if (sCard != null && sCard.type == MemberCardType.stored.value) {
                                    if (sCard.orgId == getUser(this@MemberCardActivity).orgId && sCard.balance.oe < 0.0) {
                                        showToast("挂帐卡，请先还款")
                                        return@authCheck
                                    }

                                    if (sCard.orgId != getUser(this@MemberCardActivity).orgId && sCard.isOverdue.oe) {
                                        showToast("非本门店挂帐卡，不允许充值")
                                        return@authCheck
                                    }
                                }

                                dialog.dismiss()
                                val bundle = Bundle()
                                // A missing card or card type falls back to the ticket type value.
                                bundle.putInt("sCardType", card?.firstOrNull()?.type?.oe ?: MemberCardType.ticket.value)
                                bundle.putParcelable("sCard", card?.firstOrNull())
                                bundle.putParcelable("sMember", sUser)
                                jump(MemberCardRechargeActivity::class.java, bundle)
                            }
                        }

                        // Each check below shows a toast and returns without dismissing, which
                        // leaves the picker open for another choice.
                        MemberOptType.SELECTION -> {

                            if (from == MemberCardFrom.SETTLE) {
                                // Checkout refuses an expired first card.
                                if (card?.firstOrNull()?.isExpired.oe) {
                                    showToast("会员卡已过期，不允许使用此卡结账")
                                    return@pickerMember
                                }
                            }

                            if (from == MemberCardFrom.SETTLE) {
                                // Checkout also refuses a card disabled outside its allowed time
                                // period.
                                if (card?.firstOrNull()?.isTimeOutDisable.oe) {
                                    showToast("时段外禁用，不允许使用次卡结账")
                                    return@pickerMember
                                }
                            }

                            if (from == MemberCardFrom.TRANSFER) {
                                // Transfer refuses a first card with a negative balance.
                                if (card?.firstOrNull()?.balance.oe < 0.0) {
                                    showToast("挂帐卡，请洗还款")
                                    return@pickerMember
                                }
                            }

                            dialog.dismiss()
                            // The pick is delivered over the bus to whatever screen is listening.
                            // Only transfer mode closes this screen afterwards; the other modes
                            // stay here.
                            busSend(Bus.CODE_SELECTED_CARD, ActionSelectCad().also {
                                it.member = sUser
                                it.card = card?.firstOrNull()
                            })
                            if (from == MemberCardFrom.TRANSFER) {
                                onBackPressedDispatcher.onBackPressed()
                            }
                        }

                        else -> {}
                    }
                }.show()
            }


            // On failure, shows the server message, or a generic network message when the server
            // sent none.
            false -> {
                loading.dismiss()
                showToast(result.msg ?: "网络波动，请稍后重试！")
            }
        }
    }
}
