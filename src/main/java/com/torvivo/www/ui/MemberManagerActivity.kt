package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetMemberLoveModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.CardCouponFragment
import com.torvivo.www.ui.fragment.CardEquityFragment
import com.torvivo.www.ui.fragment.CardStoredFragment
import com.torvivo.www.ui.fragment.CardTicketFragment
import com.torvivo.www.ui.fragment.MemberLoveFragment
import com.torvivo.www.utils.picker.dialogEditMemberPwd
import com.torvivo.www.utils.picker.pickerEditMemberInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 会员管理: one member's page, opened from the member search with the member ("sUser") and its
 * stored ("storedCardList") and equity ("equityCardList") cards. It shows the member and hosts the
 * card pages (stored, equity, count cards), the coupons and the member's preferences; editing the
 * member and the card password sit in the header. A page that changes a card emits true on the
 * shared subject, and the member's cards are then reloaded into every card page.
 */
class MemberManagerActivity : BaseActionbarActivity(R.layout.activity_member_manager) {

    private var member: MemberModel? = null

    // The card pages keep these very lists, so reloading refills them in place.
    private val storedCards = arrayListOf<MemberCardModel>()
    private val equityCards = arrayListOf<MemberCardModel>()
    private val ticketCards = arrayListOf<MemberCardModel>()

    private val subject = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)

    private lateinit var storedFragment: CardStoredFragment
    private lateinit var equityFragment: CardEquityFragment
    private lateinit var ticketFragment: CardTicketFragment
    private lateinit var couponFragment: CardCouponFragment
    private lateinit var loveFragment: MemberLoveFragment

    /** The last preferences loaded, handed to the page once its lists exist. */
    private var love: RetMemberLoveModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleActivity = "会员管理"
        val sUser = intent.getParcelableExtra<MemberModel>("sUser")
        if (sUser == null) {
            finish()
            return
        }
        member = sUser
        intent.getParcelableArrayListExtra<MemberCardModel>("storedCardList")?.let { storedCards.addAll(it) }
        intent.getParcelableArrayListExtra<MemberCardModel>("equityCardList")?.let { equityCards.addAll(it) }
        showMember()

        findViewById<TextView>(R.id.member_manager_edit).setOnClickListener {
            pickerEditMemberInfo(member) { edited ->
                edited?.let { member = it }
                showMember()
            }
        }
        findViewById<TextView>(R.id.member_manager_pwd).setOnClickListener {
            dialogEditMemberPwd(member) {}
        }

        // After a re-creation the pager shows the pages the fragment manager brought back, not new
        // ones, so those are kept, and handed this screen's lists and subject again.
        val restored = supportFragmentManager.fragments
        storedFragment = restored.firstNotNullOfOrNull { it as? CardStoredFragment }
            ?.also { it.cardDataList = storedCards; it.subject = subject } ?: CardStoredFragment.newInstance(sUser, storedCards, subject)
        equityFragment = restored.firstNotNullOfOrNull { it as? CardEquityFragment }
            ?.also { it.cardDataList = equityCards; it.subject = subject } ?: CardEquityFragment.newInstance(sUser, equityCards, subject)
        ticketFragment = restored.firstNotNullOfOrNull { it as? CardTicketFragment }
            ?.also { it.cardDataList = ticketCards; it.subject = subject } ?: CardTicketFragment.newInstance(sUser, ticketCards, subject)
        couponFragment = restored.firstNotNullOfOrNull { it as? CardCouponFragment }
            ?.also { it.subject = subject } ?: CardCouponFragment.newInstance(sUser, null, subject)
        loveFragment = restored.firstNotNullOfOrNull { it as? MemberLoveFragment }
            ?.also { it.subject = subject } ?: MemberLoveFragment.newInstance(sUser, null, subject)

        // The pages fill their views only through update, so each gets what is loaded when its view
        // exists (cards loaded before then are shown from there).
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                when (f) {
                    storedFragment -> storedFragment.update()
                    equityFragment -> equityFragment.update()
                    ticketFragment -> ticketFragment.update()
                    loveFragment -> love?.let { loveFragment.update(it) }
                }
            }
        }, false)

        val vp = findViewById<ViewPager2>(R.id.member_manager_vp)
        vp.offscreenPageLimit = 4
        linkedMapOf<String, Fragment>(
            "储值卡" to storedFragment,
            "权益卡" to equityFragment,
            "次卡" to ticketFragment,
            "优惠券" to couponFragment,
            "消费偏好" to loveFragment,
        ).withViewPager(vp, findViewById<TabLayout>(R.id.member_manager_tab))

        subject.onEach { changed ->
            if (changed) {
                loadCards()
                loadCoupons()
            }
        }.launchIn(lifecycleScope)

        // The search result carries no count cards, so the cards are fetched once up front.
        loadCards()
        loadCoupons()
        loadLove()
    }

    private fun showMember() {
        val m = member ?: return
        findViewById<TextView>(R.id.member_manager_name).text = m.userName ?: m.name ?: "--"
        findViewById<TextView>(R.id.member_manager_phone).text = "Tel:%s".format(m.userPhone ?: m.phone ?: "--")
        findViewById<TextView>(R.id.member_manager_info).text = listOfNotNull(
            when (m.sex) {
                1 -> "男"
                0, 2 -> "女"
                else -> null
            },
            m.birthday?.takeIf { it.isNotBlank() }?.let { "生日 ${it.take(10)}" },
            m.remark?.takeIf { it.isNotBlank() },
        ).joinToString("  ")
        findViewById<ImageView>(R.id.member_manager_avatar)
            .setImageResource(if (m.sex == 1) R.mipmap.ic_default_male else R.mipmap.ic_default_female)
    }

    /** Reloads the member's stored and equity cards, then the count cards, into the card pages. */
    private fun loadCards() {
        val userId = member?.userId ?: member?.id ?: return
        netClient.queryMemberStoredAndEquity(userId).sub {
            if (!isSuccess(me)) return@sub
            val found = retData?.firstOrNull() ?: return@sub
            storedCards.refill(found.storeds.orEmpty())
            equityCards.refill(found.equitys.orEmpty())
            if (storedFragment.view != null) storedFragment.update()
            if (equityFragment.view != null) equityFragment.update()
        }
        netClient.queryMemberTicket(userId).sub {
            if (!isSuccess(me)) return@sub
            ticketCards.refill(retData.orEmpty())
            if (ticketFragment.view != null) ticketFragment.update()
        }
    }

    private fun loadCoupons() {
        val userId = member?.userId ?: member?.id ?: return
        netClient.queryMemberCoupon(userId).sub {
            if (isSuccess(me)) couponFragment.update(retData)
        }
    }

    private fun loadLove() {
        val userId = member?.userId ?: member?.id ?: return
        netClient.queryMemberLove(userId).sub {
            if (isSuccess(me)) {
                love = retData
                if (loveFragment.view != null) loveFragment.update(retData)
            }
        }
    }

    private fun ArrayList<MemberCardModel>.refill(cards: List<MemberCardModel?>) {
        clear()
        addAll(cards.filterNotNull())
    }
}
