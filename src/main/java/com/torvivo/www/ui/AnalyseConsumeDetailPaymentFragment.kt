/*
 * Shows one consume record's settlement detail: amounts, room and operator fields, a collapsible
 * list of payment methods, a cashier image with a full-screen preview, and bill info lines. The
 * record arrives as a parcelable argument, is read in onCreate and is rendered in onViewCreated.
 * Payments are filtered into paymentList, which renderPaymentUi binds and sizePaymentList
 * measures, so those three run in that order whenever payments change. Two bus collectors tied to
 * the view lifecycle patch the record in place and re-render only the parts they touch.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionConsumeOpenRoomPerson
import com.torvivo.www.ActionConsumeUpdatePayment
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.wgw.photo.preview.PhotoPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AnalyseConsumeDetailPaymentFragment : BaseFragment(R.layout.fragment_analyse_consume_detail_payment){
    /**
     * Record being shown. It stays null when no arguments were set, and then every field renders
     * from null. Bus events mutate this object in place.
     */
    var itemData: AnalyseConsumeModel? = null

    companion object {
        /**
         * Stores the record under the "data" key that onCreate reads back. Fragment arguments are
         * kept across recreation, so the record survives it.
         */
        fun newInstance(data: AnalyseConsumeModel): AnalyseConsumeDetailPaymentFragment {
            val bundle = Bundle().apply { putParcelable("data", data) }
            return AnalyseConsumeDetailPaymentFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            itemData = it.getParcelable("data")
        }
    }

    /**
     * Filtered payments. It is cleared and refilled in place, never reassigned, and is read by
     * both renderPaymentUi and sizePaymentList.
     */
    private val paymentList = mutableListOf<com.torvivo.www.net.model.AnalyseConsumePaymentModel>()
    /**
     * Starts collapsed and flips only when the toggle animation ends. Payment updates from the bus
     * leave it unchanged.
     */
    private var isPaymentExpanded = false

    private fun fillPaymentList() {
        paymentList.clear()
        paymentList.addAll(
            itemData?.payments?.filter {
            it.paymentType !in listOf(3, 13, 14, 15, 18, 19, 30, 50)
        } ?: emptyList()
        )
    }

    /**
     * Never returns zero, so an empty list still reserves one row of height. For example, 0
     * payments gives 1, which gives 21dp.
     */
    private fun paymentMethodCount() = paymentList.size.let { if(it == 0) 1 else it }

    private fun sizePaymentList(view: View) {
        val paymentMethodCount = paymentMethodCount()
        view.findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height =
            if (paymentMethodCount > 3 && !isPaymentExpanded)
                getDp(21)*3
            else
                getDp(21)*paymentMethodCount    // 21dp * n
        view.findViewById<AppCompatTextView>(R.id.item_more).isVisible = paymentMethodCount > 3
        // Changing layoutParams alone does not relayout the view.
        view.findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before renderPaymentUi and sizePaymentList, because both read paymentList.
        fillPaymentList()

        view.findViewById<AppCompatTextView>(R.id.item_amount).text = getMoney(itemData?.consume)
        view.findViewById<AppCompatTextView>(R.id.item_actual_receipt).text = getMoney(itemData?.pay)
        view.findViewById<AppCompatTextView>(R.id.item_excellent_disc).text = getMoney(itemData?.virTotal)

        view.findViewById<LinearLayoutCompat>(R.id.layout_room)
            .isVisible = isEmpty(itemData?.orderAreaId.getOe())
        view.findViewById<AppCompatTextView>(R.id.item_room_code).text = itemData?.roomCode.getOe()

        view.findViewById<LinearLayoutCompat>(R.id.layout_hand_code)
            .isVisible = isHandPlate()

        view.findViewById<AppCompatTextView>(R.id.item_hand_code).text = itemData?.handCardCode.getOe()

        renderOpenRoomPerson()

        view.findViewById<AppCompatTextView>(R.id.item_checkout).text = itemData?.optName.getOe()
        view.findViewById<AppCompatTextView>(R.id.item_open_order_time).text = itemData?.cTime.getOe()
        view.findViewById<AppCompatTextView>(R.id.item_checkout_time).text = itemData?.optTime.getOe()

        renderPaymentUi()
        sizePaymentList(view)
        view.findViewById<AppCompatTextView>(R.id.item_more).text = if(isPaymentExpanded) "收缩" else "展开"
        view.findViewById<AppCompatTextView>(R.id.item_more).onClick {
            // The target is picked from the current state. Collapsed with 5 payments, it animates
            // to 105dp; expanded, it returns to 63dp.
            val targetHeight = if(isPaymentExpanded) getDp(21)*3 else paymentMethodCount()*getDp(21)
            ValueAnimator.ofInt(view.findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height, targetHeight).apply {
                duration = 250
                // On each frame, the interpolated height is written into the params and the list
                // is laid out again.
                addUpdateListener {
                    view.findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height = it.animatedValue as Int
                    view.findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) = Unit

                    override fun onAnimationEnd(animation: Animator) {
                        // The state is derived from where the animation ends: a target of 105dp is
                        // not 63dp, so the list counts as expanded, while 63dp counts as
                        // collapsed. A tap during a running animation starts another one from the
                        // current height.
                        isPaymentExpanded = targetHeight != getDp(21)*3
                        view.findViewById<AppCompatTextView>(R.id.item_more).text = if(isPaymentExpanded) "收缩" else "展开"
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationRepeat(animation: Animator) = Unit

                })
                start()
            }
        }
        view.findViewById<AppCompatTextView>(R.id.item_discount).text = getMoney(itemData?.discountAmount)
        view.findViewById<AppCompatTextView>(R.id.item_coupon).text = getMoney(itemData?.favAmount)
        view.findViewById<AppCompatTextView>(R.id.item_package).text = getMoney(itemData?.ticketAmount)
        view.findViewById<AppCompatTextView>(R.id.item_coupon_disc).text = getMoney(itemData?.deductionAmount)
        view.findViewById<AppCompatTextView>(R.id.item_donate).text = getMoney(itemData?.donateAmount)
        view.findViewById<AppCompatTextView>(R.id.item_full_cut).text = getMoney(itemData?.fullcutAmount)
        view.findViewById<AppCompatTextView>(R.id.item_group_coupon).text = getMoney(itemData?.shoppromoAmount)
        view.findViewById<AppCompatTextView>(R.id.item_integral).text = getZeroPoint(itemData?.integralAmount)

        // The image address combines the current user's orgId and id with the record's settleId.
        // The same string feeds both the thumbnail and the preview.
        val imageData = "http://billing.example/api/consume-bills/img?OrgId=${getUser()?.orgId}&SysId=5&OptId=${getUser()?.id}&Id=${itemData?.settleId}"
        view.findViewById<AppCompatImageView>(R.id.item_image_cashier).loadUrl(imageData, R.mipmap.default_photo)

        view.findViewById<AppCompatImageView>(R.id.item_image_cashier).onClick {
            // The preview loads the source with the same placeholder and opens from the thumbnail
            // view.
            PhotoPreview.with(me)
                .sources(imageData)
                .imageLoader { _, source, imageView ->
                    imageView.loadUrl(source as String, R.mipmap.default_photo)
                }.build().show(view.findViewById<AppCompatImageView>(R.id.item_image_cashier))
        }
        // Each info string goes on its own line. Null infos leave the text null.
        view.findViewById<AppCompatTextView>(R.id.item_bills_info).text = itemData?.infos?.joinToString("\n")

        (requireActivity() as? BaseActivity)?.bus?.busReceiver
            ?.onEach {
                // These collectors run in the view's lifecycleScope, so they stop when this view
                // is destroyed.
                if (it.code == Bus.CODE_CONSUME_UPDATE_PAYMENT) {
                    val msg = it.msg
                    if (msg != null) {
                        // The message body is JSON. Only payloads that parse and carry a position
                        // are applied.
                        val data: ActionConsumeUpdatePayment? = GSON.fromJson(msg, object : TypeToken<ActionConsumeUpdatePayment>() {}.type)
                        if (null != data) {
                            val position = data.position
                            if (null != position) {
                                // Replaces the payments, then reruns filter, render and size in
                                // the same order as first display. The expanded flag is kept, so
                                // the height follows the current state.
                                itemData?.payments = data.payments
                                fillPaymentList()
                                renderPaymentUi()
                                sizePaymentList(view)
                            }
                        }
                    }
                }
            }?.launchIn(viewLifecycleOwner.lifecycleScope)

        (requireActivity() as? BaseActivity)?.bus?.busReceiver
            ?.onEach {
                // Second collector on the same flow. Both collectors see every event, and each
                // acts only on its own code.
                if (it.code == Bus.CODE_CONSUME_UPDATE_OPEN_ROOM_PERSON) {
                    val msg = it.msg
                    if (msg != null) {
                        val data: ActionConsumeOpenRoomPerson? = GSON.fromJson(msg, object : TypeToken<ActionConsumeOpenRoomPerson>() {}.type)
                        if (null != data) {
                            val position = data.position
                            if (null != position) {
                                // Both fields are stored on the record, but only cName is shown,
                                // so only that text is refreshed.
                                itemData?.cCode = data.cCode
                                itemData?.cName = data.cName
                                renderOpenRoomPerson()
                            }
                        }
                    }
                }
            }?.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Uses requireView, so it may only run while the view exists. Both callers run inside the view
     * lifecycle.
     */
    fun renderOpenRoomPerson(){
        requireView().findViewById<AppCompatTextView>(R.id.item_open_order).text = itemData?.cName.getOe()
    }

    fun renderPaymentUi() {
        // A new adapter is built on every call, binding each payment's name and amount from
        // paymentList.
        val adapter = adapterCreate<com.torvivo.www.net.model.AnalyseConsumePaymentModel>(R.layout.item_layout_header_pay_method, paymentList) {
            onHasItem {
                this@adapterCreate.setText(R.id.item_pay_name, name.getOe())
                this@adapterCreate.setText(R.id.item_pay_amount, getMoney(amount))
            }
        }

        // Attaches the adapter to the payment list together with an empty layout. When there are
        // no payments, sizePaymentList still leaves one row of height for that layout.
        adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.item_list_payment))
            .withEmptyLayout(R.layout.empty_data_2)
    }


}
