/*
 * Profile screen that shows the logged-in user's name, code, work class and sex-based icons, and
 * sends each menu entry to its activity. Some actions need an extra step first: the punch entry
 * asks for fine location, logout asks for confirmation, and role switching opens a custom dialog
 * built by RoleDialogInit. Wallet visibility and amounts follow FyRepository subjects.
 * Pull-to-refresh reloads the wallet and is finished when the wallet subject emits. The channel
 * radios are rebuilt on each org-settings bus event, and the technician queue view is redrawn on
 * each TechRepository emission.
 */
package com.torvivo.www.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.getFilterInter
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.FeedbackActivity
import com.torvivo.www.ui.HolidayActivity
import com.torvivo.www.ui.InviteOurtesyActivity
import com.torvivo.www.ui.ManagerSettingsActivity
import com.torvivo.www.ui.MineWalletActivity
import com.torvivo.www.ui.PermissionActivity
import com.torvivo.www.ui.PhoneChangeActivity
import com.torvivo.www.ui.SecureActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.isFirstGuide
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogCustom
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Same text as the literal that initChannelView reads and writes for the stored time channel.
 */
const val KEY_CHANNEL = "key_channel"

class UserProfileFragment : BaseFragment(R.layout.fragment_usre_profile) {


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.home_profile_settings).onClick {
            jump(ManagerSettingsActivity::class.java)
        }
        requireView().findViewById<TextView>(R.id.home_profile_secure).onClick {
            jump(SecureActivity::class.java)
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_profile_punch).onClick {
            // The permission result is handed to PermissionResultHandler together with this
            // fragment.
            sub(permissionsRequest(Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionResultHandler(this@UserProfileFragment)(this)
            }
        }
        requireView().findViewById<TextView>(R.id.home_profile_logout).onClick {
            dialogConfirm("提示", "确认退出") {
                // LogoutConfirmHandler runs only from the confirm callback, not on the first tap.
                LogoutConfirmHandler(this@UserProfileFragment)(this)
            }
        }
        requireView().findViewById<TextView>(R.id.home_profile_holiday).onClick {
            jump(HolidayActivity::class.java)
        }
        requireView().findViewById<TextView>(R.id.home_profile_phone_change).onClick {
            jump(PhoneChangeActivity::class.java)
        }
        // Sex 0 picks the female icon; any other value that getOe returns picks the male one.
        requireView().findViewById<ImageView>(R.id.home_profile_sex).setImageResource(if (getUser()?.sex.getOe() == 0){
            R.mipmap.icon_sex_female
        } else {
            R.mipmap.icon_sex_male
        })
        requireView().findViewById<TextView>(R.id.home_profile_work).text = getUser()?.className.getOe()
        requireView().findViewById<TextView>(R.id.home_profile_permission).onClick {
            jump(PermissionActivity::class.java)
        }
        // The avatar shows the sex-matched default image at 60 by 60 dp.
        requireView().findViewById<ImageFilterView>(R.id.home_profile_avatar).loadUrl("",if (getUser()?.sex.getOe() == 0) R.mipmap.ic_default_female else R.mipmap.ic_default_male,Size(getDp(60),getDp(60)))
        requireView().findViewById<TextView>(R.id.home_profile_feedback).onClick {
            jump(FeedbackActivity::class.java)
        }
        requireView().findViewById<TextView>(R.id.home_profile_switch).onClick {
           // The dialog opens only when there is more than one allowed org role; a null list
           // counts as zero, so the toast shows instead.
           if ( (getUser()?.allowOrgList?.size?:0) > 1){
               dialogCustom(R.layout.dialog_role_choose) {
                   RoleDialogInit(this@UserProfileFragment)(this)
               }
           } else showToast("当前只有一个角色")
        }
        requireView().findViewById<TextView>(R.id.home_profile_name).text = getUser()?.name.getOe()
        requireView().findViewById<TextView>(R.id.home_profile_id).text = "技师号:${getUser()?.code.getOe()}"
        // The card info is loaded once now, then reloaded after each punch (in-app action 2).
        getAttCartInfo()
        // Only values let through by UserProfileFilterFlow over the socket stream trigger a
        // reload.
        sub(UserProfileFilterFlow(getFilterInter(getSocketClient()))) {
            getAttCartInfo()
        }
        // The guide shows only when isFirstGuide reports a first visit; showGuide then forces the
        // display.
        if (isFirstGuide(requireContext())){
            showGuide()
        }
        requireView().findViewById<TextView>(R.id.home_profile_manager_yqyl).onClick {
            jump(InviteOurtesyActivity::class.java)
        }
        requireView().findViewById<FrameLayout>(R.id.layout_wallet).onClick {
            jump(MineWalletActivity::class.java)
        }
        sub(FyRepository.shared().realNameSubject){
           // The wallet shows only if the user is Fy, the audit status is 3 and the org flag is 1;
           // for example, status 2 hides it.
           val isVisible = ( second?.isFy.getOe() && second?.auditStatus == 3 && getSysOrgSet()?.isEnableFyIncommingEnter == 1)
            requireView().findViewById<FrameLayout>(R.id.layout_wallet).isVisible = isVisible
        }
        sub(FyRepository.shared().walletSubject){
            // This emission ends the pull-to-refresh started by the listener below, because
            // loadFyData only asks the repository to load.
            requireView().findViewById<AppCompatTextView>(R.id.wallet_total_amount).text =second?.totalAmount.getMoney()
            requireView().findViewById<AppCompatTextView>(R.id.wallet_can_withdrawal_amount).text =second?.canWithdrawalAmount.getMoney()
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        // Each CODE_GET_ORG_SET_CHANGED event rebuilds the channel radios from the current org
        // settings.
        busListen(Bus.CODE_GET_ORG_SET_CHANGED){
            initChannelView()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadFyData()
        }

        // Draws the queue once with no list, then again with each list the repository publishes.
        initTechQuanPaiView()
        TechRepository.shared().subscribe(lifecycleScope) { _, list ->
            initTechQuanPaiView(list)
        }
    }

    /**
     * Drawing is moved onto the main dispatcher, whatever thread calls this.
     */
    private fun initTechQuanPaiView(techList:List<TechnicianInfo>? = null) {
        lifecycleScope.launch(Dispatchers.Main) {
            setupTechQuanPaiView(techList)
        }

    }

    /**
     * Sends the state change for this technician's code behind a progress dialog and runs block
     * only when the success check passes; the returned Job lets a caller cancel it.
     */
    fun TechnicianInfo.updateState(type: Int, remark: String = "", isCan: Boolean = false, block: () -> Unit = {}): Job {
        return sub(getNetClient().updatePersonState(code, type, remark, isCan).dialogProgress(getMe())) {
            if (this@UserProfileFragment.isSuccess()) {
                block()
            }
        }
    }


    /**
     * The result arrives through the walletSubject subscription, not as a return value.
     */
    private fun loadFyData(){
        FyRepository.shared().loadWallet()
    }
    /**
     * A non-zero org timeChannel overrides and locks the choice: timeChannel 2 stores 2, checks
     * channel 2 and makes both radios unclickable. Otherwise the stored value, 1 when unset, is
     * checked and both radios stay clickable.
     */
    private fun initChannelView(){
        val channel = getShp(getMe()).getInt("key_channel", 1)
        if ( getSysOrgSet()?.timeChannel != null && getSysOrgSet()?.timeChannel != 0){
            getShp(getMe()).edit().putInt("key_channel", getSysOrgSet()?.timeChannel.getOe()).apply()
            requireView().findViewById<RadioButton>(R.id.home_profile_channel_1).isChecked =( getSysOrgSet()?.timeChannel.getOe() == 1)
            requireView().findViewById<RadioButton>(R.id.home_profile_channel_2).isChecked =( getSysOrgSet()?.timeChannel.getOe() == 2)
            requireView().findViewById<RadioButton>(R.id.home_profile_channel_1).isClickable = false
            requireView().findViewById<RadioButton>(R.id.home_profile_channel_2).isClickable = false
        } else {
            requireView().findViewById<RadioButton>(R.id.home_profile_channel_1).isChecked = channel == 1
            requireView().findViewById<RadioButton>(R.id.home_profile_channel_2).isChecked = channel == 2
            requireView().findViewById<RadioButton>(R.id.home_profile_channel_1).isClickable = true
            requireView().findViewById<RadioButton>(R.id.home_profile_channel_2).isClickable = true
        }

        // The listener is attached after the checks above, so user taps store 1 or 2; any other id
        // leaves storage unchanged.
        requireView().findViewById<RadioGroup>(R.id.home_profile_channel_layout).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.home_profile_channel_1 -> {
                    getShp(getMe()).edit().putInt("key_channel", 1).apply()
                }
                R.id.home_profile_channel_2 -> {
                    getShp(getMe()).edit().putInt("key_channel", 2).apply()
                }
            }
        }
        // Installs the same wallet reload that onViewCreated installs.
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadFyData()
        }
    }


    /**
     * True from onAttach until onDetach.
     */
    private var isAttached = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true
    }
    override fun onDetach() {
        super.onDetach()
        isAttached = false
    }

    private fun getAttCartInfo(){
        // filter passes every value and mapNotNull drops nulls, so the handler sees only non-null
        // responses.
        sub(getNetClient().perAttResponse.filter { true }.mapNotNull { it }) {
        }
    }

    private fun showGuide(){
        // One page highlights the permission entry and ignores taps outside it. alwaysShow makes
        // the library show it whatever its own record under the page label says.
        NewbieGuide.with(this)
            .setLabel("page")
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                }

                override fun onRemoved(controller: Controller?) {
                }
            })
            .setOnPageChangedListener { }
            .alwaysShow(true)
            .addGuidePage(
                GuidePage.newInstance().addHighLight(requireView().findViewById<TextView>(R.id.home_profile_permission))
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.guide_layout_auth2,R.id.next_guide_page)
                    .setOnLayoutInflatedListener { view, controller->
                        view.findViewById<View>(R.id.next_guide_page).onClick {
                            // The guide is removed before the jump, so the overlay is gone when
                            // PermissionActivity opens.
                            controller.remove()
                            jump(PermissionActivity::class.java)
                        }
                    }
            )
            .show()
    }
}
