/*
 * Drives a technician's home screen: a clock-state button, a room list, a function-button row, a
 * top icon menu and a masked earnings total. Clock data reaches the screen through socket replies,
 * which updateSocket requests on view creation, on socket reconnect and when the network state
 * reports 1. The screen is redrawn on each reply and on a one-second tick. tick maps the current
 * clock to a drawable id and assigns it to currentRes, whose setter rewrites the labels, colours
 * and button visibility. The shared sysOrgSet fetched by getOrgConfig and the result of isBatch
 * decide which buttons and menu icons appear. Two FyRepository subjects toggle a join tag while
 * the fragment is attached.
 */
package com.torvivo.www.ui.fragment

import androidx.appcompat.widget.AppCompatImageView
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getTimestamp1
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.net.filterBase
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.net.model.user
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.TYPE_ORG_SET_CHANGED
import com.torvivo.www.net.TYPE_TECHNICIAN_CLOCK_INFO
import com.torvivo.www.net.sendByType
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.PreOrderListActivity
import com.torvivo.www.ui.ServiceChangeActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.TechRoomConsumeDescActivity
import com.torvivo.www.utils.DebounceHandler
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.IconModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.adapterIconVertical
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.shp
import com.torvivo.www.utils.milli2Str
import com.torvivo.www.utils.money
import com.torvivo.www.utils.networkFlow
import com.torvivo.www.utils.notificationManager
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.timeRemain
import com.torvivo.www.utils.hasAuth
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.tickEvery
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogClickUp
import com.torvivo.www.utils.dialog.dialogFyState
import com.torvivo.www.utils.log.LogEnum
import com.torvivo.www.utils.log.LogService
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//获取state的最高等级 List<ClockInfo>

@JvmName("maxLevelClockInfoOf") fun getMaxLevelClockInfo(list: List<TechnicianClockInfo>) = list.maxLevelClockInfo

/**
 * Picks by priority rather than by position: the first item in state 3, else the first in state 2,
 * else the first in state 4; a list holding only other states, or an empty list, gives null.
 * Example: states [4, 2, 2] return the first state-2 item.
 */
val List<TechnicianClockInfo>.maxLevelClockInfo: TechnicianClockInfo?
    get() {
        return firstOrNull { it.state == 3 } ?: firstOrNull { it.state == 2 } ?: firstOrNull { it.state == 4 }
    }
/**
 * Orders items by the value getTimestamp1 gives for sTime, largest first, because the comparator
 * answers -1 whenever o1's value is not smaller. Example: items with values 100 and 200 come out
 * as 200, 100.
 */
val List<TechnicianClockInfo>.sort:List<TechnicianClockInfo>
    get() {
        return sortedWith { o1, o2 ->
            if (o1.sTime.getTimestamp1() - o2.sTime.getTimestamp1() >= 0){
                -1
            }else{
                1
            }
        }
    }

/**
 * 首页
 */

class HomeFragment : BaseFragment(R.layout.fragment_home) {
    // 动画
    internal lateinit var rotateAnimation: ObjectAnimator
    // 计时器
    private var eyesCloseJob: Timer? = null
    // 防抖动
    private val debounceHandler = DebounceHandler()

    // 置顶菜单适配器
    private var topMenuAdapter: BaseQuickAdapter<IconModel,EasyHolder<IconModel>>?= null
    // 顶部菜单
    private var topMenuList: MutableList<IconModel> = mutableListOf()

    // 功能操作按钮
    private fun getFunBtns() = arrayOf(
        home_consume_add,
        home_extra_dispatch,
        home_shop_order,
        home_service_delay,
        home_service_change,
        home_room_change,
        home_room_bu
    )

    // 当前显示状态，同时作为钟点按钮的背景
    internal var currentRes = R.drawable.clock_status_1
        /**
         * Runs two passes over the same value. The first sets the status texts and the tv_shangz
         * prompt. The second sets the text colour and the function-button visibility. The
         * background is always applied last. Status 5 leaves home_btn_time untouched, and tick
         * overwrites home_btn_time right after assigning states 2 and 3, so the times shown there
         * come from tick. A value outside the five drawables changes only the background.
         */
        private set(value) {
            field = value
            when (value) {
                R.drawable.clock_status_1 -> {
                    home_btn_time.text = "空闲"
                    home_btn_status.text = "暂无安排"
                    tv_shangz.visibility = View.GONE
                }
                R.drawable.clock_status_2 -> {
                    home_btn_status.text = "未上钟"
                    home_btn_time.text = "点我上钟"
                    tv_shangz.visibility = View.VISIBLE
                    tv_shangz.text = "点我上钟"
                    tv_shangz.setBackgroundResource(R.drawable.bg_3d31de_20)
                }
                R.drawable.clock_status_3 -> {
                    home_btn_time.text = "落钟"
                    home_btn_status.text = "待下钟"
                    tv_shangz.visibility = View.VISIBLE
                    tv_shangz.text = "点我下钟"
                    tv_shangz.setBackgroundResource(R.drawable.bg_3d31de_20)
                }
                R.drawable.clock_status_4 -> {
                    home_btn_time.text = "暂无钟房安排"
                    home_btn_status.text = "已圈牌"
                    tv_shangz.visibility = View.GONE
                }
                R.drawable.clock_status_5 -> {
                    home_btn_status.text = "已超时"
                    tv_shangz.visibility = View.VISIBLE
                    tv_shangz.text = "点我下钟"
                    tv_shangz.setBackgroundResource(R.drawable.bg_3d31de_20red)
                }
            }

            // INVISIBLE keeps a button's slot in the layout so the remaining buttons stay in
            // place, while GONE removes the slot.
            when (value) {
                R.drawable.clock_status_1 -> {
                    val color = resources.getColor(R.color.color_title)
                    home_btn_time.setTextColor(color)
                    home_btn_status.setTextColor(color)
                    getFunBtns().forEach {
                        when (it) {
                            home_consume_add -> {
                                // Outside batch mode, the add-consumption button follows the org's
                                // isTechOrderGoods switch; in batch mode it is removed entirely.
                                it.visibility = if (isBatch().not()) {
                                    sysOrgSet?.isTechOrderGoods.oe.let {
                                        // 允许下单商品的开关
                                        if (it) View.VISIBLE else View.INVISIBLE //数据权限要占位
                                    }
                                } else View.GONE
                            }
                            // These two buttons are the mirror of add-consumption: they show only
                            // in batch mode.
                            home_extra_dispatch, home_shop_order -> {
                                it.visibility = if (isBatch().not()) View.GONE else View.VISIBLE
                            }
                            // In the idle state, self-service ordering is the only button besides
                            // add-consumption that can show, and only with its permission code.
                            home_room_bu -> {
                                if (hasAuth("APP_JSD_CZ_ZZXD")) {
                                    it.visibility = View.VISIBLE
                                } else {
                                    it.visibility = View.INVISIBLE
                                }
                            }
                            else -> {
                                // Service delay, service change and room change stay blank while
                                // idle.
                                it.visibility = View.INVISIBLE
                            }
                        }
                    }
                    // This must run after the loop because it reads the visibility just assigned.
                    // Example: non-batch mode, goods ordering off and no self-service permission
                    // leave every button INVISIBLE, so the whole row is GONE.
                    ll_jishi.visibility =
                        if (getFunBtns().any { it.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
                }
                // While a clock is waiting or running, every button shows except where batch mode
                // removes it.
                R.drawable.clock_status_2, R.drawable.clock_status_3 -> {
                    val color = resources.getColor(R.color.black3)
                    home_btn_time.setTextColor(color)
                    home_btn_status.setTextColor(color)
                    getFunBtns().forEach {
                        when (it) {
                            home_consume_add -> {
                                it.visibility = if (isBatch().not()) {
                                    View.VISIBLE
                                } else View.GONE
                            }
                            home_extra_dispatch, home_shop_order -> {
                                it.visibility = if (isBatch().not()) View.GONE else View.VISIBLE
                            }
                            // Room change is removed in batch mode in the active states.
                            home_room_change -> {
                                it.visibility = if (isBatch()) View.GONE else View.VISIBLE
                            }
                            else -> {
                                it.visibility = View.VISIBLE
                            }
                        }
                    }
                    ll_jishi.visibility =
                        if (getFunBtns().any { it.visibility == View.VISIBLE }) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                // The circled-card state uses the same button rules as the idle state, but with
                // the darker text colour.
                R.drawable.clock_status_4 -> {
                    val color = resources.getColor(R.color.black3)
                    home_btn_time.setTextColor(color)
                    home_btn_status.setTextColor(color)
                    getFunBtns().forEach {
                        when (it) {
                            home_consume_add -> {
                                it.visibility = if (isBatch().not()) {
                                    // 允许下单商品的开关
                                    if (sysOrgSet?.isTechOrderGoods.oe) View.VISIBLE else View.INVISIBLE //数据权限要占位
                                } else View.GONE
                            }
                            home_extra_dispatch, home_shop_order -> {
                                it.visibility = if (isBatch().not()) View.GONE else View.VISIBLE
                            }
                            home_room_bu -> {
                                if (hasAuth("APP_JSD_CZ_ZZXD")) {
                                    it.visibility = View.VISIBLE
                                } else {
                                    it.visibility = View.INVISIBLE
                                }
                            }
                            else -> {
                                it.visibility = View.INVISIBLE
                            }
                        }
                    }
                    ll_jishi.visibility =
                        if (getFunBtns().any { it.visibility == View.VISIBLE }) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
                // The overtime state repeats the active-state button rules and only switches the
                // colour to red.
                R.drawable.clock_status_5 -> {
                    val color = resources.getColor(R.color.red_2)
                    home_btn_time.setTextColor(color)
                    home_btn_status.setTextColor(color)
                    getFunBtns().forEach {
                        when (it) {
                            home_consume_add -> {
                                it.visibility = if (isBatch().not()) {
                                    View.VISIBLE
                                } else View.GONE
                            }
                            home_extra_dispatch, home_shop_order -> {
                                it.visibility = if (isBatch().not()) View.GONE else View.VISIBLE
                            }
                            home_room_change -> {
                                it.visibility = if (isBatch()) View.GONE else View.VISIBLE
                            }
                            else -> {
                                it.visibility = View.VISIBLE
                            }
                        }
                    }
                    ll_jishi.visibility =
                        if (getFunBtns().any { it.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
                }
            }
            // The button background doubles as the stored state, so btnClick can branch on
            // currentRes.
            home_btn.setBackgroundResource(value)
        }

    // 用户信息
    internal var technicianInfo: TechnicianInfo? = null
    /**
     * Starts true, so the earnings total is masked until the eye is tapped.
     */
    private var isEyesClosed = true

    /**
     * Guards against starting a second spinner while one runs. It also ensures the lateinit
     * rotateAnimation is only touched after it has been assigned.
     */
    internal var isAnimating = false   // 动画特殊处理
    /**
     * Kept in step with onAttach and onDetach so the Fy subject handlers skip view updates while
     * detached.
     */
    private var isAttached = false

    /**
     * Setup order matters. initBatchVersion fills topMenuList before the adapter is built over it.
     * socketStuff registers the clock-list collector before updateSocket sends the first request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 保存当前铃声模式
        me.shp.edit().putInt("current_voice_mode",
            me.notificationManager.currentInterruptionFilter).apply()

        me.shp.edit().putInt("current_voice_mode",
            me.notificationManager.currentInterruptionFilter).apply()

        // With no user, the name is blank.
        home_manager_name.text = user?.name ?: ""
        home_manager_name_org.text =
            "工号  ${user?.code.oe}  ${user?.postName.oe}"
        // 初始化批量版本
        initBatchVersion()

        // 通用列表初始化
        topMenuAdapter = adapterIconVertical(topMenuList).withRecyclerView(home_fun_rv)

        // 管理配置
        getOrgConfig()

        /*********************************************
         * 用户动作监听
         *********************************************/
        // 钟点状态控制
        home_btn.onClick {
            // Taps do nothing until a clock has arrived; btnClick then decides from currentRes.
            app.clockInfo?.let { btnClick(it) }
        }

        // 今日业绩记录查看
        ll_today.onClick {
            // With the permission, switches the host activity to index 1; any other host is
            // ignored.
            authCheck("APP_JSD_CZ_YJ") { (activity as? HomeActivity)?.changeToIndex(1) }
        }

        // 更换项目
        home_service_change.onClick {
            // Either of the two permission codes is enough.
            val hasAuthCheck = hasAuth("APP_JSD_CZ_HXM") || hasAuth("APP_JSD_CZ_GDH")
            if (hasAuthCheck) {
                if (app.clockInfo != null) {
                    // Clocks in state 1 or 2, which have not started, skip the time rule. Any
                    // other state, including a null state, must have an absolute sTime.timeRemain
                    // of at least changeItemDuration × 60. Example: changeItemDuration 10 gives a
                    // threshold of 600, so a value of 300 shows the dialog and stops.
                    if (app.clockInfo?.state !in listOf(1, 2)) {
                        if (abs(app.clockInfo?.sTime.timeRemain) < (user?.changeItemDuration.oe * 60)) {
                            dialog(
                                "当前门店规定在起钟后%d分钟内不能换项目".format(user?.changeItemDuration.oe)
                            )
                            return@onClick
                        }
                    }
                    val bundle = Bundle().apply {
                        putString("id", app.clockInfo?.itemId)
                        putString("id_consume", app.clockInfo?.consumeId)
                        putString("name", app.clockInfo?.itemName)
                        // Category defaults to 1 and is packed as a one-element int array.
                        putIntArray("cat", arrayOf(app.clockInfo?.itemCategory ?: 1).toIntArray())
                        putString("price", app.clockInfo?.price.toString())
                        putString("during", app.clockInfo?.duration?.toString())
                        putInt("type", app.clockInfo?.clockType ?: 1)
                    }
                    jump(ServiceChangeActivity::class.java, bundle)
                } else {
                    dialog("当前无项目")
                }
            } else {
                showToast("暂无更换项目权限")
            }
        }

        // 服务延时
        home_service_delay.onClick {
            // Each function button runs its action object only after authCheck passes for that
            // button's permission code.
            authCheck("APP_JSD_CZ_JD") { ServiceDelayJump(this@HomeFragment)() }
        }

        // 添加消费
        home_consume_add.onClick {
            authCheck("APP_JSD_CZ_XD") { ConsumeJumpByClockAction(this@HomeFragment)() }
        }

        // 分销派钟
        home_extra_dispatch.onClick {
            authCheck("APP_JSD_CZ_FXPG") { DeptRoomPickAction(this@HomeFragment)() }
        }

        // 商品下单
        home_shop_order.onClick {
            authCheck("APP_JSD_CZ_SPXD") { OrderRoomPickAction(this@HomeFragment)() }
        }

        // The label is chosen once here from isBatch, not re-evaluated later.
        home_room_bu.text = if (isBatch()) "自助\n录单" else "自助\n补单"
        home_room_bu.onClick {
            authCheck("APP_JSD_CZ_ZZXD") { OrderOrBatchPickAction(this@HomeFragment)() }
        }

        // 房间换房
        home_room_change.onClick {
            authCheck("APP_JSD_CZ_HFJ") { ChangeRoomPickAction(this@HomeFragment)() }
        }

        layout_tech_ranking.onClick {
            authCheck("APP_JSD_CZ_CKPW") { RankingJump(this@HomeFragment)() }
        }

        // 房间信息列表初始化
        socketStuff()

        // The first clock request goes out as soon as the view is rendered; replies are handled by
        // the collector set up in socketStuff.
        LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>rType=>8=>页面渲染主动发送")
        // 建立连接就更新页面信息
        updateSocket()

        // 消费时间计时
        tickEvery(1000).sub { tick(app.clockInfo) }

        // 下拉刷新
        home_tech_refresh_layout.setOnRefreshListener {
            // Pull-to-refresh also reloads the Fy data, which the initial load below does not do.
            loadData()
            loadFyData()
        }
        loadData()

        /*********************************************
         * 接口监听处理
         *********************************************/
        busListen(Bus.CODE_SOCKET_RECONNECTED) {
            // A socket reconnect requests the clock info (TYPE_TECHNICIAN_CLOCK_INFO) again.
            LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>rType=>8=>socket重连")
            updateSocket()
        }

        // 网络状态监听
        requireActivity().networkFlow.sub { if (this == 1) updateSocket() }

        // Socket 状态监听
        socketClient.filterBase.onEach { OrgFilter(TYPE_ORG_SET_CHANGED, this@HomeFragment)(it) }.sub()

        // Recomputes the join tag whenever the real-name result arrives. The tag shows only when
        // every condition holds: oemId is not 4, incInfo exists with isFyShare 1, the real-name
        // result is Fy, its auditStatus is not 3, it is unread, and isEnableFyIncommingEnter is 1.
        // When it shows, the logo shakes.
        FyRepository.shared().realNameSubject.sub {
            if (isAttached) {
                val realNameResultModel = FyRepository.shared().realNameResult
                val retIncInfoModel = FyRepository.shared().incInfo
                val isFy =
                    sysOrgSet?.oemId == 4
                val showFyJoinTag = if (!isFy && retIncInfoModel != null) {
                    if (retIncInfoModel.isFyShare == 1) {
                        (realNameResultModel?.isFy.oe
                                && realNameResultModel?.auditStatus != 3
                                && realNameResultModel?.isRead.oe.not()
                                && sysOrgSet?.isEnableFyIncommingEnter.oe == 1)
                    } else {
                        false
                    }
                } else {
                    false
                }
                layout_fy.visibility = if (showFyJoinTag) View.VISIBLE else View.GONE
                if (showFyJoinTag) {
                    YoYo.with(Techniques.Shake).playOn(image_logo)
                }
            }
        }

        // Repeats the same check when the inc info arrives, so whichever of the two loads finishes
        // last decides the tag from both current values.
        FyRepository.shared().incSubject.sub {
            if (isAttached) {
                val realNameResultModel = FyRepository.shared().realNameResult
                val retIncInfoModel = FyRepository.shared().incInfo
                val isFy =
                    sysOrgSet?.oemId == 4
                val showFyJoinTag = if (!isFy && retIncInfoModel != null) {
                    if (retIncInfoModel.isFyShare == 1) {
                        (realNameResultModel?.isFy.oe
                                && realNameResultModel?.auditStatus != 3
                                && realNameResultModel?.isRead.oe.not()
                                && sysOrgSet?.isEnableFyIncommingEnter.oe == 1)
                    } else {
                        false
                    }
                } else {
                    false
                }
                layout_fy.visibility = if (showFyJoinTag) View.VISIBLE else View.GONE
                if (showFyJoinTag) {
                    YoYo.with(Techniques.Shake).playOn(image_logo)
                }
            }
        }

        layout_fy.onClick {
            dialogFyState()
        }

        // 收到事件后重新加载数据
        busListen(Bus.CODE_GET_ORG_SET_CHANGED) {
            // An org-settings change event reloads the personal data.
            loadData()
        }

        // 初始化必须控件
        initCommView()

        // Opening reloads data and starts a 30-second auto-close. Closing masks the total at once
        // and cancels the pending timer.
        image_eyes.onClick {
            isEyesClosed = !isEyesClosed
            if (isEyesClosed.not()) {
                // 重新设置 30 秒后自动关闭
                loadData()
                startEyesCloseTimer()
            } else {
                // 清理定时器
                initCommView()
                eyesCloseJob?.cancel()
            }
        }

        layout_refresh.onClick {
            startRotationAnimation()
            loadData()
        }
    }

    // 开启计时器
    private fun startEyesCloseTimer() {
        // Cancelling first means repeated opens restart the 30-second window instead of stacking
        // timers.
        eyesCloseJob?.cancel() // 手动取消计时器
        eyesCloseJob = Timer().apply {
            // The task runs on the Timer's own thread. initCommView posts its view writes to the
            // main dispatcher, and cancelling eyesCloseJob ends that thread after the single run.
            schedule(object : TimerTask() {
                override fun run() {
                    isEyesClosed = true
                    initCommView()
                    eyesCloseJob?.cancel()
                }
            }, 30000) // 定时器在 30 秒后执行 初始化控件
        }
    }

    // 刷新按钮旋转动画
    private fun startRotationAnimation() {
        // Spins image_refresh through full 500 ms turns with no end, until stopRotationMain
        // cancels it.
        if (isAnimating.not()) {
            isAnimating = true
            rotateAnimation =
                ObjectAnimator.ofFloat(image_refresh, "rotation", 0f, 360f)
            rotateAnimation.duration = 500
            rotateAnimation.repeatCount = ValueAnimator.INFINITE
            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.start()
        }
    }

    // 停止动画
    internal fun stopRotationAnimation() {
        // Holds the spinner for another 300 ms before stopping it on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(300)
            withContext(Dispatchers.Main) { stopRotationMain() }
        }
    }

    // HomeFragment.kt held this stop as a top-level `HomeFragment.stopRotationAnimation()`, which
    // the member above shadows; its body is the stopRotationMain the member runs on Main.
    internal fun stopRotationMain() {
        // The flag check keeps repeated stop calls from cancelling twice. Resetting rotation to 0
        // leaves the icon upright, wherever the cancel caught it.
        if (isAnimating){
            isAnimating = false
            rotateAnimation.cancel()
            view?.findViewById<AppCompatImageView>(R.id.image_refresh)?.rotation = 0F
        }
    }

    // 加载Fy数据
    private fun loadFyData() {
        // Results come back through incSubject and realNameSubject, handled in onViewCreated.
        FyRepository.shared().loadIncInfo()
        FyRepository.shared().loadRealNameState()
    }

    // 加载数据
    private fun loadData() {
        // Each async is awaited before the next starts, so the person-detail fetch and the money
        // fetch run one after the other. Both results are handed to LoadDataUpdateUi on the main
        // thread.
        LogUtil.e(TAG, "socket=>rType=>8=>loadData")
        lifecycleScope.launch(Dispatchers.IO) {
            val resData = async { PersonDetailFetch(this@HomeFragment)() }.await()
            val resMoney = async { TechCommFetch(this@HomeFragment)() }.await()
            withContext(Dispatchers.Main) {
                LoadDataUpdateUi(resData, this@HomeFragment, resMoney).update()
            }
        }
    }

    // 初始化数据的眼睛图标
    internal fun initCommView(resMoney: ResModel<Double>? = null) {
        // Posting to Main lets this be called from the Timer thread.
        lifecycleScope.launch(Dispatchers.Main) {
            // The eye row, and with it the earnings total, appears only with the performance
            // permission.
            layout_eyes.visibility = if (hasAuth("APP_JSD_CZ_YJ")) {
                View.VISIBLE
            } else {
                View.GONE
            }
            image_eyes.setBackgroundResource(
                if (isEyesClosed) R.mipmap.ic_eyes_close else R.mipmap.ic_eyes_open
            )
            // When called without resMoney, an open eye sets the total's text to null, which a
            // TextView shows as empty.
            if (isEyesClosed) {
                home_detail_total.text = "***"
            } else {
                home_detail_total.text = resMoney?.retData?.money
            }
        }
    }

    private fun initBatchVersion() {
        // Every icon except the reservation one runs its action only after authCheck passes.
        val iconChargeModel = IconModel(R.mipmap.icon_home_fun_charge, "会员充值") {
            authCheck("APP_JSD_CZ_HYCX") { MenuRechargeAction(this@HomeFragment)() }
        }

        val iconPayModel = IconModel(R.mipmap.icon_home_fun_pay, "消费结账") {
            authCheck("APP_JSD_CZ_JZ") { MenuSettleAction(this@HomeFragment)() }
        }

        val iconOrderModel = IconModel(R.mipmap.icon_home_fun_order, "自由开单") {
            authCheck("APP_JSD_CZ_KD") { MenuFreeOrderAction(this@HomeFragment)() }
        }

        val iconBedModel = IconModel(R.mipmap.icon_home_fun_consume, "房间消费") {
            // A null list toasts "暂无房间消息"; an empty one toasts "暂无房间消费消息". Otherwise the list is
            // sorted newest sTime first and the first room in state 3 is opened, else state 2,
            // else state 4. Example: a newer state-2 item and an older state-3 item open the
            // state-3 room.
            app.clockInfos?.let {
                if (it.isEmpty()) {
                    showToast("暂无房间消费消息")
                } else {
                    val sortItems = it.sort
                    // 按状态 3、2、4 的优先级跳转到房间消费详情
                    val onClockItems = sortItems.filter {
                        it.state == 3
                    }
                    if (onClockItems.isNotEmpty()) {
                        jump(
                            TechRoomConsumeDescActivity::class.java,
                            "id",
                            onClockItems.first().roomCode
                        )
                        return@IconModel
                    }

                    val waitingItems = sortItems.filter {
                        it.state == 2
                    }
                    if (waitingItems.isNotEmpty()) {
                        jump(
                            TechRoomConsumeDescActivity::class.java,
                            "id",
                            waitingItems.first().roomCode
                        )
                        return@IconModel
                    }

                    val clockedDownItems = sortItems.filter {
                        it.state == 4
                    }
                    if (clockedDownItems.isNotEmpty()) {
                        jump(
                            TechRoomConsumeDescActivity::class.java,
                            "id",
                            clockedDownItems.first().roomCode
                        )
                        return@IconModel
                    }

                    // Fallback for lists holding only other states: the newest item is opened.
                    if (sortItems.isNotEmpty()) {
                        jump(
                            TechRoomConsumeDescActivity::class.java,
                            "id",
                            sortItems.first().roomCode
                        )
                        return@IconModel
                    }
                }
            } ?: showToast("暂无房间消息")
        }

        val iconTopModel = IconModel(R.mipmap.icon_home_fun_pre, "我的预约") {
            jump(PreOrderListActivity::class.java)
        }

        // Cleared first because getOrgConfig calls this again after the settings load, which would
        // otherwise duplicate icons.
        topMenuList.clear()

        topMenuList.add(iconChargeModel)
        topMenuList.add(iconPayModel)
        // Charge and pay always appear. Free order and reservations always appear outside batch
        // mode, and in batch mode only when isRoom is 1. Room consumption appears only outside
        // batch mode. Example: batch mode with isRoom 0 gives 2 icons; non-batch mode gives 5.
        if (isBatch()) {
            if (isBatch() && sysOrgSet?.isRoom.oe == 1) {
                topMenuList.add(iconOrderModel)
            }
        } else {
            topMenuList.add(iconOrderModel)
        }

        if (isBatch().not()) {
            topMenuList.add(iconBedModel)
        }

        if (isBatch()) {
            if (isBatch() && sysOrgSet?.isRoom.oe == 1) {
                topMenuList.add(iconTopModel)
            }
        } else {
            topMenuList.add(iconTopModel)
        }

        // On the first call from onViewCreated, topMenuAdapter is still null, so only topMenuList
        // is filled. A rebuild passes a fresh copy so the adapter's list is separate from
        // topMenuList.
        home_fun_rv.withGrid(topMenuList.size)
        topMenuAdapter?.setNewInstance(mutableListOf<IconModel>().apply { addAll(topMenuList) })
    }

    // 获取机构配置
    private fun getOrgConfig() {
        // On success, the first returned entry, or null for an empty list, becomes the shared
        // sysOrgSet. The menu is then rebuilt because it depends on isRoom.
        netClient.getOrgSetList().sub {
            if (isSuccess(requireActivity())) {
                sysOrgSet = retData?.firstOrNull()
                initBatchVersion()
            }
        }
    }

    // 更新socket信息
    private fun updateSocket() {
        // This requests the staff room info that clockListUpdate in socketStuff consumes.
        socketClient.sendByType(TYPE_TECHNICIAN_CLOCK_INFO)
    }

    // Socket接口处理
    private fun socketStuff() {
        // 员工房间信息
        val adapterRoom =
            adapterCreate(
                R.layout.item_home_room,
                empty = R.layout.empty_data_img2,
                setup = SocketStuffInit
            )

        // 员工房间信息循环监听
        socketClient.filterBase
            .onEach { clockListUpdate(it, TYPE_TECHNICIAN_CLOCK_INFO, adapterRoom) }
            .onEach { tick(app.clockInfo) }
            .sub()

        // 房间信息初始化
        adapterRoom.withRecyclerView(home_rooms_rv)
    }

    // 控制按钮点击
    private fun btnClick(clockInfo: TechnicianClockInfo) {
        // Only the waiting, running and overtime states react; taps in the idle or circled states
        // do nothing. Waiting needs a second confirmation dialog whose code is passed on, with
        // null becoming empty.
        when (currentRes) {
            R.drawable.clock_status_2 -> authCheck("APP_JSD_CZ_BZ") {
                // 点击上钟加载二次弹窗授权校验
                dialogClickUp(clockInfo) { dialog, code -> ClockUpConfirm(clockInfo, this@HomeFragment)(dialog, code.orEmpty()) }
            }
            R.drawable.clock_status_3, R.drawable.clock_status_5 -> authCheck("APP_JSD_CZ_BZ") {
                ClockButtonClick(clockInfo, this@HomeFragment)()
            }
        }
    }

    // 重置闹钟
    private fun clockReset() {
        // Sets the idle state.
        currentRes = R.drawable.clock_status_1
    }

    // 闹钟计时器
    private fun tick(clockInfo: TechnicianClockInfo?) {
        // Runs every second and after each socket clock update, mapping the clock's state to one
        // of the five drawables.
        if (clockInfo != null) {
            when (clockInfo.state) {
                2 -> { // 等待上钟
                    currentRes = R.drawable.clock_status_2
                    // Shows the absolute wait time remaining; a null waitTime shows 0.
                    home_btn_time.text = abs(
                        clockInfo.waitTime?.timeRemain ?: 0L
                    ).milli2Str
                }
                3 -> {
                    // A positive timeRemain means the normal running state. Zero or below means
                    // overtime, and abs then shows the overrun. Example: -5000 shows the same text
                    // as 5000, in red.
                    currentRes = if (clockInfo.timeRemain > 0) {
                        R.drawable.clock_status_3
                    } else {
                        R.drawable.clock_status_5
                    }

                    // 其他待上钟的类型 4 钟计入剩余时间
                    val waitingAddClocks = app.clockInfos?.filter {
                        // Keeps clocks whose noticeId and consumeId both differ from the current
                        // clock. Of those, waiting (state 2) type-4 clocks add count × duration ×
                        // 60 each to the shown time. Example: count 2 and duration 30 add 3600.
                        it.noticeId != clockInfo.noticeId && it.consumeId != clockInfo.consumeId
                    }?.filter { it.clockType == 4 && it.state == 2 }
                    home_btn_time.text = abs(
                        clockInfo.timeRemain +
                                (waitingAddClocks
                                    ?.sumOf { (it.count * it.duration * 60).toLong() } ?: 0L)
                    ).milli2Str
                }
                else -> {
                    // With no running or waiting clock, personState 3 shows the circled card;
                    // anything else shows idle.
                    if (technicianInfo?.personState == 3) {
                        currentRes = R.drawable.clock_status_4
                    } else {
                        clockReset()
                    }
                }
            }
        } else {
            // No clock at all always shows idle.
            clockReset()
        }
    }

    /**
     * Sets isAttached, which the Fy subject handlers check before touching views.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true
    }

    /**
     * Clears isAttached so the Fy subject handlers skip view updates after detach.
     */
    override fun onDetach() {
        super.onDetach()
        isAttached = false
    }
}
