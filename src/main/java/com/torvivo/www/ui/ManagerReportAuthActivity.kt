/*
 * Lists the people who have report-data access for one organisation and lets a manager add them,
 * change their access or remove them. On create, orgModel is set to the entry in the repository's
 * cached orgAuthList whose orgId matches the logged-in user. loadData then fetches the people into
 * personList, and showData rebuilds the adapter from that list. Adding opens two pickers in turn,
 * people first and then access types. Adding and changing access both go through authSetting,
 * which closes the dialogs and calls autoRefresh so loadData runs again. orgModel is shared state:
 * switching organisation in the picker changes the orgId that every later request sends.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.repository.pickerAnalyseAuth
import com.torvivo.www.repository.pickerAuthOrgList
import com.torvivo.www.repository.pickerAuthPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ManagerReportAuthActivity : BaseActivity(R.layout.activity_manager_report_auth) {
    private var personList: List<RetDataPerson>? = null
    var orgModel: RetOrgModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Moves the action bar down by the height of the status bar. Assigning layoutParams again
        // is what applies the changed margin.
        val params = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = params

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // If orgAuthList is null or has no entry with the user's orgId, orgModel stays null. The
        // title is then blank and requests go out with a null orgId.
        orgModel = ReportAuthRepository.shared().orgAuthList?.find {
            it.orgId == getUser(this).orgId
        }
        findViewById<AppCompatTextView>(R.id.view_org_name).text = orgModel?.orgName
        findViewById<AppCompatTextView>(R.id.view_org_name).onClick {
            pickerAuthOrgList(checkedOrg = orgModel) {
                orgModel = it
                findViewById<AppCompatTextView>(R.id.view_org_name).text = it?.orgName
                // autoRefresh fires the refresh listener, so the list reloads for the newly chosen
                // organisation.
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        findViewById<AppCompatTextView>(R.id.view_add_user).onClick {
            // Passing the current personList leaves people who already have access out of the
            // picker.
            pickerAuthPerson(orgId = orgModel?.orgId, excludePerson = personList?.toMutableList()) { persons, pDialog ->
                val idList = persons.filter { it.id.isNotEmpty() }.map { it.id!! }.toList()
                // The access picker opens only after people are chosen. Ids that fail isNotEmpty
                // are dropped before the !! unwrap, so picking three people when one has no id
                // sends two ids.
                pickerAnalyseAuth { auths, aDialog ->
                    val authCodes = auths.filter { it.code.isNotEmpty() }.map { it.code!! }.toList()
                    // Passing false picks the "added" toast text, and both picker dialogs are
                    // handed over so they can be closed.
                    authSetting(false, idList, authCodes, pDialog, aDialog)
                }
            }
        }

        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener { loadData() }
        loadData()
    }

    /**
     * The dialogs are closed on every response, but the list is refreshed only on success. The
     * request sends orgModel's orgId and personId together with the chosen ids and codes.
     */
    fun authSetting(isUpdate: Boolean = false, authPersonIdList: List<String>, authCodeList: List<String>? = null, pDialog: DialogLifeCycle? = null, aDialog: DialogLifeCycle? = null) {
        netClient.setReportAuthPerson(authPersonIdList.toMutableList(), authCodeList?.toMutableList(), orgId = orgModel?.orgId, personId = orgModel?.personId).dialogProgress(me).sub {
            pDialog?.dismiss()
            aDialog?.dismiss()
            if (isSuccess()) {
                showToast(if (isUpdate) "更新成功" else "添加成功")
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }
    }

    fun loadData() {
        // personList also supplies the exclusion list for the add-person picker. finishRefresh
        // stops the spinner whether a pull or autoRefresh started it.
        netClient.getReportAuthPersonList(orgId = orgModel?.orgId).sub {
            personList = retData
            showData()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }

    private fun showData() {
        adapterCreate<RetDataPerson>(item = R.layout.item_layout_manager_report_auth, list = personList) {
            onHasItem {
                val model = this
                setText(R.id.item_name, model.name.getOe())
                // For example, code "A01" and postName "Clerk" are shown as 【A01】Clerk, with
                // getOe1 applied to each value.
                setText(R.id.item_code_post, "【%s】%s".format(model.code.getOe1(), model.postName.getOe1()))
                setText(R.id.item_phone, model.phone.getOe())

                setClick(R.id.item_delete) {
                    dialogConfirm(msg = "确定删除 ${model.name.getOe()} ${model.code.getOe()}数据权限？") {
                        // A null id is sent as an empty string. On success this calls loadData
                        // directly rather than autoRefresh.
                        netClient.deleteReportAuthPerson(mutableListOf(model.id ?: ""), orgId = orgModel?.orgId, personId = orgModel?.personId).dialogProgress(me).sub {
                            if (isSuccess()) {
                                showToast("删除成功")
                                loadData()
                            }
                        }
                    }
                }

                setClick(R.id.item_auth) {
                    // Loads this person's current access types so the picker opens with them
                    // already checked. Saving calls authSetting with isUpdate true and only this
                    // person's id, passing the one picker dialog in the first dialog slot.
                    netClient.getPersonReportAuthList(orgId = orgModel?.orgId, personId = model.id).sub {
                        pickerAnalyseAuth(checkedAuths = retData) { auths, aDialog ->
                            val authCodeList = auths.filter { it.code.isNotEmpty() }.map { it.code!! }.toList()
                            authSetting(true, listOf(model.id ?: ""), authCodeList, aDialog, null)
                        }
                    }
                }

            }

        }
            .withRecyclerView(findViewById(R.id.view_recycler))
            .withEmptyLayout(R.layout.empty_data_img2)
    }
}
