/*
 * Shows invite activities in a swipeable banner with the selected activity's amounts, dates,
 * ticket and coupon links, and QR code. View creation and pull-to-refresh reload the list into
 * dataList, which the banner adapter shares. After a list load or a page change, sInvite is set
 * and its detail is fetched. The detail step then fetches, in order, the organization, a QR path,
 * and a QR image before filling the views on the main thread.
 */
package com.torvivo.www.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.R
import com.torvivo.www.net.model.InviteActivityDetailModel
import com.torvivo.www.net.model.InviteActivityModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.WxUtil
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.toArrayList
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.fragment_invite_ourtesy_gift.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.firstOrNull

class InviteOurtesyGiftFragment : BaseFragment(R.layout.fragment_invite_ourtesy_gift) {

    /**
     * The adapter is built once on this same list, so it is cleared and refilled in place rather
     * than replaced.
     */
    private val dataList = mutableListOf<InviteActivityModel>() // 活动列表
    private var bannerAdapter: ActivityBannerAdapter? = null
    private var banner: Banner<InviteActivityModel, ActivityBannerAdapter?>? = null

    /**
     * Holds the first item after a list load, then the item of each selected page; its id drives
     * the detail, QR and share calls.
     */
    var sInvite: InviteActivityModel? = null  // 当前选中活动
    private var inviteDetail: InviteActivityDetailModel? = null // 当前选中活动详情

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view_refresh.setOnRefreshListener {
            loadActivities()
        }
        initBannerView()
        loadActivities()
    }

    private fun initBannerView() {
        // The view is found from the fragment's root, so this must run after view creation; if it
        // is not found, every banner call below is skipped.
        banner = getView()?.findViewById(com.saas.xyu.R.id.layout_banner)
        banner?.addBannerLifecycleObserver(this)
        banner?.setBannerGalleryEffect(10, 10, 1f)
        bannerAdapter = ActivityBannerAdapter(dataList)
        banner?.setAdapter(bannerAdapter)
        banner?.setOnBannerListener { _: Any?, position: Int ->
            banner?.currentItem = position
        }
        banner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Banner positions are used directly as indices into dataList.
                sInvite = dataList[position]
                loadActivityDetail()
            }
        })
    }

    /**
     * Null detail fields go through getMoney and getOe; the start and end times are parsed with
     * seconds and shown as day only.
     */
    internal fun initActivityDetail() {
        text_amount.text = "储值：¥${getMoney(inviteDetail?.storedReality)}"
        text_ticket.text = "次卡：${getOe(inviteDetail?.ticketCount)}次"
        text_coupons.text = "赠券：${getOe(inviteDetail?.couponCount)}张"
        text_time.text = "活动时间：${formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", getOe(inviteDetail?.sTime)))}至${formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", getOe(inviteDetail?.eTime)))}"
        // Handlers are set again on each detail load and read inviteDetail at click time, so they
        // pass the current detail's lists.
        btn_ticket.onClick {
            jump(InviteOurtesyTicketActivity::class.java, Bundle().apply {
                putParcelableArrayList("dataList", inviteDetail?.tickets?.toArrayList())
            })
        }
        btn_coupons.onClick {
            jump(InviteOurtesyCouponActivity::class.java, Bundle().apply {
                putParcelableArrayList("dataList", inviteDetail?.coupons?.toArrayList())
            })
        }
    }

    /** 分享小程序。*/
    fun shareMiniProgram() {
        // The id is null when no activity is loaded.
        WxUtil.shareMiniProgram(sInvite?.id)
    }

    // 加载活动列表
    private fun loadActivities() {
        sub(netClient.getInviteActivities()) {
            if (isSuccess()) {
                retData?.let { list ->
                    dataList.clear()
                    dataList.addAll(list)
                }
                // An empty result hides the content, shows the empty view and leaves sInvite null.
                layout_content.visibility = if (dataList.isEmpty()) View.GONE else View.VISIBLE
                layout_empty.visibility = if (dataList.isEmpty()) View.VISIBLE else View.GONE
                sInvite = dataList.firstOrNull()
                bannerAdapter?.notifyDataSetChanged(dataList)
                // The first activity's detail is requested here directly rather than through a
                // page selection.
                loadActivityDetail()
            } else {
                // On success the refresh indicator is stopped by loadActivityDetail instead.
                view_refresh.finishRefresh()
                showToast("活动列表加载失败")
            }
        }
    }

    // 加载活动详情
    private fun loadActivityDetail() {
        // The id is sent even when null, which happens when the list is empty.
        sub(netClient.getInviteActivityDetail(sInvite?.id)) {
            if (isSuccess()) {
                inviteDetail = retData
                lifecycleScope.launch(Dispatchers.IO) {
                    // Each async is awaited before the next starts, so the company id feeds the QR
                    // path request, and that path feeds generateQRCode. Each call waits up to
                    // 30000 ms, and a timeout gives null, which getOe then handles.
                    val companyResult = async { withTimeoutOrNull(30000) { netClient.getSysOrg().firstOrNull() } }.await()
                    val qrCodeUriResult = async { withTimeoutOrNull(30000) { netClient.getGenerateQRCodeURI(getOe(companyResult?.retData?.companyId)).firstOrNull() } }.await()
                    sub(netClient.generateQRCode(sInvite?.id, getOe(qrCodeUriResult?.data?.path))) {
                        qrCode?.let { b64 ->
                            try {
                                // A bad base64 or image payload is caught and printed, and the
                                // previous image stays.
                                val decode = Base64.decode(b64, Base64.DEFAULT)
                                image_qrcode.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.size))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // The views are filled on the main thread because this coroutine runs on IO.
                    withContext(Dispatchers.Main) { initActivityDetail() }
                }
            }
            // Runs whether the detail request succeeded or not.
            view_refresh.finishRefresh()
        }
    }

}
