/*
 * Drives the manager home screen: a grid of permission-checked shortcut tiles, a news marquee fed
 * by socket notices, three counters, and a status card for merchant onboarding or real-name
 * verification. onViewCreated wires everything once per view: it builds iconList, launches the
 * socket collectors, sends three socket requests and subscribes to FyRepository subjects that
 * redraw the card through updateLayoutFy. The marquee rows live in one list shared by
 * marqueeFlowType3 and marqueeFlowType4, which insert at fixed positions and push a filtered copy
 * to the adapter on the main thread. isAttached, set in onAttach and cleared in onDetach, gates
 * show() and the FyRepository callbacks.
 */
package com.torvivo.www.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.lihang.ShadowLayout
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.sendByType
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.EqualityOrderActivity
import com.torvivo.www.ui.RoomManagerPageFrom
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.marquee.XMarqueeView
import com.torvivo.www.utils.IconModel
import com.torvivo.www.utils.adapterIconVertical
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getLifecycleScope
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.launchIn as launchInView
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.scanReserve
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.TYPE_ADDITIONAL_MESSAGE
import com.torvivo.www.net.TYPE_GOODS_MESSAGE
import com.torvivo.www.net.TYPE_TECH_ORDER
import com.torvivo.www.net.filterOne
import com.torvivo.www.ui.model.AdditionalNoticeInfo
import com.torvivo.www.ui.model.GoodsNoticeInfo
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.transFormatDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.mapNotNull

/**
 * Every view lookup goes through requireView(), so the handlers below run their view updates only
 * when a view exists or they are gated by isAttached.
 */
class HomeManagerFragment :
    BaseFragment(R.layout.fragment_manager_home) {

    /**
     * Tile list behind the shortcut grid. It is rebuilt in onViewCreated and later grown by the
     * incoming-state callback. The adapter only ever sees copies of it.
     */
    private var iconList = mutableListOf<IconModel>()

    /**
     * True between onAttach and onDetach; show() and the FyRepository subscriptions check it
     * before touching the view.
     */
    private var isAttached = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collected in the view's lifecycleScope, so it lasts only while this view exists,
        // not until the fragment is destroyed.
        socketClient.getFilterBase()
            .mapNotNull { it }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Shows the user's name, or "--" when getUser() returns null; the greeting below treats
        // orgName the same way.
        requireView().findViewById<TextView>(R.id.home_manager_name_org).text =
            String.format("%s", getUser()?.name ?: "--")

        requireView().findViewById<TextView>(R.id.home_manager_name).text =
            String.format("Hi,%s", getUser()?.orgName ?: "--")

        // The top card opens EqualityOrderActivity directly, with no permission check.
        requireView().findViewById<ConstraintLayout>(R.id.top_1).onClick {
            jump(EqualityOrderActivity::class.java)
        }

        requireView().findViewById<FrameLayout>(R.id.layout_scan_reserve).onClick {
            // scanReserveCallback is passed as a function reference; it shows the permission
            // explanation alert.
            scanReserve(RoomManagerPageFrom.floorHome.value, ::scanReserveCallback)
        }

        // Eleven tiles in grid order, each passing a permission code and its action to authCheck.
        // Index 5 is 新增消费, and the batch branch below relies on that position. The labels of the
        // room tile and the combine tile depend on isHandPlate and isBatch.
        iconList = mutableListOf(
            IconModel(
                R.mipmap.icon_home_manager_1,
                if (me.isHandPlate()) "房间/手牌" else "房间"
            ) {
                authCheck("APP_LP_FJ", ::roomAction)// 房间
            },
            IconModel(R.mipmap.icon_home_manager_2, "技师状态") {
                authCheck("APP_JS", ::technicianAction)// 技师状态
            },
            IconModel(R.mipmap.icon_home_manager_3, "会员管理") {
                authCheck("APP_HY", ::memberAction)// 会员管理
            },
            IconModel(R.mipmap.icon_home_manager_4, "预约管理") {
                authCheck("APP_YY", ::reservationAction)// 预约管理
            },
            IconModel(R.mipmap.icon_home_manager_fun_1, "消费结账") {
                authCheck("APP_JZ", ::settleAction)// 结账
            },
            IconModel(R.mipmap.icon_home_manager_fun_2, "新增消费") {
                authCheck("APP_XD", ::newConsumeAction)// 消费
            },
            IconModel(R.mipmap.icon_home_manager_fun_3, "服务通知") {
                authCheck("APP_FW", ::serviceNoticeAction)// 服务通知
            },
            IconModel(R.mipmap.icon_home_manager_fun_4, "授权管理") {
                authCheck("APP_SQ", ::authorizationAction)// 授权管理
            },
            IconModel(R.mipmap.icon_home_manager_fun_5, "收银交班") {
                authCheck("APP_JJB", ::shiftAction)// 交班
            },
            IconModel(
                R.mipmap.icon_home_manager_fun_6,
                if (me.isHandPlate()) {
                    if (isBatch()) "联牌/拆牌" else "联房/联牌"
                } else "联房/拆房"
            ) {
                authCheck("APP_LPCP", ::combineAction)// 联房
            },
            IconModel(R.mipmap.icon_home_manager_fun_7, "钟房安排") {
                authCheck("APP_ZFGL", ::scheduleAction)// 钟房管理
            },
        )
        // Worked example: removeAt(5) leaves 10 tiles, and the inserts at 5, 6 and 7 bring the
        // count to 13. 服务通知 moves from index 6 to 8, and 钟房安排 ends last at 12.
        if (isBatch()) {
            // Batch mode replaces "新增消费" with dispatch, order and supplement entries
            iconList.removeAt(5)
            iconList.add(
                5,
                IconModel(
                    R.mipmap.ic_home_manager_dispatch,
                    "安排技师"
                ) {
                    authCheck("APP_LP_APJS", ::dispatchAction)// 安排技师
                }
            )
            iconList.add(
                6,
                IconModel(
                    R.mipmap.ic_home_manager_order,
                    "商品下单"
                ) {
                    authCheck("APP_LP_SPXD", ::orderAction)// 商品下单
                }
            )
            iconList.add(
                7,
                IconModel(
                    R.mipmap.ic_home_manager_supplement,
                    "消费录单"
                ) {
                    authCheck("APP_LP_FJ_BD", ::recordAction)// 消费录单
                }
            )
        }

        // The adapter gets a copy of iconList, so later additions to iconList appear only after
        // setNewInstance in the incoming-state subscription.
        val adapter = iconList.toList().adapterIconVertical()

        val rv = requireView().findViewById<RecyclerView>(R.id.home_manager_fun_rv)
        // iconAdapter is kept so the incoming-state callback can replace its data.
        val iconAdapter = adapter.withRecyclerView(rv)

        val newsRV = requireView().findViewById<XMarqueeView>(R.id.home_manager_news_rv)
        // One list shared by both marquee handlers. It is typed Any, and each handler passes only
        // its MsgModel rows to the adapter.
        val marqueeData = ArrayList<Any>()
        val marqueeAdapter = NewsMarqueeAdapter(newsRV)
        newsRV.adapter = marqueeAdapter

        // One chain over the socket stream, with stages in this order: type-3 notices,
        // technician-order replies, type-4 notices. It runs in the marquee view's own lifecycle
        // scope rather than the fragment's view scope.
        socketClient.getFilterBase()
            .marqueeFlowType3(marqueeData = marqueeData, marqueeAdapter = marqueeAdapter)
            .marqueeFlowView(view)
            .marqueeFlowType4(marqueeData = marqueeData, marqueeAdapter = marqueeAdapter)
            .launchInView(newsRV.getLifecycleScope())

        // Flipping is started once here; the handlers afterwards only replace the adapter's data.
        requireView().findViewById<XMarqueeView>(R.id.home_manager_news_rv).startFlipping()
        // These requests go out after the collector chain above has been launched; the replies are
        // matched by type inside that chain.
        socketClient.sendByType(TYPE_ADDITIONAL_MESSAGE)
        socketClient.sendByType(TYPE_GOODS_MESSAGE)
        // The technician-order request is also re-sent whenever BUS_ON_TECH_REFRESH arrives.
        socketClient.sendByType(TYPE_TECH_ORDER)

        // The notice-more link checks the same APP_FW code as the 服务通知 tile and opens the same
        // page.
        requireView().findViewById<TextView>(R.id.home_manager_notice_more).onClick {
            authCheck("APP_FW") {
                noticeMoreAction()
            }
        }

        busListen(Bus.BUS_ON_TECH_REFRESH) {
            socketClient.sendByType(TYPE_TECH_ORDER)
        }

        with(requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh)) {
            // Pull-to-refresh reloads the counters and both FyRepository states; the spinner is
            // cleared only inside show()'s response handler.
            setOnRefreshListener {
                show()
                loadFyData()
            }
        }

        // Initial load of the counters; pull-to-refresh and CODE_REVERSE_BY_QRCODE call show()
        // again.
        show()

        // Real-name changes redraw the status card; the isAttached check keeps requireView() from
        // running after onDetach.
        sub(FyRepository.shared().getRealNameSubject()) {
            if (isAttached) {
                updateLayoutFy()
            }
        }

        // Incoming-state changes redraw the card. Two tiles are added only for a sys user whose
        // merchant status is 3 and whose org has isEnableFyIncommingEnter equal to 1.
        sub(FyRepository.shared().getIncSubject()) {
            if (isAttached) {
                updateLayoutFy()

                if (getUser()?.isSys().getOe() && FyRepository.shared().getIncInfo()?.mchntStatus == 3
                    && getSysOrgSet()?.isEnableFyIncommingEnter.getOe() == 1
                ) {
                    // The name lookup keeps repeated emissions from adding 商户进件 and 分账管理 twice.
                    // Both tiles go after the last tile, so in batch mode they sit at 13 and 14,
                    // and they call their actions without authCheck.
                    if (iconList.firstOrNull { it.name == "商户进件" } == null) {
                        iconList.add(
                            IconModel(R.mipmap.ic_incoming, "商户进件") {
                                merchantIncomingAction()
                            }
                        )
                        iconList.add(
                            IconModel(R.mipmap.ic_account_split, "分账管理") {
                                accountSplitAction()
                            }
                        )
                    }
                }
                // A fresh ArrayList is handed over on every emission, even when no tile was added,
                // so the adapter never holds iconList itself.
                val newIconList = arrayListOf<IconModel>()
                newIconList.addAll(iconList.toList())
                iconAdapter.setNewInstance(newIconList)
            }
        }

        requireView().findViewById<ShadowLayout>(R.id.layout_fy).onClick {
            val dialog = dialogProgress()
            // The progress dialog is dismissed from the load callback, which then checks the
            // incoming state.
            FyRepository.shared().loadIncInfo(CheckIncStateAction(dialog, this@HomeManagerFragment))
        }

        // A QR reservation scan reloads the counters.
        busListen(Bus.CODE_REVERSE_BY_QRCODE) {
            show()
        }
        // A reservation code scanned from this page (CODE_REVERSE_BY_QRCODE) looks up the
        // customer's orders.
        (requireActivity() as? BaseActivity)?.bus?.busReceiver?.onEach(ScanReverseListener(Bus.CODE_REVERSE_BY_QRCODE, this))?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Picks which flow the status card shows and whether the card is visible: merchant onboarding
     * when logoClickEnable is false, real-name verification otherwise.
     */
    private fun updateLayoutFy() {

        val incInfo = FyRepository.shared().getIncInfo()
        val realNameResult = FyRepository.shared().getRealNameResult()

        // True for oemId 4 and for users whose isSys() is false. Otherwise it needs incInfo with
        // status 3 and isRead, and it stays true while incInfo is null. A null user reaches the
        // incInfo check because null != false. Example: a sys user with status 2 gets false.
        val logoClickEnable =
            if (getSysOrgSet()?.oemId == 4) true else if (getUser()?.isSys() != false) incInfo?.let {
                incInfo.mchntStatus == 3 && incInfo.isRead
            } ?: true else true

        // True for oemId 4, or when incInfo has isFyShare 0. Otherwise it is true while
        // realNameResult is null; with a result, it is true unless the result isFy() and is not
        // yet read.
        val realNameLogoClickEnable = if (getSysOrgSet()?.oemId == 4) true
        else if (incInfo != null && incInfo.isFyShare == 0) true
        else realNameResult?.let {
            !it.isFy() || it.isRead()
        } ?: true

        // The card is visible only when at least one flag is false and the org setting equals 1.
        // Otherwise it is GONE, though the texts below are still written.
        with(requireView().findViewById<ShadowLayout>(R.id.layout_fy)) {
            visibility =
                if ((!logoClickEnable || !realNameLogoClickEnable) && getSysOrgSet()?.isEnableFyIncommingEnter.getOe() == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
        // Merchant onboarding takes precedence; the real-name texts are shown only once
        // logoClickEnable is true.
        if (!logoClickEnable) {
            requireView().findViewById<AppCompatImageView>(R.id.image_logo)
                .background = resources.getDrawable(R.mipmap.ic_inc_hint, null)
            // Status 4, 3 and 2 get the failure, done and reviewing texts in red, amber and teal.
            // Any other value, including a null incInfo, falls to the red waiting text.
            when (incInfo?.mchntStatus) {
                4 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state).text =
                        "进件失败"
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state)
                        .setTextColor(Color.parseColor("#D0021B"))
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state_hint).text =
                        "您的进件信息未通过，请重新提交"
                }

                3 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state).text =
                        "进件完成"
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state)
                        .setTextColor(Color.parseColor("#F5A623"))
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state_hint).text =
                        "恭喜您，已完成商户进件"
                }

                2 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state).text =
                        "正在审核"
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state)
                        .setTextColor(Color.parseColor("#21D3B9"))
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state_hint).text =
                        "您提交商户信息正在审核，请耐心等待"
                }

                else -> {
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state).text =
                        "等待处理"
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state)
                        .setTextColor(Color.parseColor("#D0021B"))
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state_hint).text =
                        "您的门店尚未完成商户进件，请尽快处理"
                }
            }
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.image_logo)
                .background = resources.getDrawable(R.mipmap.ic_idcard_hint, null)
            // Same four-way mapping, applied to auditStatus; a null realNameResult gets the
            // waiting text.
            when (realNameResult?.auditStatus) {
                4 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state).text =
                        "认证失败"
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state)
                        .setTextColor(Color.parseColor("#D0021B"))
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state_hint).text =
                        "您的信息未通过，请重新提交"
                }

                3 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state).text =
                        "认证完成"
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state)
                        .setTextColor(Color.parseColor("#F5A623"))
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state_hint).text =
                        "恭喜您，已完成实名认证"
                }

                2 -> {
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state).text =
                        "正在审核"
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state)
                        .setTextColor(Color.parseColor("#21D3B9"))
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state_hint).text =
                        "您提交的信息正在审核，请耐心等待"
                }

                else -> {
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state).text =
                        "等待处理"
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state)
                        .setTextColor(Color.parseColor("#D0021B"))
                    requireView().findViewById<AppCompatTextView>(R.id.fy_state_hint).text =
                        "请尽快完成实名认证，以免影响您的提现"
                }
            }
        }
        // The shake plays on every redraw with a false flag, even when the card is GONE because
        // the org setting is not 1.
        if (!logoClickEnable || !realNameLogoClickEnable) {
            YoYo.with(Techniques.Shake)
                .playOn(requireView().findViewById<AppCompatImageView>(R.id.image_logo))
        }
    }

    /**
     * Starts both loads without a callback; their results are not read here.
     */
    private fun loadFyData() {
        FyRepository.shared().loadRealNameState()
        FyRepository.shared().loadIncInfo()
    }

    /**
     * Callback given to scanReserve; it shows the permission explanation alert.
     */
    private fun scanReserveCallback() {
        PermissionExplainAlert(this)()
    }

    /**
     * Each action below builds a helper bound to this fragment and calls its invoke operator at
     * once; the helper is not kept.
     */
    private fun roomAction() {
        RoomManagerFirstTabJump(this)()
    }

    private fun technicianAction() {
        RoomManagerSecondTabJump(this)()
    }

    private fun memberAction() {
        MemberCardJump(this)()
    }

    private fun reservationAction() {
        PreOrderListJump(this)()
    }

    private fun settleAction() {
        BillRoomChooseJump(this)()
    }

    private fun newConsumeAction() {
        ConsumeAddJump(this)()
    }

    private fun serviceNoticeAction() {
        ServiceNoticeJump(this)()
    }

    private fun authorizationAction() {
        ManagerAuthJump(this)()
    }

    private fun shiftAction() {
        WorkExchangeJump(this)()
    }

    private fun combineAction() {
        LinkedJump(this)()
    }

    private fun scheduleAction() {
        OpenTechOrderAction(this)()
    }

    private fun dispatchAction() {
        PickRoomForDispatchAction(this)()
    }

    private fun orderAction() {
        PickRoomForOrderAction(this)()
    }

    private fun recordAction() {
        PickRoomForBuAction(this)()
    }

    /**
     * Same target as serviceNoticeAction, reached from the notice-more link.
     */
    private fun noticeMoreAction() {
        ServiceNoticeJump(this)()
    }

    /**
     * Reached only from the tile added in the incoming-state subscription, which has no authCheck.
     */
    private fun merchantIncomingAction() {
        OpenIncommingAction(this)()
    }

    private fun accountSplitAction() {
        OpenAccSplitAction(this)()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set before the view is created, so show() and the subject callbacks can run once
        // onViewCreated wires them.
        isAttached = true
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared here so late network or subject callbacks skip their view updates.
        isAttached = false
    }

    /**
     * Loads the three counters from netClient.attendance; returns without a request while
     * detached.
     */
    fun show() {
        if (!isAttached) {
            return
        }
        val queryMap = HashMap<String, String>()
        // Both ids are sent as strings; a null user gives the text "null" through Kotlin's
        // nullable toString.
        queryMap["orgId"] = getUser()?.orgId.toString()
        queryMap["SysId"] = getUser()?.sysId.toString()
        sub(netClient.attendance(queryMap)) {
            // The counters are filled only on code 200. Without APP_HOME_YYSJ, each counter shows
            // *** instead of its number.
            if (code == 200) {
                requireView().findViewById<TextView>(R.id.tv_top_2).text =
                    "进店客流    ${if (hasAuth("APP_HOME_YYSJ")) RetData.OrderPassenger.toString() else "***"}"
                requireView().findViewById<TextView>(R.id.text_settle).text =
                    "结账客流    ${if (hasAuth("APP_HOME_YYSJ")) RetData.CheckoutPassenger.toString() else "***"}"
                requireView().findViewById<TextView>(R.id.tv_top_3).text =
                    "技师出勤    ${if (hasAuth("APP_HOME_YYSJ")) RetData.Attendance.toString() else "***"}"
            }
            // Runs for any response code, ending the pull-to-refresh spinner.
            requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).isRefreshing = false
        }
    }

    /**
     * Extra-item notices (socket type 3): the news dot follows the list, and the newest notice
     * goes in front of the marquee rows as an on-clock row (type 1) with its HH:mm:ss time.
     */
    private fun Flow<MsgSocketReceiver>.marqueeFlowType3(
        marqueeData: ArrayList<Any>,
        marqueeAdapter: NewsMarqueeAdapter
    ) = filterOne<List<AdditionalNoticeInfo>>(TYPE_ADDITIONAL_MESSAGE) { news, _ ->
        launchInMain(AdditionalNoticeListUpdate(this@HomeManagerFragment, news))
        // Only the last notice of each batch becomes a row, inserted at index 0, with its cTime
        // cut from yyyy-MM-dd HH:mm:ss to HH:mm:ss. When news is empty, the marquee is left
        // unchanged.
        news.lastOrNull()?.let {
            marqueeData.add(
                0,
                MsgModel(1, it.roomCode, transFormatDate(it.cTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"))
            )
            // filterIsInstance builds a new list, so the adapter does not share marqueeData while
            // later messages add to it.
            val rows = marqueeData.filterIsInstance<MsgModel>()
            launchInMain { marqueeAdapter.setData(rows) }
        }
    }

    /** Technician-order replies (socket type 38): the waiting (等位) badge under view. */
    private fun Flow<MsgSocketReceiver>.marqueeFlowView(view: View) =
        onEach(TechOrderReceiver(TYPE_TECH_ORDER, this@HomeManagerFragment, view))

    /**
     * Goods notices (socket type 4): the news dot follows the list, and the newest notice becomes
     * a service row (type 0) right after the first marquee row.
     */
    private fun Flow<MsgSocketReceiver>.marqueeFlowType4(
        marqueeData: ArrayList<Any>,
        marqueeAdapter: NewsMarqueeAdapter
    ) = filterOne<List<GoodsNoticeInfo>>(TYPE_GOODS_MESSAGE) { news, _ ->
        launchInMain(GoodsNoticeListUpdate(this@HomeManagerFragment, news))
        news.lastOrNull()?.let {
            // Only the first entry's itemName is shown; a null name prints as "null" through
            // String.format.
            val noticeItemName = it.noticeList?.firstOrNull()?.itemName
            val model = MsgModel(
                0,
                String.format("房间【%s】%s", it.groupKey?.roomCode.getOe1(), noticeItemName),
                transFormatDate(it.groupKey?.cTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
            )
            // Worked example: with [A], a goods row B gives [A, B]. A later type-3 row C gives [C,
            // A, B], and another goods row D gives [C, D, A, B].
            if (marqueeData.isEmpty()) marqueeData.add(model) else marqueeData.add(1, model)
        }
        // Unlike the type-3 handler, this one refreshes the adapter even when news is empty.
        val rows = marqueeData.filterIsInstance<MsgModel>()
        launchInMain { marqueeAdapter.setData(rows) }
    }
}
