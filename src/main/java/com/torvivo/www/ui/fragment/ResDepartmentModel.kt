package com.torvivo.www.ui.fragment

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.torvivo.www.App
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.appScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The shop's departments as the department list gives them; an appointment made from the
 * technician board is booked under one of them.
 */
class ResDepartmentModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<Department>? = null

    class Department {
        @SerializedName("Id")
        var id: String? = null

        @SerializedName("Name")
        var name: String? = null

        companion object {
            /** The departments last loaded; null until a load has come back. */
            @Volatile
            var departments: List<Department>? = null
                private set

            @Volatile
            private var loading = false

            /**
             * Runs block with the departments when there are at least two to choose from, and
             * returns null when there is no choice to make (one department or none), so the caller
             * can book straight away. Before the first load has come back it starts one and returns
             * null this time.
             */
            fun getDe(block: (List<Department>) -> Unit): Unit? {
                val list = departments
                if (list == null) {
                    App.instance?.netClient?.let(::preload)
                    return null
                }
                return list.takeIf { it.size > 1 }?.let(block)
            }

            /** The department list from the server, remembered for getDe. */
            fun load(netClient: NetClient): Flow<ResDepartmentModel> =
                netClient.deptList().map { res ->
                    ResDepartmentModel().apply {
                        code = res.code
                        msg = res.msg
                        retData = res.retData?.map { dept ->
                            Department().also {
                                it.id = dept.id
                                it.name = dept.name
                            }
                        }
                    }
                }.onEach { res ->
                    if (res.isSuccess()) departments = res.retData.orEmpty()
                }

            private fun preload(netClient: NetClient) {
                if (loading) return
                loading = true
                load(netClient)
                    .catch { Log.e("ResDepartmentModel", "department list", it) }
                    .launchIn(appScope)
                    .invokeOnCompletion { loading = false }
            }
        }
    }
}
