/*
 * Base screen that links every activity to the app-wide network, socket, download, sound and
 * message-bus objects, and gives subclasses helpers for navigation, toasts and collecting flows.
 * onCreate stores the self reference and App, then runs initConfig at once if privacy is already
 * agreed, or later when App.privacySubject emits 2. initConfig copies the shared clients into
 * fields and, on its first call only, subscribes to socket messages and the authentication bus
 * code. Flows are collected through sub in lifecycleScope, where upstream errors become a toast.
 * The suppression permits the internal LowPriorityInOverloadResolution annotation used below.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torvivo.www.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.github.androidpicker.dialog.BaseDialog
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.MsgModel
import com.torvivo.www.net.DownloadClient
import com.torvivo.www.net.MsgRequest
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.SocketClient
import com.torvivo.www.net.TYPE_TICKET_OFFLINE
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.net.filterBase
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.ui.LoginActivity
import com.torvivo.www.ui.exitLogin
import com.torvivo.www.utils.CommonContext
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.agreePrivacy
import com.torvivo.www.utils.dialog.dialogAuthorization
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.toArrayList
import com.torvivo.www.utils.withViewPager
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * The optional layout id is set as the content view in onCreate; when it is null, the subclass
 * sets its own view.
 */
open class
BaseActivity(private val layoutRes: Int? = null) : AppCompatActivity() {
    // Set to this in onCreate before initConfig runs, because the socket and authentication
    // handlers read it.
    lateinit var me: BaseActivity
    lateinit var app: App
    // This field and downloadClient, socketClient, soundFlow and bus are copied from App in
    // initConfig. Reading any of them before initConfig has run throws
    // UninitializedPropertyAccessException.
    lateinit var netClient: NetClient
    // Lets a second initConfig call, such as the one from the privacy flow, re-read the fields
    // without adding duplicate collectors.
    private var initConfigSocketBusHooked = false
    lateinit var downloadClient: DownloadClient
    lateinit var socketClient: SocketClient
    lateinit var soundFlow: MutableSharedFlow<List<String>>
    lateinit var bus: Bus
    // Built on the first authentication message and then reused.
    var authDialog: BaseDialog? = null

    // The callers also reach these in call form: getMe(), getNetClient() …
    @JvmName("meOf") fun getMe() = me
    // Each @JvmName gives the method a JVM name other than getApp and the like, which the property
    // getters already use and would clash with.
    @JvmName("appOf") fun getApp() = app
    @JvmName("netClientOf") fun getNetClient() = netClient
    @JvmName("socketClientOf") fun getSocketClient() = socketClient

    fun initConfig() {
        netClient = app.netClient
        downloadClient = app.downloadClient
        socketClient = app.socketClient
        soundFlow = app.soundFlow
        bus = app.bus
        if (initConfigSocketBusHooked) return
        initConfigSocketBusHooked = true
        // Closes this screen on socket messages of request type -999 whose retData parses to a
        // non-null value. A LoginActivity is left open. Because this is collected via sub, a parse
        // error shows the network toast and does not crash.
        socketClient.filterBase.filter { this !is LoginActivity }.onEach {
            when (it.requestType) {
                -999 -> if (it.retData?.let { data -> GSON.fromJson<Any>(data, object : TypeToken<Any>() {}.type) } != null) {
                    finish()
                }
            }
        }.sub()
        // A zero-argument lambda, so this resolves to busListen(key, () -> Unit). Only logged-in
        // users see the dialog, and confirming it calls exitLogin(me, false).
        busListen(Bus.CODE_AUTHENTICATION) {
            if (!me.isLogin()) return@busListen
            // The dialog is built once and reused. A repeated CODE_AUTHENTICATION message reshows it
            // only if it is not already on screen, so dialogs never stack.
            if (null == authDialog) {
                authDialog = dialogAuthorization(message = "登录已过期，为了您的账号安全，请重新登录") {
                    exitLogin(me, false)
                }
            }
            authDialog?.takeIf { ab -> !ab.isShowing }?.show()
        }
        // Logs out only when all of these hold: the user is logged in, the message's orgId and
        // personId match the current user, and its deviceToken differs from this device's Android
        // ID. For example, the same org and person with another device's token takes this path.
        socketClient.filterBase.onEach {
            when (it.requestType) {
                TYPE_TICKET_OFFLINE -> it.retData?.let { data -> GSON.fromJson<MsgRequest>(data, object : TypeToken<MsgRequest>() {}.type) }?.let { msg ->
                    if (me.isLogin() && msg.orgId == me.getUser().orgId && msg.personId == me.getUser().id && msg.deviceToken != DeviceIdentifier.getAndroidID(
                            CommonContext.get()
                        )
                    ) {
                        // A sysId of 1 ends the handling with no action. Null or any other value
                        // shows the toast and calls exitLogin(me, true).
                        msg.sysId?.takeIf { s -> s == 1 } ?: let {
                            me.showToast("账号已在其他设备登录，如非本人操作，请及时修改密码！")
                            exitLogin(me, true)
                        }
                    }
                }
            }
        }.launchIn(lifecycleScope)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the concrete subclass name, so every screen that opens is recorded.
        Log.e("CurrentPage", javaClass.name)
        me = this
        layoutRes?.let {
            setContentView(it)
        }
        // Must be set before initConfig, which reads every shared client from App.
        app = this.application as App
        if (agreePrivacy) {
            initConfig()
        }
        // An emission of 2 runs initConfig. If it has already run, the hook flag limits it to
        // refreshing the fields. Other values are ignored.
        app.privacySubject.onEach {
            when (it) {
                2 -> initConfig()
            }
        }.launchIn(lifecycleScope)
        StatusBarUtil.shared().translucentStatusBar(me, true)
    }

    inline fun <reified T> busSend(key: Int, item: T?): Boolean {
        return bus.send(key, item)
    }

    inline fun <reified T> busSendReplay(key: Int, item: T?): Boolean {
        return bus.sendReplay(key, item)
    }

    inline fun <reified T> busListen(
        key: Int,
        crossinline block: (T, MsgModel) -> Unit
    ): Bus {
        // Only messages with this code and a non-null msg that Gson parses to non-null reach
        // block, with the parsed value and the raw MsgModel. The launched Job is dropped, so the
        // collector lasts until lifecycleScope ends. The bus is returned for chaining.
        return bus.busReceiver.onEach {
            if (it.code == key) {
                it.msg?.let { msg ->
                    GSON.fromJson<T>(msg, object : TypeToken<T>() {}.type)?.let { t ->
                        block(t, it)
                    }
                }
            }
        }.launchIn(lifecycleScope).run {
            bus
        }
    }

    inline fun <reified T> busListenReplay(
        key: Int,
        crossinline block: (T, MsgModel) -> Unit
    ): Bus {
        // Same filtering, parsing and lifetime as busListen, but it reads bus.busReplayReceiver.
        return bus.busReplayReceiver.onEach {
            if (it.code == key) {
                it.msg?.let { msg ->
                    GSON.fromJson<T>(msg, object : TypeToken<T>() {}.type)?.let { t ->
                        block(t, it)
                    }
                }
            }
        }.launchIn(lifecycleScope).run {
            bus
        }
    }

    // Sends a null payload, for listeners that react only to the code.
    fun busSend(key: Int): Boolean {
        return bus.send(key, null)
    }

    fun busSendReplay(key: Int): Boolean {
        return bus.sendReplay(key, null)
    }

    fun busListen(key: Int, block: () -> Unit): Bus {
        return bus.apply {
            listen(lifecycleScope, key) { block() }
        }
    }

    // One block serves a message carrying any of the given codes.
    fun busListen(keys: IntArray, block: () -> Unit): Bus {
        return bus.apply {
            listen(lifecycleScope, *keys) { block() }
        }
    }

    fun busListenRepay(key: Int, block: () -> Unit): Bus {
        return bus.apply {
            listenReplay(lifecycleScope, key) { block() }
        }
    }

    fun busUnInit() {
        bus.unInit()
    }

    private fun jumpForResult(cls: Class<*>, req: Int, bundle: Bundle? = null) {
        val intent = Intent(me, cls)
        bundle?.run { intent.putExtras(this) }
        // req comes back with the result in onActivityResult.
        startActivityForResult(intent, req)
    }

    // A null value is still stored under key, while the Int, Double and Float overloads below
    // leave the key out.
    fun jump(cls: Class<*>, key: String, value: String?) {
        val bundle = Bundle()
        bundle.putString(key, value)
        jump(cls, bundle)
    }

    fun jump(cls: Class<*>, key: String, value: Int?) {
        val bundle = Bundle()
        value?.let { bundle.putInt(key, it) }
        jump(cls, bundle)
    }

    fun jump(cls: Class<*>, key: String, value: Double?) {
        val bundle = Bundle()
        value?.let { bundle.putDouble(key, it) }
        jump(cls, bundle)
    }

    fun jump(cls: Class<*>, key: String, value: Float?) {
        val bundle = Bundle()
        value?.let { bundle.putFloat(key, it) }
        jump(cls, bundle)
    }

    fun jump(cls: Class<*>, key: String, value: List<String>?) {
        val bundle = Bundle()
        value?.let { bundle.putStringArrayList(key, it.toArrayList()) }
        jump(cls, bundle)
    }

    // As with String, a null value is still stored under key.
    fun jump(cls: Class<*>, key: String, value: Parcelable?) {
        val bundle = Bundle()
        bundle.putParcelable(key, value)
        jump(cls, bundle)
    }

    // With a null bundle, the target starts with no extras.
    fun jump(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(this, cls)
        bundle?.run { intent.putExtras(this) }
        startActivity(intent)
    }

    fun jump(cls: Class<*>, vararg d: Pair<String, Any?>) {
        val bundle = Bundle().apply {
            d.forEach {
                // Types are checked in order, so a String goes through putString even though it is
                // Serializable. A value that is both Serializable and Parcelable is stored as
                // Serializable. Null and other types are skipped silently.
                when (it.second) {
                    is Int -> putInt(it.first, it.second as Int)
                    is String -> putString(it.first, it.second as String)
                    is Double -> putDouble(it.first, it.second as Double)
                    is Float -> putFloat(it.first, it.second as Float)
                    is Serializable -> putSerializable(it.first, it.second as Serializable)
                    is Parcelable -> putParcelable(it.first, it.second as Parcelable)
                }
            }
        }
        jump(cls, bundle)
    }

    fun jumpForResult(cls: Class<*>, req: Int, vararg d: Pair<String, Any?>) {
        val bundle = Bundle().apply {
            d.forEach {
                // Only Int, String, Double, Float and Parcelable values are written here. Any
                // other value, including null, is left out.
                when (it.second) {
                    is Int -> putInt(it.first, it.second as Int)
                    is String -> putString(it.first, it.second as String)
                    is Double -> putDouble(it.first, it.second as Double)
                    is Float -> putFloat(it.first, it.second as Float)
                    is Parcelable -> putParcelable(it.first, it.second as Parcelable)
                }
            }
        }
        jumpForResult(cls, req, bundle)
    }

    protected fun jumpFinish(cls: Class<*>, key: String, value: Parcelable?) {
        val bundle = Bundle()
        bundle.putParcelable(key, value)
        jumpFinish(cls, bundle)
    }

    // Starts the target, then finishes this screen so that back does not return here.
    protected fun jumpFinish(cls: Class<*>, bundle: Bundle? = null) {
        jump(cls, bundle)
        finish()
    }

    fun jumpFinish(cls: Class<*>, vararg p: Pair<String, *>) {
        jump(cls, *p)
        finish()
    }

    // Emits without suspending and returns the result of tryEmit.
    protected fun play(sound: String) = soundFlow.tryEmit(listOf(sound))

    // A one-argument call picks this overload, because Kotlin prefers a candidate that needs no
    // default argument. The toast is short and centred. A null msg shows nothing.
    fun showToast(msg: String?) {
        msg?.let {
            Toast.makeText(me, it, Toast.LENGTH_SHORT).apply {
                setGravity(Gravity.CENTER, 0, 0)
            }
        }?.show()

    }

    // Calls that pass a duration land here, and the toast sits at the bottom.
    fun showToast(msg: String?, duration: Int = Toast.LENGTH_LONG) {
        msg?.let {
            Toast.makeText(me, it, duration).apply {
                setGravity(Gravity.BOTTOM, 0, 0)
            }
        }?.show()

    }

    protected fun ResBaseModel.done() {
        // On success, sets RESULT_OK and goes back, which hands the result to the screen that
        // started this one.
        if (isSuccess(me)) {
            me.setResult(Activity.RESULT_OK)
            me.onBackPressed()
        }
    }

    fun <T : ResBaseModel> Flow<T>.done(): Job {
        // Runs the flow through dialogProgress(me) and applies the ResBaseModel.done above to each
        // emitted model.
        return dialogProgress(me).sub {
            done()
        }
    }

    /** The same, with the value both receiver and argument of block, as most callers write it. */
    fun <T> Flow<T>.sub(block: T.(T) -> Unit): Job = sub(object : (T) -> Unit {
        // Passes the value as both receiver and argument. A (T) -> Unit object fits the T.() ->
        // Unit sub below, so the call resolves there.
        override fun invoke(value: T) = value.block(value)
    })

    // Low priority, so a bare lambda, which fits both sub overloads, picks the T.(T) one above.
    // The catch sits upstream of onEach, so it handles errors from the flow but not errors thrown
    // in block.
    @kotlin.internal.LowPriorityInOverloadResolution
    fun <T> Flow<T>.sub(block: T.() -> Unit = {}): Job {
        return catch {
            it.printStackTrace()
            showToast("网络波动，请稍后重试！")
        }.onEach {
            block(it)
        }.launchIn(lifecycleScope)
    }

    @JvmName("subOf")
    fun <T> sub(flow: Flow<T>, block: T.(T) -> Unit = {}): Job = flow.sub(block)

    @kotlin.internal.LowPriorityInOverloadResolution
    @JvmName("subEachOf")
    fun <T> sub(flow: Flow<T>, block: (T) -> Unit): Job = flow.sub(block)

    @JvmName("doneOf")
    fun <T : ResBaseModel> done(flow: Flow<T>): Job = flow.done()

    @JvmName("onBackOf")
    fun <T> onBack(flow: Flow<T>, block: () -> Unit): Flow<T> = flow.onBack(block)

    // block runs after each emission and once more when the flow completes, fails or is cancelled.
    // A flow that emits two values runs it three times.
    fun <T> Flow<T>.onBack(block: () -> Unit): Flow<T> {
        return this.onEach { block() }.onCompletion { block() }
    }

    protected fun <T> Flow<T>.onProgress(view: View): Flow<T> {
        // The view shows on start and hides after each value and at completion.
        return this.onStart { view.visibility = View.VISIBLE }.onBack { view.visibility = View.GONE }
    }

    protected fun <T> Flow<T>.onContent(view: View): Flow<T> {
        return this.onStart { view.visibility = View.GONE }.onBack { view.visibility = View.VISIBLE }
    }

    fun <T : ResBaseModel> Flow<T>.doIt(
        msg: String? = null,
        block: T.() -> Unit = {}
    ): Job {
        // On success, any msg is toasted before block runs. When isSuccess(me) is false, neither
        // runs.
        return dialogProgress(me).sub {
            if (isSuccess(me)) {
                msg?.run { showToast(this) }
                block()
            }
        }
    }

    fun Map<String, Fragment>.withViewPager(
        vp: ViewPager2,
        tab: TabLayout
    ): FragmentStateAdapter {
        // Map iteration order sets page order. For mapOf("A" to f1, "B" to f2), f1 is page 0 and
        // "A" is passed first. The inner withViewPager is the imported helper on the adapter, not
        // this extension.
        return adapterViewPager(me, map {
            it.value
        }).withViewPager(vp, tab, *map {
            it.key
        }.toTypedArray())
    }

    fun launchInMain(block: () -> Unit): Job {
        // lifecycleScope uses the main dispatcher, so block runs on the main thread, and the Job
        // is tied to this activity's lifecycle.
        return lifecycleScope.launch {
            block()
        }
    }
}
