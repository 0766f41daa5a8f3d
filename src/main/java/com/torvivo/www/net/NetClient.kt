package com.torvivo.www.net

import android.app.NotificationManager
import android.content.Context
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ReqCLockUpHandModel
import com.torvivo.www.net.model.ReqCallServiceModel
import com.torvivo.www.net.model.ReqCardSearchModel
import com.torvivo.www.net.model.ReqChangeItemModel
import com.torvivo.www.net.model.ReqChargeModel
import com.torvivo.www.net.model.ReqChargeQrModel
import com.torvivo.www.net.model.ReqClockAddTechModel
import com.torvivo.www.net.model.ReqClockDown
import com.torvivo.www.net.model.ReqClockUpBaseModel
import com.torvivo.www.net.model.ReqDispatchModel
import com.torvivo.www.net.model.ReqDoOrderModel
import com.torvivo.www.net.model.ReqLoginSwitchModel
import com.torvivo.www.net.model.ReqOrderModel
import com.torvivo.www.net.model.ReqPassWordVerifyModel
import com.torvivo.www.net.model.ReqPersonItemModel
import com.torvivo.www.net.model.ReqPersonModel
import com.torvivo.www.net.model.ReqRoomChangeModel
import com.torvivo.www.net.model.ReqRoomModel
import com.torvivo.www.net.model.ReqSmsVerifyModel
import com.torvivo.www.net.model.ReqUpdateNoticeModel
import com.torvivo.www.net.model.ResCardModel
import com.torvivo.www.net.model.ResChargeListModel
import com.torvivo.www.net.model.ResChargeQrModel
import com.torvivo.www.net.model.ResPersonItemListModel
import com.torvivo.www.net.model.ResPersonListModel
import com.torvivo.www.net.model.ResRoomSalasPersonListModel
import com.torvivo.www.net.model.ResTechListModel
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.ReqForgotBean
import com.torvivo.www.ui.ResClockTypeRet
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.getShp
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach

class NetClient(val ctx: Context) : BaseClient(ctx) {
    /**
     * The service interface is created once per NetClient and shared by every call below.
     */
    private val service = genIf(NetItFace::class.java)

    fun login(phone: String, password: String? = null, code: String? = null): Flow<ResModel<ResUserBeanModel>> {
        return net(service.login(ReqPassWordVerifyModel(phone, password, code)))
    }

    fun updatePasswordAllAfterForget(bean: ReqForgotBean): Flow<ResBaseModel> {
        return net(service.updatePasswordAllAfterForget(bean))
    }

    fun loginSmsVerify(phone: String, code: String): Flow<ResBaseModel> {
        return net(service.loginSmsVerify(ReqSmsVerifyModel(phone, code)))
    }

    fun loginSwitch(phone: String, orgId: String?, personId: String?, roleId: String? = null,pwd:String? = null): Flow<ResModel<ResUserBeanModel>> {
        return net(service.loginSwitch(ReqLoginSwitchModel(ctx).apply {
            this.phone = phone
            this.password = pwd
            this.orgId = orgId
            this.personId = personId
            this.roleId = roleId
        }).onEach {
            // Nothing is saved on failure or when retData is null. The roleId passed by the caller
            // replaces the one in the response before saving, and the password saved is the one
            // from the response, not pwd.
            if (it.isSuccess()) {
                it.retData?.apply {
                    this.roleId = roleId
                    this.save(ctx,it.retData!!.password)
                }
            }
        })
    }

    fun clockUp(clockInfo: TechnicianClockInfo?): Flow<ResBaseModel> {
        // Unlike the other calls, this result is sent straight into the flow and is not passed
        // through net(). Each branch sends at most one value and then closes.
        return callbackFlow {
            // Remember the current interruption filter, then store the "none" filter as the voice mode
            getShp(ctx).edit().putInt("current_voice_mode", getNotificationManager(ctx).currentInterruptionFilter).apply()
            getShp(ctx).edit().putInt("current_voice_mode", NotificationManager.INTERRUPTION_FILTER_NONE).apply()
            when {
                // A null isNotice closes the flow with no value, so collectors complete without a
                // response. Hand-plate devices ignore isNotice and always use the hand-card call.
                isHandPlate(ctx).not() -> when (clockInfo?.isNotice) {
                    true -> {
                        trySendBlocking(service.clockUpTechExtra(ReqClockUpBaseModel(ctx, clockInfo)))
                        close()
                    }

                    false -> {
                        trySendBlocking(service.clockUpTech(ReqClockUpBaseModel(ctx, clockInfo)))
                        close()
                    }
                    null -> close()
                }
                else -> {
                    trySendBlocking(service.clockUpHandCard(ReqCLockUpHandModel(ctx, clockInfo)))
                    close()
                }
            }
            // callbackFlow requires awaitClose. Because every branch above calls close(), it
            // returns at once, after at most one emission.
            awaitClose()
        }
    }

    fun clockDown(clockInfo: TechnicianClockInfo?): Flow<ResBaseModel> {
        // Only a successful clock-down stores INTERRUPTION_FILTER_ALL. A failed one leaves the
        // stored voice mode as clockUp wrote it.
        return net(service.clockDown(ReqClockDown(ctx, clockInfo)).onEach {
            if (it.isSuccess()) getShp(ctx).edit().putInt("current_voice_mode", NotificationManager.INTERRUPTION_FILTER_ALL).apply()
        })
    }

    /**
     * This overload leaves the stored voice mode unchanged.
     */
    fun clockDown(roomCode: String? = null, techCode: String? = null, force: Boolean = false): Flow<ResBaseModel> {
        return net(service.clockDown(ReqClockDown(ctx).apply {
            this.roomCode = roomCode
            this.techCode = techCode
            this.forceDown = force
        }))
    }

    fun noticeUpdate(noticeId: String?, state: Int): Flow<ResBaseModel> {
        return net(service.noticeUpdate(ReqUpdateNoticeModel(ctx).apply {
            this.noticeId = noticeId
            this.noticeState = state
        }))
    }

    fun callService(roomCode: String?, type: String?): Flow<ResBaseModel> {
        return net(service.callService(ReqCallServiceModel(ctx, roomCode, type)))
    }

    fun getItemList(
        category: IntArray,
        techCode: String? = null,
        roomCode: String? = null,
        areaId: String? = null,
    ): Flow<ResPersonItemListModel> {
        // Returned as-is rather than wrapped in net(). The category values are spread as varargs
        // into the request.
        return service.getItemList(ReqPersonItemModel(ctx, *category).apply {
            this.techCode = techCode
            this.areaId = areaId
            this.roomCode = roomCode
        })
    }

    /**
     * This is a suspend call that returns the service result directly instead of a Flow.
     */
    suspend fun getPersonItemList(category: IntArray, techCode: String? = null) =
        service.getPersonItemList(ReqPersonItemModel(ctx, *category).apply {
            this.techCode = techCode
        })

    suspend fun getItemListAll(category: IntArray) =
        service.getItemListAll(ReqPersonItemModel(ctx, *category))

    fun getRoomSalasPersonList(roomCode: String?): Flow<ResRoomSalasPersonListModel> {
        return net(service.getRoomSalasPersonList(ReqRoomModel(ctx, roomCode)))
    }

    /**
     * The default orgId is read from the stored user at each call, not once.
     */
    fun getPersonList(orgId: String? = getUser(ctx).orgId): Flow<ResPersonListModel> {
        return net(service.getPersonList(ReqBaseModel(ctx).apply { this.orgId = orgId }))
    }

    fun getPersonListWith(deptId: Int? = null, dataType: Int? = null, classId: String? = null): Flow<ResPersonListModel> {
        return net(service.getPersonListWith(ReqPersonModel(ctx).apply {
            this.deptId = deptId
            this.dataType = dataType
            this.classId = classId
            // These identity fields are cleared so the request filters only by deptId, dataType
            // and classId, whatever the constructor put there.
            personId = null
            personCode = null
            sourceType = null
            optId = null
            optCode = null
            techId = null
            techCode = null
        }))
    }

    fun getOrgPersonList(): Flow<ResTechListModel> {
        return net(service.getOrgPersonList(ReqBaseModel(ctx)))
    }

    fun dispatching(req: ReqDispatchModel): Flow<ResBaseModel> {
        return net(service.dispatching(req))
    }

    fun getClockTypeList(req: ReqBaseModel): Flow<ResClockTypeRet> {
        return net(service.getClockTypeList(req))
    }

    fun getCardList(req: ReqCardSearchModel): Flow<ResCardModel> {
        return net(service.getCardList(req))
    }

    fun orderConsumer(req: ReqOrderModel): Flow<ResBaseModel> {
        return net(service.orderConsumer(req))
    }

    fun doOrder(req: ReqDoOrderModel): Flow<ResBaseModel> {
        return net(service.doOrder(req))
    }

    fun supplement(req: ReqDoOrderModel): Flow<ResBaseModel> {
        return net(service.supplement(req))
    }

    fun changeItem(req: ReqChangeItemModel): Flow<ResBaseModel> {
        return net(service.changeItem(req))
    }

    fun changeItemSex(consumeId: String?, itemId: String?, sex: Int?): Flow<ResBaseModel> {
        return net(service.changeItemSex(ReqChangeItemModel(ctx).apply {
            this.consumeId = consumeId
            this.itemId = itemId
            this.sex = sex
        }))
    }

    fun clockAddTech(req: ReqClockAddTechModel): Flow<ResBaseModel> {
        return net(service.clockAddTech(req))
    }

    fun changeRoom(newRoom: String?, oldRoom: String?): Flow<ResBaseModel> {
        return net(service.changeRoom(ReqRoomChangeModel(ctx).apply {
            newRoomCode = newRoom
            oldRoomCode = oldRoom
        }))
    }

    fun getChargeList(typeId: String? = null): Flow<ResChargeListModel> {
        return net(service.getChargeList(ReqChargeModel(ctx).apply {
            // The charge list is always requested with details. A null typeId leaves cardTypeId
            // null.
            detail = true
            this.cardTypeId = typeId
        }))
    }

    fun getChargeQr(total: Double?, typePay: Int, typeOpt: Int): Flow<ResChargeQrModel> {
        return net(service.getChargeQr(ReqChargeQrModel(ctx).apply {
            // The amounts go on the nested model, not on the request itself.
            this.model.totalFee = total
            this.model.payType = typePay
            this.model.optType = typeOpt
        }))
    }

}
