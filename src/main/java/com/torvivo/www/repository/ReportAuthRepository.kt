package com.torvivo.www.repository

import com.torvivo.www.App
import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.appScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

// 机构报告权限
class ReportAuthRepository {

    val stateFlow = MutableSharedFlow<OrgAuthState>(
        replay = 1,
        extraBufferCapacity = 1,
        BufferOverflow.SUSPEND
    )

    var orgAuthList: List<RetOrgModel>? = null

    var orgAuth: RetOrgModel? = null

    /**
     * Returns once the request is launched in appScope; results arrive later via stateFlow,
     * orgAuth and block.
     */
    suspend fun getReportOrgAuth(app: App, block: ((List<RetOrgModel>?) -> Unit)? = null) {
        stateFlow.emit(OrgAuthState.LOADING)
        app.netClient.getChainOrgReportAuthList().onEach { model ->
            orgAuthList = model.retData
            stateFlow.emit(
                if (model.code == 200) OrgAuthState.SUCCEED else OrgAuthState.FAILURE
            )
            // Null when retData is null or no entry matches the user's orgId.
            orgAuth = model.retData?.firstOrNull { it.orgId == getUser(app).orgId }
            block?.invoke(orgAuthList)
        }.catch {
            stateFlow.emit(OrgAuthState.EXCEPTION)
        }.launchIn(appScope)
    }

    companion object {
        @Volatile
        private var shared: ReportAuthRepository? = null

        @JvmStatic
        fun shared(): ReportAuthRepository {
            // Rechecked under the lock so concurrent callers create one instance.
            if (shared == null) {
                synchronized(this) {
                    if (shared == null) {
                        shared = ReportAuthRepository()
                    }
                }
            }
            return shared!!
        }

    }

}
