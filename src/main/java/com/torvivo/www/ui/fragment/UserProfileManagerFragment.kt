/*
 * Builds the manager's profile screen: it fills in the name, staff code and sex icons from the
 * cached user, and it wires each entry to its activity. Several flows gate what the user can
 * reach: the punch action needs the location permission and an enabled location provider, the
 * switch dialog filters and checks organisation roles before logging in again, and the wallet
 * block appears only when several real-name and organisation conditions hold. Wallet numbers and
 * the pull-to-refresh spinner come from the shared FyRepository subjects. The time-channel radio
 * buttons are stored in shared preferences under "key_channel", and the organisation setting can
 * override and lock them.
 */
package com.torvivo.www.ui.fragment

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.filterInter
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.CommissionActivity
import com.torvivo.www.ui.FeedbackActivity
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.InviteOurtesyActivity
import com.torvivo.www.ui.ManagerReportAuthActivity
import com.torvivo.www.ui.ManagerSettingsActivity
import com.torvivo.www.ui.MineWalletActivity
import com.torvivo.www.ui.PermissionActivity
import com.torvivo.www.ui.PhoneChangeActivity
import com.torvivo.www.ui.PunchActivity
import com.torvivo.www.ui.SecureActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.cleanLogin
import com.torvivo.www.ui.exitLogin
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.money
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogCustom
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tapadoo.alerter.Alerter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

/**
 * All views, listeners and subscriptions are set up in onViewCreated; initChannelView calls
 * requireView, so it may only run once the view exists.
 */
class UserProfileManagerFragment : BaseFragment(R.layout.fragment_usre_profile_manager) {

    /**
     * Set to true in onAttach and back to false in onDetach.
     */
    private var isAttached: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.home_profile_manager_manager_wdyj)
            .onClick { jump(CommissionActivity::class.java) }
        // The punch entry shows a long-lived explanation alert, then requests the fine location
        // permission; PunchActivity opens only if the permission is granted and isOpenGps returns
        // true.
        view.findViewById<LinearLayoutCompat>(R.id.layout_profile_punch)
            .onClick {
                Alerter.create(requireActivity())
                    .setTitle("权限说明")
                    .setText("考勤功能精准的位置信息，需要您授予位置信息权限")
                    .setDuration(10000000000)
                    .setBackgroundColorRes(R.color.color_primary)
                    .show()
                permissionsRequest(Manifest.permission.ACCESS_FINE_LOCATION).sub {
                    // Only one permission is requested, so the first result is the one that
                    // matters; a null result counts as not granted, and nothing opens.
                    val permission = firstOrNull()
                    // The alert has a very long duration, so it is hidden as soon as the
                    // permission result arrives.
                    Alerter.hide()
                    if (permission?.isGranted() == true) {
                        if (isOpenGps()) {
                            jump(PunchActivity::class.java)
                        }
                    }
                }
            }
        view.findViewById<TextView>(R.id.home_profile_manager_logout)
            .onClick {
                dialogConfirm("提示", "确认退出") {
                    requireActivity().exitLogin()
                }
            }
        // After the confirmation dialog, postAlarm is subscribed with an empty body, so the
        // response does not change the screen.
        view.findViewById<ImageView>(R.id.home_profile_manager_logo)
            .onClick(times = 3) {
                dialog("是否通知全体开会") {
                    getNetClient().postAlarm().sub {
                    }
                }
            }
        view.findViewById<TextView>(R.id.home_profile_manager_phone_change)
            .onClick { jump(PhoneChangeActivity::class.java) }
        // The placeholder image is picked by sex: a value of 0 gives the female default and any
        // other value the male one.
        view.findViewById<ImageFilterView>(R.id.home_profile_manager_avatar)
            .loadUrl(
                "",
                if (getUser()?.sex.oe == 0) R.mipmap.ic_default_female else R.mipmap.ic_default_male
            )
        view.findViewById<ImageView>(R.id.home_profile_manager_sex)
            .setImageResource(if (getUser()?.sex.oe == 0) R.mipmap.icon_sex_female else R.mipmap.icon_sex_male)
        view.findViewById<TextView>(R.id.home_profile_manager_feedback)
            .onClick { jump(FeedbackActivity::class.java) }
        view.findViewById<TextView>(R.id.home_profile_permission)
            .onClick { jump(PermissionActivity::class.java) }
        view.findViewById<TextView>(R.id.home_profile_manager_settings)
            .onClick { jump(ManagerSettingsActivity::class.java) }
        view.findViewById<TextView>(R.id.home_profile_manager_safe)
            .onClick { jump(SecureActivity::class.java) }
        // The role-switch dialog opens only when the user has more than one allowed organisation;
        // with one entry or a null list, a toast is shown instead.
        view.findViewById<TextView>(R.id.home_profile_manager_switch)
            .onClick {
                if ((getUser()?.allowOrgList?.size ?: 0) > 1) {
                    dialogCustom(R.layout.dialog_role_choose) {
                        // The list always mirrors the wheel rows in the same order, because the
                        // submit handler indexes list with wheel.currentPosition.
                        val list = mutableListOf<ResUserBeanModel.OrgInfo>()
                        list.addAll(getUser()?.allowOrgList ?: emptyList())
                        val editSearch = findDialogView<EditText>(R.id.edit_search)
                        val wheel = findDialogView<WheelView>(R.id.login_role_choose)
                        wheel.setData(getUser()?.allowOrgList!!.map { "${it.orgName}:${it.roleName}" })
                        // keeps only the organisations whose name contains the search text
                        fun refill(text: String) {
                            list.clear()
                            // Each call rebuilds the list from the user's full organisation list,
                            // so successive searches never narrow an already filtered list. For
                            // example, with "North Store" and "South Store" and the text "North",
                            // one row remains; with empty text, both come back.
                            for (elem in getUser()!!.allowOrgList!!) {
                                if (text.isEmpty() || elem.orgName.oe.contains(text)) {
                                    list.add(elem)
                                }
                            }
                            wheel.setData(list.map { "${it.orgName}:${it.roleName}" })
                        }
                        // The search text is debounced by 150 ms, and collectLatest drops an
                        // unfinished refill when new text arrives; the collection runs in the
                        // dialog's scope.
                        dialog.dialogScope.launchWhenCreated {
                            editSearch.getChangeFlow()
                                .debounce(150)
                                .collectLatest {
                                    refill(it)
                                }
                        }
                        // The search button applies the current text at once, without waiting for
                        // the debounce.
                        findDialogView<View>(com.saas.xyu.R.id.btn_search).onClick {
                            refill(editSearch.text.toString())
                        }
                        // At this point the list still holds every allowed organisation, so the
                        // wheel shows the full set.
                        wheel.setData(list.map { "${it.orgName}:${it.roleName}" })
                        // Preselects the row whose personId and roleId match the current user; if
                        // no row matches, null is passed as the default.
                        wheel.setDefaultValue(list.firstOrNull { it.personId == getUser()?.id && it.roleId == getUser()?.roleId }?.let { "${it.orgName}:${it.roleName}" })
                        findDialogView<View>(R.id.dialog_role_close).onClick { dismiss() }
                        findDialogView<View>(R.id.login_role_submit)
                            .onClick {
                                // The list is empty when the search text matches no organisation
                                // name.
                                if (list.isEmpty()) {
                                    showToast("请选择需要切换的门店")
                                    return@onClick
                                }
                                val item = list[wheel.currentPosition]
                                // isAllow must be exactly true, so a null value also blocks the
                                // switch, while pwdValid blocks only when it is explicitly false,
                                // so a null value lets the request go ahead.
                                if (item.isAllow != true) {
                                    showToast("暂不支持该角色登录，请联系管理员开启")
                                    return@onClick
                                }
                                if (item.pwdValid == false) {
                                    showToast("您选择的门店的账号密码与当前密码不符")
                                    return@onClick
                                }
                                // The switch logs in again with the current phone and password
                                // plus the chosen row's orgId, personId and roleId, under a
                                // progress dialog.
                                getNetClient().loginSwitch(
                                    getUser()?.phone ?: "",
                                    item.orgId,
                                    item.personId,
                                    item.roleId,
                                    getUser()?.password
                                )
                                    .dialogProgress(getMe())
                                    .onEach { dismiss() }
                                    .onEach { result ->
                                        if (result.isSuccess(getMe())) {
                                            // The dialog has already been dismissed for any
                                            // emitted result. On success, the current login is
                                            // cleared with false, and the next screen depends on
                                            // retData.isTech: true opens HomeActivity, anything
                                            // else opens HomeManagerActivity.
                                            requireActivity().cleanLogin(false)
                                            jumpFinish(if (result.retData?.isTech == true) HomeActivity::class.java else HomeManagerActivity::class.java)
                                        }
                                    }
                                    .sub()
                            }
                    }
                } else {
                    showToast("当前只有一个角色")
                }
            }
        view.findViewById<TextView>(R.id.home_profile_manager_name).text = getUser()?.name.oe
        view.findViewById<TextView>(R.id.home_profile_manager_id).text =
            "工号:${getUser()?.code.oe}"

        // Attendance card data is requested once here and again on each socket message whose code
        // is 2.
        getAttCartInfo()

        // socket action code 2 triggers a refresh of the attendance card info
        getSocketClient().filterInter.filter { value -> value.code == 2 }
            .sub {
                getAttCartInfo()
            }

        // The report-permission entry is shown only for users whose isSys flag holds.
        view.findViewById<TextView>(R.id.home_profile_manager_permission)
            .visibility = if (getUser()?.isSys.oe) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.home_profile_manager_permission).onClick {
            jump(ManagerReportAuthActivity::class.java)
        }
        view.findViewById<TextView>(R.id.home_profile_manager_yqyl).onClick {
            jump(InviteOurtesyActivity::class.java)
        }
        view.findViewById<FrameLayout>(R.id.layout_wallet).onClick {
            jump(MineWalletActivity::class.java)
        }
        // The wallet block is visible only when all three conditions hold: the real-name pair's
        // second value is flagged isFy, its auditStatus equals 3, and the organisation setting
        // isEnableFyIncommingEnter equals 1.
        FyRepository.shared().realNameSubject.sub {
            view.findViewById<FrameLayout>(R.id.layout_wallet)
                .visibility = if (second?.isFy.oe && second?.auditStatus == 3 && getSysOrgSet()?.isEnableFyIncommingEnter.oe == 1) View.VISIBLE else View.GONE
        }
        // Every wallet emission updates both amounts and also ends the pull-to-refresh started
        // below.
        FyRepository.shared().walletSubject.sub {
            view.findViewById<AppCompatTextView>(R.id.wallet_total_amount).text =
                second?.totalAmount.money
            view.findViewById<AppCompatTextView>(R.id.wallet_can_withdrawal_amount).text =
                second?.canWithdrawalAmount.money
            view.findViewById<SmartRefreshLayout>(R.id.view_refresh)
                .finishRefresh()
        }
        // The channel buttons are rebuilt whenever the organisation settings change on the bus,
        // and on every orgSetList emission whether or not it succeeded.
        busListen(Bus.CODE_GET_ORG_SET_CHANGED) {
            initChannelView()
        }
        getNetClient().orgSetList.sub {
            if (this@UserProfileManagerFragment.isSuccess())
                initChannelView()
            else initChannelView()
        }
        // A pull loads the wallet again; the spinner stops when walletSubject emits.
        view.findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadFyData()
        }
    }

    private fun loadFyData() {
        FyRepository.shared().loadWallet()
    }

    /**
     * When the organisation's timeChannel is null or 0, the saved choice (default 1) is shown and
     * both buttons stay clickable. Otherwise the organisation value is written to preferences and
     * shown, and both buttons are locked; for example, timeChannel 2 stores 2, checks channel_2
     * and makes neither button clickable.
     */
    private fun initChannelView() {
        val channelKey = getMe().getShp().getInt("key_channel", 1)
        if (getSysOrgSet()?.timeChannel == null || getSysOrgSet()?.timeChannel == 0) {
            requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_1).isChecked =
                channelKey == 1
            requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_2).isChecked =
                channelKey == 2
            requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_1).isClickable =
                true
            requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_2).isClickable =
                true
        } else {
            // the organisation's channel overrides the local choice and locks the buttons
            val apply = getMe().getShp().edit()
            apply.putInt("key_channel", getSysOrgSet()?.timeChannel.oe).apply()
            requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_1).isChecked =
                getSysOrgSet()?.timeChannel.oe == 1
            requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_2).isChecked =
                getSysOrgSet()?.timeChannel.oe == 2
            requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_1).isClickable =
                false
            requireView().findViewById<RadioButton>(R.id.home_profile_manager_channel_2).isClickable =
                false
        }
        // Each call replaces the group's previous listener; a user check stores 1 or 2 under the
        // same key that is read at the top of this method.
        requireView().findViewById<RadioGroup>(R.id.home_profile_manager_channel_layout)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    com.saas.xyu.R.id.home_profile_manager_channel_1 -> {
                        getMe().getShp().edit().putInt("key_channel", 1)
                            .apply()
                    }
                    com.saas.xyu.R.id.home_profile_manager_channel_2 -> {
                        getMe().getShp().edit().putInt("key_channel", 2)
                            .apply()
                    }
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set only here and cleared in onDetach.
        isAttached = true
    }

    override fun onDetach() {
        super.onDetach()
        isAttached = false
    }

    /**
     * Subscribes to the attendance response, keeping only successful results that carry non-null
     * retData; the subscription body is empty.
     */
    private fun getAttCartInfo() {
        getNetClient().perAttResponse.filter { result ->
            result.isSuccess()
        }.mapNotNull { result ->
            result.retData
        }.sub {

        }
    }

    /**
     * Looks up the LocationManager and reports whether its NETWORK_PROVIDER is enabled, showing a
     * toast that asks the user to turn on location when it is not.
     */
    fun isOpenGps(): Boolean {
        val locationManager = getMe().getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        if (!isGPSEnabled) {
            showToast("请开启定位服务")
        }
        return isGPSEnabled
    }

}
