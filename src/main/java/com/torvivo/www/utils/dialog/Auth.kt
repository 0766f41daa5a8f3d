/*
 * Runs a remote authorization flow from a screen: a dialog loads the persons who may authorize the
 * given code and amounts, lets the user pick one and submits a grant request. On success it swaps
 * to a non-cancellable waiting dialog that shows the request id, a fifteen-minute countdown and a
 * cancel button, and listens to socket pushes for the result. An approving push runs the caller's
 * block, and a rejecting one shows a message; either closes the wait dialog. Flows are launched in
 * the activity's or the dialog's lifecycle scope, so they stop with their owner.
 */
package com.torvivo.www.utils.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_AUTH
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.AuthRolePerson
import com.torvivo.www.net.model.ResGrantReqModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.AuthSocketModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.now
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Delegates to the BaseActivity version; the hosting activity must be a BaseActivity, or the cast
 * throws ClassCastException.
 */
fun Fragment.dialogAuth(
    authCode: String? = null,
    discId: String? = null,
    favorableMoney: Double? = null,
    singleDisCount: Double? = null,
    wholeDisCount: Double? = null,
    block: (() -> Unit)
) {
    (this.requireActivity() as BaseActivity).dialogAuth(
        authCode,
        discId,
        favorableMoney,
        singleDisCount,
        wholeDisCount,
        block
    )
}

/**
 * block runs only when a matching socket push reports state 2; it is never called on rejection,
 * cancellation or countdown end.
 */
fun BaseActivity.dialogAuth(
    authCode: String? = null,
    discId: String? = null,
    favorableMoney: Double? = null,
    singleDisCount: Double? = null,
    wholeDisCount: Double? = null,
    block: (() -> Unit)
) {
    dialogCustom(R.layout.dialog_auth) {
        // The same five arguments are sent again with the grant request, so the person list and
        // the request describe one authorization.
        netClient.getPersonByAuth(authCode, discId, favorableMoney, singleDisCount, wholeDisCount)
            .onEach {
                // Captured by both click handlers: the picker writes it and submit reads it, so it
                // is sent as null if the user never picks anyone.
                var selPerson: AuthRolePerson? = null
                // Null response data or null list entries give an empty picker list rather than an
                // error.
                val persons = it.retData?.authRolePersonList?.filterNotNull().orEmpty()
                setClick(R.id.dialog_auth_person) {
                    pickerList(
                        "授权人",
                        persons,
                        selPerson,
                        null,
                        {
                            it.personName.oe
                        }, {
                            selPerson = it
                            setText(R.id.dialog_auth_person, it.personName.oe)
                        })
                }
                dismissBy(R.id.dialog_cancel)
                // Each tap launches a new grant request in the activity's lifecycle scope.
                setClick(R.id.dialog_submit) {
                    netClient.grantReqAuth(
                        authCode,
                        discId,
                        favorableMoney,
                        singleDisCount,
                        wholeDisCount,
                        selPerson
                    ).dialogProgress(me)
                        .onEach { i ->
                            if (i.isSuccess(me)) {
                                dialogCustom(R.layout.dialog_auth_wait) {
                                    // Together with the next line, this means the wait dialog
                                    // closes only by approval, rejection, cancellation or the
                                    // countdown ending.
                                    dialog.setCanceledOnTouchOutside(false)
                                    dialog.setCancelable(false)
                                    setText(R.id.dialog_auth_code, i.retData?.logOptId.oe1)
                                    setText(R.id.dialog_auth_time, formatDate("yyyy-MM-dd HH:mm:ss", now))
                                    // 15-minute countdown; when it ends the request is cancelled
                                    (15 * 60 downTo 0).asFlow().onEach {
                                        // The range emits 901 values, from 900 down to 0; for
                                        // example, 125 remaining is shown as 02:05.
                                        val minutes = it / 60
                                        val seconds = it % 60
                                        setText(
                                            R.id.dialog_auth_time_count_time,
                                            String.format("%02d:%02d", minutes, seconds)
                                        )
                                    }.onEach {
                                        // The delay after each update paces the countdown at about
                                        // one second per value, so it lasts roughly fifteen
                                        // minutes.
                                        delay(1000)
                                    }.onCompletion {
                                        // After the last value, this asks the server to cancel;
                                        // the wait dialog closes only if that call succeeds.
                                        this@dialogAuth.cancelAuth(
                                            i,
                                            this@dialogCustom
                                        ) {
                                            this@dialogCustom.dismiss()
                                        }
                                    }
                                        .launchIn(dialog.lifecycleScope)
                                    setClick(R.id.dialog_auth_cancel) {
                                        // Cancel first asks for confirmation, then takes the same
                                        // cancelAuth path as the countdown end.
                                        this@dialogAuth.dialog("是否确认取消该次授权") {
                                            this@dialogAuth.cancelAuth(
                                                i,
                                                this@dialogCustom
                                            ) {
                                                this@dialogCustom.dismiss()
                                            }
                                        }
                                    }
                                    // Socket push of type 61 carries the approval result
                                    socketClient.getFilterBase()
                                        .onEach {
                                            if (it.requestType == TYPE_AUTH) {
                                                val data = it.retData
                                                if (data != null) {
                                                    // The push payload is parsed as AuthSocketModel;
                                                    // pushes for other requests are dropped by the id
                                                    // check below.
                                                    val model: AuthSocketModel? = GSON.fromJson(
                                                        data,
                                                        object :
                                                            TypeToken<AuthSocketModel>() {}.type
                                                    )
                                                    if (model != null) {
                                                        // Only a push whose logOpt id equals this request's
                                                        // logOptId is handled.
                                                        if (model.logOpt?.id == i.retData?.logOptId) {
                                                            // State 2 runs the caller's block and state 3 shows
                                                            // a rejection message; any other state leaves the
                                                            // dialog waiting.
                                                            when (model.logOpt?.state) {
                                                                2 -> {
                                                                    block()
                                                                    dialog.dismiss()
                                                                }

                                                                3 -> {
                                                                    this@dialogAuth.dialog("您发起的授权已被驳回")
                                                                    dialog.dismiss()
                                                                }

                                                                else -> {}
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }.launchIn(dialog.lifecycleScope)
                                }
                                // Closes the person-selection dialog once the wait dialog is open;
                                // if the grant fails, the selection dialog stays open.
                                dismiss()
                            }
                        }
                        .launchIn(this@dialogAuth.lifecycleScope)
                }
            }.launchIn(this@dialogAuth.lifecycleScope)
    }
}

/**
 * Sends a cancel for the request's logOptId and runs block only on a successful response. Failed
 * responses are filtered out, so the wait dialog stays open. The call is bound to the dialog's
 * lifecycle scope.
 */
private fun BaseActivity.cancelAuth(
    it: ResGrantReqModel,
    dialogModel: DialogModel,
    block: () -> Unit
) {
    netClient.grantCancelAuth(it.retData?.logOptId)
        .dialogProgress(me)
        .filter { it.isSuccess(me) }
        .onEach {
            block()
        }.launchIn(dialogModel.dialog.lifecycleScope)
}
