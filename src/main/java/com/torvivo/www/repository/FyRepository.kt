package com.torvivo.www.repository

import com.torvivo.www.App
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.ArriveTypeModel
import com.torvivo.www.net.model.BankModel
import com.torvivo.www.net.model.RealNameResultModel
import com.torvivo.www.net.model.RetIncInfoModel
import com.torvivo.www.net.model.WalletModel
import com.torvivo.www.utils.appScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The store's FuYou (富友) payment account, shared by every screen: the merchant onboarding record
 * (进件, with its sharing fee and status), the owner's real-name check, the wallet, the bank cards
 * to withdraw to and the arrival options of a withdrawal.
 *
 * Each load keeps what the server returned and emits it on its subject as (succeeded, value); a
 * failed load emits false with the value kept from before, so a screen waiting on it can stop its
 * spinner. The subjects replay their last value to new subscribers.
 */
class FyRepository {

    /** The merchant onboarding record: status (2 under review, 3 approved, 4 refused), fees, url. */
    var incInfo: RetIncInfoModel? = null
        private set

    var realNameResult: RealNameResultModel? = null
        private set

    var walletInfo: WalletModel? = null
        private set

    var bankList: List<BankModel>? = null
        private set

    var arriveTypeList: List<ArriveTypeModel>? = null
        private set

    private val incState = subject<RetIncInfoModel>()
    private val realNameState = subject<RealNameResultModel>()
    private val walletState = subject<WalletModel>()
    private val bankState = subject<List<BankModel>>()
    private val arriveState = subject<List<ArriveTypeModel>>()

    val incSubject: SharedFlow<Pair<Boolean, RetIncInfoModel?>> get() = incState
    val realNameSubject: SharedFlow<Pair<Boolean, RealNameResultModel?>> get() = realNameState
    val walletSubject: SharedFlow<Pair<Boolean, WalletModel?>> get() = walletState
    val bankSubject: SharedFlow<Pair<Boolean, List<BankModel>?>> get() = bankState
    val arriveSubject: SharedFlow<Pair<Boolean, List<ArriveTypeModel>?>> get() = arriveState

    @JvmName("incInfoOf")
    fun getIncInfo() = incInfo

    @JvmName("realNameResultOf")
    fun getRealNameResult() = realNameResult

    @JvmName("incSubjectOf")
    fun getIncSubject() = incSubject

    @JvmName("realNameSubjectOf")
    fun getRealNameSubject() = realNameSubject

    /** Reloads the onboarding record; block runs on the main thread once the load ended, either way. */
    fun loadIncInfo(block: (() -> Unit)? = null) {
        load(App.instance?.netClient?.getIncInfo(), incState, { incInfo }, { incInfo = it }, block)
    }

    fun loadRealNameState(block: (() -> Unit)? = null) {
        load(App.instance?.netClient?.isRealName(), realNameState, { realNameResult }, { realNameResult = it }, block)
    }

    fun loadWallet(block: (() -> Unit)? = null) {
        load(App.instance?.netClient?.walletInfo(), walletState, { walletInfo }, { walletInfo = it }, block)
    }

    fun loadBankList(block: (() -> Unit)? = null) {
        load(App.instance?.netClient?.bankList(), bankState, { bankList }, { bankList = it }, block)
    }

    fun loadArriveTypeList(block: (() -> Unit)? = null) {
        load(App.instance?.netClient?.getArriveList(), arriveState, { arriveTypeList }, { arriveTypeList = it }, block)
    }

    private fun <T> load(
        request: Flow<ResModel<T>>?,
        state: MutableSharedFlow<Pair<Boolean, T?>>,
        current: () -> T?,
        keep: (T?) -> Unit,
        block: (() -> Unit)?
    ) {
        // No App (or no client yet): nothing to ask, but the caller still hears the end.
        if (request == null) {
            block?.let { appScope.launch(Dispatchers.Main) { it() } }
            return
        }
        request.onEach { model ->
            val ok = model.isSuccess()
            if (ok) keep(model.retData)
            state.tryEmit(ok to current())
        }.catch {
            it.printStackTrace()
            state.tryEmit(false to current())
        }.onCompletion {
            block?.let { appScope.launch(Dispatchers.Main) { it() } }
        }.launchIn(appScope)
    }

    /** Forgets the logged-out store's account; the next shared() starts afresh. */
    fun logout() {
        incInfo = null
        realNameResult = null
        walletInfo = null
        bankList = null
        arriveTypeList = null
        shared = null
    }

    companion object {
        @Volatile
        private var shared: FyRepository? = null

        private fun <T> subject() = MutableSharedFlow<Pair<Boolean, T?>>(
            replay = 1,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        @JvmStatic
        fun shared(): FyRepository {
            return shared ?: synchronized(this) {
                shared ?: FyRepository().also { shared = it }
            }
        }
    }
}
