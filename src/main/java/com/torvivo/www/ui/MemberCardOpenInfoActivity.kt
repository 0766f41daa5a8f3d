/*
 * Collects a buyer's details for opening a member card and passes them on to the payment screen,
 * together with the card, scheme, amount, coupon and sales data received from the previous screen.
 * onCreate reads the intent extras, styles the card header by card type and wires text watchers
 * that copy each field into sUser as it changes. Typing a phone number starts searchMember, whose
 * reply goes to handSearchResult: a matching member fills and locks the form, otherwise the form
 * is cleared. The next button runs verifyData before generateParams, because verifyData may set
 * the default password that generateParams sends. The screen finishes when the card-open-finish
 * bus event arrives.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.CardRechargeSchemeModel
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.ReqCardModel
import com.torvivo.www.net.model.ReqCardSalesModel
import com.torvivo.www.net.model.ReqCardSchemeModel
import com.torvivo.www.net.model.ReqCouponModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.ReqTicketModel
import com.torvivo.www.net.model.ReqUserModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.divide
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.isPhoneNumber
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerBirthday
import com.torvivo.www.utils.picker.pickerSex
import com.torvivo.www.utils.picker.pickerStaffNew
import com.torvivo.www.utils.subtract
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MemberCardOpenInfoActivity : BaseActivity(R.layout.activity_member_card_open_info) {

    private var from: MemberCardFrom = MemberCardFrom.OPEN
    /**
     * Form state written by the text watchers, the pickers and handSearchResult; generateParams
     * passes this same object as params.user.
     */
    private var sUser: ReqUserModel = ReqUserModel()
    /**
     * Chosen card openers. Starts as the signed-in user and is replaced by the staff picker; only
     * the first entry reaches the label and the card params.
     */
    private var sPerson: MutableList<RetDataPerson>? = null
    /**
     * Copied unchanged into ReqPaymentCard.isPreCard.
     */
    private var isPreCard: Boolean = false

    /**
     * Card, scheme, card number, amounts, coupons and sales all come from the intent in onCreate
     * and are only read afterwards, by generateParams.
     */
    private var sCard: MemberCardModel? = null
    private var sScheme: CardRechargeSchemeModel? = null
    private var sCardNo: String? = null
    private var sAmount: Double? = null
    private var sDonate: Double? = null
    private var sCoupon: List<MemberCouponModel>? = null
    private var sSales: List<RetDataPerson>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // actionBar
        var rlParam = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams
        (rlParam as ViewGroup.MarginLayoutParams).topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = rlParam
        findViewById<AppCompatTextView>(R.id.view_back).onClick { onBackPressedDispatcher.onBackPressed() }

        // data
        from = MemberCardFrom.fromInt(intent.getIntExtra("from", MemberCardFrom.OPEN.value))
        sCard = intent.getParcelableExtra("sCard")
        sScheme = intent.getParcelableExtra("sScheme")
        sCardNo = intent.getStringExtra("sCardNo")
        // getDoubleExtra returns a plain Double, so sAmount and sDonate are 0.0 rather than null
        // when the extras are absent.
        sAmount = intent.getDoubleExtra("sAmount", 0.00)
        sDonate = intent.getDoubleExtra("sDonate", 0.00)
        // The list extras stay null when absent, and generateParams then skips sales, coupons and
        // tickets.
        sCoupon = intent.getParcelableArrayListExtra("sCoupon")
        sSales = intent.getParcelableArrayListExtra("sSales")
        isPreCard = intent.getBooleanExtra("isPreCard", false)

        /**默认开卡人*/
        sPerson = mutableListOf()
        // The signed-in user is the default opener, so the form can be submitted without using the
        // staff picker.
        val item = RetDataPerson()
        item.id = getUser(this).id
        item.name = getUser(this).name
        item.code = getUser(this).code
        sPerson!!.add(item)
        // Shows the first opener as code followed by the name in parentheses, or an empty label
        // when there is no opener.
        findViewById<AppCompatTextView>(R.id.text_open_person).text = run {
            if (sPerson?.isNotEmpty().getOe()) {
                "${sPerson?.firstOrNull()?.code}(${sPerson?.firstOrNull()?.name})"
            } else {
                ""
            }
        }

        // 详情
        findViewById<AppCompatTextView>(R.id.text_card_name).text = sCard?.name.getOe()
        // Picks the type label, background, stored-card badge and text colours. An unknown or null
        // cardType falls into else and keeps the layout's defaults.
        when (MemberCardType.fromInt(sCard?.cardType)) {
            MemberCardType.stored -> {
                findViewById<AppCompatTextView>(R.id.text_card_type).text = "储值卡"
                findViewById<AppCompatImageView>(R.id.image_bg).setBackgroundResource(R.mipmap.ic_card_stored_bg)
                findViewById<AppCompatImageView>(R.id.image_stored).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.text_card_name).setTextColor(Color.parseColor("#8B572A"))
                findViewById<AppCompatTextView>(R.id.text_card_type).setTextColor(Color.parseColor("#A87548"))
            }
            MemberCardType.equity -> {
                findViewById<AppCompatTextView>(R.id.text_card_type).text = "权益卡"
                findViewById<AppCompatImageView>(R.id.image_bg).setBackgroundResource(R.mipmap.ic_card_equity_bg)
                findViewById<AppCompatImageView>(R.id.image_stored).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.text_card_name).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<AppCompatTextView>(R.id.text_card_type).setTextColor(Color.parseColor("#FFFFFF"))
            }
            MemberCardType.ticket -> {
                findViewById<AppCompatTextView>(R.id.text_card_type).text = "次卡"
                findViewById<AppCompatImageView>(R.id.image_bg).setBackgroundResource(R.mipmap.ic_card_ticket_bg)
                findViewById<AppCompatImageView>(R.id.image_stored).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.text_card_name).setTextColor(Color.parseColor("#8B572A"))
                findViewById<AppCompatTextView>(R.id.text_card_type).setTextColor(Color.parseColor("#A87548"))
            }
            else -> {}
        }

        // 手机号
        findViewById<AppCompatEditText>(R.id.edit_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, count: Int) {
                // The phone is taken before the search starts, as a reply that is already there is
                // handled at once and compared with it.
                sUser.phone = findViewById<AppCompatEditText>(R.id.edit_phone).text.toString()
                p0?.let {
                    // count is the number of characters inserted, so the length cap is only
                    // checked when text was added, not when it was deleted.
                    if (count != 0) {
                        // Cuts input longer than 11 characters to its first 11 and moves the
                        // cursor to the end; for example, a pasted 13-digit number keeps its first
                        // 11 digits. setText re-enters this watcher with the shortened text, and
                        // that nested call starts its own search.
                        if (it.length > 11) {
                            findViewById<AppCompatEditText>(R.id.edit_phone)
                                .setText(it.subSequence(0, 11).toString())
                            findViewById<AppCompatEditText>(R.id.edit_phone).text?.let { s ->
                                findViewById<AppCompatEditText>(R.id.edit_phone)
                                    .setSelection(s.length)
                            }
                        }
                    }
                    // Searches on every change, including partial numbers. After a truncation,
                    // this outer call runs last and cancels the job started by the nested call.
                    searchMember(findViewById<AppCompatEditText>(R.id.edit_phone).text.toString())
                }
            }

            override fun afterTextChanged(p0: Editable?) {}
        })

        // 用户姓名
        findViewById<AppCompatEditText>(R.id.edit_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The name, password and confirmation watchers copy the whole field into sUser.
                // setText in handSearchResult fires them too, so filling or clearing the form also
                // updates sUser.
                sUser.name = findViewById<AppCompatEditText>(R.id.edit_name).text.toString()
            }

            override fun afterTextChanged(p0: Editable?) {}
        })

        // 性别
        findViewById<LinearLayoutCompat>(R.id.layout_sex).onClick { actionSex() }

        // 出生日期
        findViewById<LinearLayoutCompat>(R.id.layout_birthday).onClick { actionBirthday() }

        // 初始密码
        findViewById<AppCompatEditText>(R.id.edit_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                sUser.pwd = findViewById<AppCompatEditText>(R.id.edit_password).text.toString()
            }

            override fun afterTextChanged(p0: Editable?) {}

        })

        // 确认密码
        findViewById<AppCompatEditText>(R.id.edit_ensure_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                sUser.pwdEnsure = findViewById<AppCompatEditText>(R.id.edit_ensure_password).text.toString()
            }

            override fun afterTextChanged(p0: Editable?) {}

        })

        // 开卡人
        findViewById<LinearLayoutCompat>(R.id.layout_open_person).onClick { actionOpenPerson() }

        // 下一步
        findViewById<AppCompatButton>(R.id.btn_next).onClick {
            // 键盘
            hideParentSoftKeyboard(findViewById<ConstraintLayout>(R.id.layout_root))
            // verifyData shows a toast and stops at the first failed check. On success it may have
            // filled in default passwords, which generateParams then sends through sUser.
            var check = verifyData()
            if (check) {
                var bundle = Bundle()
                // PaymentDetailActivity receives the source marker and the built ReqPaymentCard
                // under the key pCard.
                bundle.putInt("from", PaymentFrom.memberOpen.value)
                bundle.putParcelable("pCard", generateParams())
                jump(PaymentDetailActivity::class.java, bundle)
            }
        }

        // 收到事件 1022: 关闭当前页面
        busListen(Bus.CODE_CARD_OPEN_FINISH) { finish() }
    }

    /***
     * 选择性别
     */
    private fun actionSex() {
        // 键盘
        hideParentSoftKeyboard(findViewById<ConstraintLayout>(R.id.layout_root))
        // 选择性别
        pickerSex(sUser.sex, listOf("女", "男")) {
            // Stores the picked value and relabels it: 1 is male, 0 is female, and any other value
            // gets the unrestricted label.
            sUser.sex = it
            findViewById<AppCompatTextView>(R.id.text_sex).text = run { when (sUser.sex) { 1 -> "男"; 0 -> "女"; else -> "不限" } }
        }
    }

    /***
     * 选择生日
     */
    private fun actionBirthday() {
        // 键盘
        hideParentSoftKeyboard(findViewById<ConstraintLayout>(R.id.layout_root))
        // 选择生日
        pickerBirthday {
            // The picker value is used as epoch milliseconds. Formatting it to a date and parsing
            // it back drops the time, so any moment on a day is shown as that day in yyyy-MM-dd
            // and stored as the same day at 00:00:00.
            val birthday = formatDate("yyyy-MM-dd", Date(it))
            sUser.birthday = formatDate("yyyy-MM-dd HH:mm:ss", parseDate("yyyy-MM-dd", birthday))
            findViewById<AppCompatTextView>(R.id.text_birthday).text = birthday
        }
    }

    /***
     * 选择开卡人
     */
    private fun actionOpenPerson() {
        // 员工选择
        pickerStaffNew("选择开卡人", 1, sPerson) { dialog, staffList ->
            dialog.dismiss()
            // A null staffList leaves sPerson null, which gives an empty label and null opener
            // fields in generateParams.
            sPerson = staffList?.toMutableList()
            findViewById<AppCompatTextView>(R.id.text_open_person).text = run {
                if (sPerson?.isNotEmpty().getOe()) {
                    "${sPerson?.firstOrNull()?.code}(${sPerson?.firstOrNull()?.name})"
                } else {
                    ""
                }
            }
        }
    }

    /***
     * 搜索会员
     */
    private var searchJob: Job? = null
    private fun searchMember(phone: String) {
        // Cancelling the previous job means only the reply for the newest phone text reaches
        // handSearchResult.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            sub(netClient.searchMember(phone)) {
                // A reply whose retData has source 0 is handled as no member found, the same as a
                // null retData.
                handSearchResult(if (retData?.source == 0) null else retData)
            }
        }
    }

    /**
     * 处理搜索结果
     * @param member 会员
     */
    private var isExist = false
    /**
     * Sets isExist, which verifyData reads to skip the name and sex checks. A member counts as
     * existing only when its phone equals the current sUser.phone, so a reply for older text is
     * treated as not found and clears the form.
     */
    fun handSearchResult(member: MemberModel? = null) {
        isExist = member != null && member.phone == sUser.phone
        // For an existing member the name, sex and password inputs are locked; the birthday picker
        // stays usable.
        findViewById<AppCompatEditText>(R.id.edit_name).isEnabled = !isExist
        findViewById<LinearLayoutCompat>(R.id.layout_sex).isClickable = !isExist
        findViewById<AppCompatEditText>(R.id.edit_password).isEnabled = !isExist
        findViewById<AppCompatEditText>(R.id.edit_ensure_password).isEnabled = !isExist

        if (isExist) {
            sUser.id = member?.id
            sUser.name = member?.name
            sUser.sex = member?.sex
            sUser.birthday = member?.birthday
            // getOe supplies the fallback when the member's isBindSMS is null.
            sUser.isBindSMS = member?.isBindSMS.getOe()

            findViewById<AppCompatEditText>(R.id.edit_name).setText(member?.name.getOe())
            findViewById<AppCompatTextView>(R.id.text_sex).text = when (member?.sex) { 1 -> "男"; 0 -> "女"; else -> "不限" }
            // Filling both password fields with the fixed default fires their watchers, so
            // sUser.pwd and pwdEnsure match and verifyData's password checks pass.
            findViewById<AppCompatEditText>(R.id.edit_password).setText("888888")
            findViewById<AppCompatEditText>(R.id.edit_ensure_password).setText("888888")
            // The stored birthday is in yyyy-MM-dd HH:mm:ss and is shown as a date only; an empty
            // or null birthday is shown blank.
            findViewById<AppCompatTextView>(R.id.text_birthday).text = if (member?.birthday.getOe().isEmpty()) "" else formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", member?.birthday))
        } else {
            sUser.id = null
            sUser.name = null
            sUser.sex = null
            sUser.birthday = null
            // A new member defaults to SMS binding. The setText(null) calls below fire the
            // watchers, so sUser.name, pwd and pwdEnsure end up as empty strings, not null.
            sUser.isBindSMS = true
            findViewById<AppCompatEditText>(R.id.edit_name).setText(null)
            findViewById<AppCompatTextView>(R.id.text_sex).text = ""
            findViewById<AppCompatEditText>(R.id.edit_password).setText(null)
            findViewById<AppCompatEditText>(R.id.edit_ensure_password).setText(null)
            findViewById<AppCompatTextView>(R.id.text_birthday).text = ""
        }
    }

    /***
     * 校验数据
     */
    private fun verifyData(): Boolean {
        // 手机号
        if (sUser.phone.isEmpty()) {
            // The phone is required and must pass isPhoneNumber; name and sex are only required
            // when no matching member was found.
            showToast("请输入手机号")
            return false
        }
        if (!sUser.phone.isPhoneNumber()) {
            showToast("请输入正确的手机号")
            return false
        }
        // 姓名
        if (sUser.name.isEmpty() && !isExist) {
            showToast("请输入姓名")
            return false
        }
        // 性别
        if (sUser.sex == null && !isExist) {
            showToast("请选择性别")
            return false
        }
        // 初始密码
        if (sUser.pwd.isNotEmpty()) {
            // A non-empty password needs at least 6 characters and must equal the confirmation.
            // Each failed check shows a toast and returns false.
            if (sUser.pwd!!.length < 6) {
                showToast("密码不能少于6位")
                return false
            }
            if (sUser.pwd != sUser.pwdEnsure) {
                showToast("密码输入不一致，请检查后重新提交")
                return false
            }
        } else {
            // An empty password is replaced in sUser by the fixed default for both fields. The
            // inputs are not updated, so the screen still shows them blank.
            sUser.pwd = "888888"
            sUser.pwdEnsure = "888888"
        }
        return true
    }

    /***
     * 生成开卡参数
     */
    private fun generateParams(): ReqPaymentCard {
        var params = ReqPaymentCard()
        params.isPreCard = isPreCard
        params.recharge = sAmount
        params.donate = sDonate
        // total is the recharge plus the gift, with missing values counted as 0; for example, 100
        // and 20 give 120.
        params.total = sAmount.getOe() + sDonate.getOe()
        params.user = sUser

        // Without a card, params.card stays unset. The opener's id, code and name come from the
        // first sPerson entry.
        sCard?.let {
            val card = ReqCardModel()
            card.typeId = it.id
            card.typeName = it.cardTypeName
            card.cardType = it.cardType
            card.cardNo = sCardNo
            // SMS binding follows sUser, so it is the found member's value, or true for a new
            // member.
            card.bindSMS = sUser.isBindSMS.getOe()
            card.expireTime = it.expireTime
            card.overdue = it.isOverdue.getOe()
            card.openId = sPerson?.firstOrNull()?.id
            card.openCode = sPerson?.firstOrNull()?.code
            card.openName = sPerson?.firstOrNull()?.name
            params.card = card
        }

        sScheme?.let {
            // Custom schemes send no scheme object; their amounts reach the request only through
            // recharge, donate and total.
            if (!it.isCustom) {
                val scheme = ReqCardSchemeModel()
                scheme.id = it.id
                scheme.name = it.name
                scheme.price = it.amount
                scheme.donate = it.donate
                scheme.months = it.months
                scheme.days = it.days
                params.scheme = scheme
            }
        }

        sSales?.let {
            // Splits sAmount evenly over the sales people and gives the last one the remainder, so
            // the shares add up to sAmount. For example, with 100 over 3 and an average of 33.33,
            // the first two get 33.33 and the last gets 100 minus 66.66, which is 33.34. An empty
            // list sends an empty sales list.
            val average = if (it.isEmpty()) sAmount.getOe() else sAmount.getOe() divide it.size.toDouble()
            val sales = ArrayList<ReqCardSalesModel>()
            it.forEachIndexed { indexSales, stuffModel ->
                var item = ReqCardSalesModel()
                item.salesId = stuffModel.id
                item.salesName = stuffModel.name
                item.salesCode = stuffModel.code
                item.amount = if (indexSales == it.size - 1) sAmount.getOe() subtract (average * (it.size - 1)) else average
                sales.add(item)
            }
            params.sales = sales
        }

        // Coupons go to params.coupons for stored and equity cards and to params.tickets for
        // ticket cards; other or null card types send neither.
        when (MemberCardType.fromInt(sCard?.cardType)) {
            // 储值卡、权益卡
            MemberCardType.stored, MemberCardType.equity -> {
                /**优惠券券*/
                sCoupon?.let {
                    val coupon = ArrayList<ReqCouponModel>()
                    it.forEach {
                        coupon.add(ReqCouponModel().apply {
                            this.typeId = it.id
                            this.num = it.num
                            this.count = it.count
                        })
                    }
                    params.coupons = coupon
                }
            }
            // 次卡
            MemberCardType.ticket -> {
                /**卡项劵*/
                sCoupon?.let {
                    val tickets = ArrayList<ReqTicketModel>()
                    it.forEach {
                        tickets.add(ReqTicketModel().apply {
                            this.id = it.id
                            this.name = it.name
                            this.days = it.days
                            this.price = it.price
                            this.num = it.num
                            // Every ticket gets the scheme's couponNum as its count rather than
                            // the coupon's own count, and null when there is no scheme.
                            this.count = sScheme?.couponNum
                            this.type = it.type
                        })
                    }
                    params.tickets = tickets
                }
            }
            else -> {}
        }
        return params
    }
}
