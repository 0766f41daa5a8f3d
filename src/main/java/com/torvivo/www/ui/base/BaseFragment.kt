@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * Base class for fragments hosted in a BaseActivity: it inflates an optional layout and takes the
 * shared network client, socket client and sound flow from the App. It also offers helpers for
 * toasts, flow subscriptions, navigation with Bundle extras, reading arguments under "key_obj",
 * and a message bus run by the host activity. me is set in onAttach, but app, netClient,
 * socketClient, soundFlow and rootView are set only in onViewCreated, so reading them earlier
 * throws UninitializedPropertyAccessException. Flow and bus helpers launch in a lifecycleScope, so
 * their jobs are cancelled when that owner is destroyed.
 */
package com.torvivo.www.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.MsgModel
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.SocketClient
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.withViewPager
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * layout is a layout resource id; when it is null, onCreateView falls back to Fragment's own
 * behaviour, which gives no view for the no-argument constructor unless a subclass overrides it.
 */
open class BaseFragment(
    val layout: Int? = null,
) : Fragment() {

    val TAG = javaClass.name
    lateinit var app: App
    lateinit var netClient: NetClient
    lateinit var socketClient: SocketClient
    lateinit var soundFlow: MutableSharedFlow<List<String>>
    lateinit var me: BaseActivity

    protected lateinit var rootView: View

    // The callers also reach these in call form: getMe(), getNetClient() …
    @JvmName("meOf") fun getMe() = me
    @JvmName("appOf") fun getApp() = app
    @JvmName("netClientOf") fun getNetClient() = netClient
    @JvmName("socketClientOf") fun getSocketClient() = socketClient
    fun isHandPlate(): Boolean = isHandPlate(requireActivity())
    fun isBatch(): Boolean = isBatch(requireActivity())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws ClassCastException if the host is not a BaseActivity, whereas the bus
        // helpers below use safe casts and return null instead.
        me = context as BaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return if (layout != null) {
            LayoutInflater.from(requireContext()).inflate(layout, null)
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // Throws if the application class is not App; netClient, socketClient and soundFlow are
        // taken from that single App instance, so every fragment shares them.
        app = activity?.application as App
        netClient = app.netClient
        socketClient = app.socketClient
        soundFlow = app.soundFlow
    }

    fun showToast(msg: String?, duration: Int = Toast.LENGTH_SHORT) {
        msg?.let {
            Toast.makeText(requireContext(), msg, duration).apply {
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }
    }

    protected fun runOnUiThread(callback: () -> Unit) {
        requireActivity().runOnUiThread(callback)
    }

    /**
     * block runs after every emission and once more on completion, whether that completion is
     * normal, cancelled or failed; for example, a flow of two values calls block three times.
     */
    fun <T> Flow<T>.onBack(
        block: () -> Unit,
    ): Flow<T> = onEach { block() }
        .onCompletion { block() }

    /**
     * 快捷订阅
     */
    /** The same, with the value both receiver and argument of block, as most callers write it. */
    fun <T> Flow<T>.sub(block: T.(T) -> Unit): Job = sub(object : (T) -> Unit {
        override fun invoke(value: T) = value.block(value)
    })

    @JvmName("subOf")
    fun <T> sub(flow: Flow<T>, block: T.(T) -> Unit = {}): Job = flow.sub(block)

    @kotlin.internal.LowPriorityInOverloadResolution
    @JvmName("subEachOf")
    fun <T> sub(flow: Flow<T>, block: (T) -> Unit): Job = flow.sub(block)

    @kotlin.internal.LowPriorityInOverloadResolution
    fun <T> Flow<T>.sub(
        block: (T) -> Unit = {},
    ): Job =
        onEach { block(it) }
            .catch {
                // catch sits downstream of onEach, so exceptions thrown by block are caught as
                // well as upstream ones; the job then ends without crashing, and later values are
                // not delivered.
                it.printStackTrace()
            }.launchIn(lifecycleScope)

    /**
     * Uses Fragment.startActivityForResult, so the result comes back to this fragment's
     * onActivityResult with req as the request code.
     */
    protected fun jumpForResult(cls: Class<*>, req: Int, bundle: Bundle? = null) {
        val intent = Intent(requireActivity(), cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, req)
    }

    /***************************   以下是跳转   ********************************/
    /***************************   以下是跳转   ********************************/
    fun jump(
        cls: Class<*>,
        bundle: Bundle? = null
    ) {
        val intent = Intent(requireActivity(), cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun jump(
        cls: Class<*>,
        key: String,
        value: String? = null
    ) {
        // A null value is stored as a null string under key.
        jump(cls, Bundle().apply { putString(key, value) })
    }

    fun jump(cls: Class<*>, key: String, value: Int? = null) {
        jump(
            cls,
            Bundle().apply {
                // A null value is stored as 0, so the receiver reads the same number as for an
                // explicit zero.
                putInt(key, value ?: 0)
            }
        )
    }

    /** Opens cls with these enter and exit animations; block puts the extras on the intent. */
    fun jump(cls: Class<*>, enterAnim: Int, exitAnim: Int, block: Intent.() -> Unit) {
        startActivity(Intent(requireActivity(), cls).apply(block))
        requireActivity().overridePendingTransition(enterAnim, exitAnim)
    }

    fun jump(cls: Class<*>, vararg d: Pair<String, Any?>) {
        val bundle = Bundle()
        for ((key, value) in d) {
            // Each value is placed according to its runtime type, first match wins; null and
            // unlisted types are dropped. A String is also Serializable, but it is caught by the
            // String branch first.
            when (value) {
                is Int -> bundle.putInt(key, value)
                is String -> bundle.putString(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is Serializable -> bundle.putSerializable(key, value)
            }
        }
        jump(cls, bundle)
    }

    fun jumpForResult(cls: Class<*>, req: Int, vararg d: Pair<String, Any?>) {
        val bundle = Bundle()
        for ((key, value) in d) {
            // Same type dispatch as jump, but with no Serializable branch, so values that are only
            // Serializable are left out of the bundle.
            when (value) {
                is Int -> bundle.putInt(key, value)
                is String -> bundle.putString(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
            }
        }
        jumpForResult(cls, req, bundle)
    }

    fun jump(cls: Class<*>, key: String, data: Parcelable) {
        jump(cls, Bundle().apply { putParcelable(key, data) })
    }

    fun jumps(cls: Class<*>, key: String, data: Serializable) {
        jump(cls, Bundle().apply { putSerializable(key, data) })
    }

    fun jumpWithData(cls: Class<*>, data: Parcelable) {
        // "key_obj" is the same key that getData, getDataList, getDataStr and getDataInt read.
        jump(cls, "key_obj", data)
    }

    // ****************  跳转后关闭当前页
    fun jumpFinish(cls: Class<*>, bundle: Bundle? = null) {
        jump(cls, bundle)
        // finish runs after startActivity, so the new screen opens and the current activity is
        // removed from the back stack.
        requireActivity().finish()
    }

    /**
     * @param [vp]
     * @param [tab]
     * vp 中 Fragment 在元祖的位置定义辅助
     */
    fun Map<String, Fragment>.withViewPager(
        vp: ViewPager2,
        tab: TabLayout,
    ): FragmentStateAdapter = adapterViewPager(
        this@BaseFragment,
        values.toList()
    ).withViewPager(
        vp,
        tab,
        *keys.toTypedArray(),
    )

    /**
     * Reads this fragment's arguments, not the activity intent; returns null when no arguments are
     * set or the key is missing.
     */
    @JvmName("dataListOfArguments")
    fun <T : Parcelable> getDataList() =
        arguments?.getParcelableArrayList<T>("key_obj")

    fun <T : Parcelable> getData() =
        arguments?.getParcelable<T>("key_obj")

    fun getDataStr() = arguments?.getString("key_obj")
    /**
     * Returns null only when arguments is null; a missing key yields 0.
     */
    fun getDataInt() = arguments?.getInt("key_obj")

    /**
     * The safe cast makes the call a no-op returning null when the host is not a BaseActivity.
     */
    inline fun <reified T> busSend(key: Int, item: T) =
        (requireActivity() as? BaseActivity)?.busSend(key, item)

    fun busSend(key: Int) =
        (requireActivity() as? BaseActivity)?.busSend(key)

    /**
     * Collects busReceiver in this fragment's lifecycleScope, so it stops when this fragment is destroyed.
     * It keeps only messages whose code equals key, parses msg as JSON into T using the reified
     * type, and calls block with the parsed item and the raw model; the return value is the bus,
     * or null when the host is not a BaseActivity.
     */
    inline fun <reified T> busListen(key: Int, noinline block: (T, MsgModel) -> Unit): Bus? =
        (requireActivity() as? BaseActivity)?.let { activity ->
            activity.bus.also { bus ->
                bus.busReceiver.onEach { model ->
                    if (model.code == key)
                        // A null msg, or JSON that parses to null, skips block for that message.
                        model.msg?.let { msg ->
                            GSON.fromJson<T>(msg, object : TypeToken<T>() {}.type)
                        }?.let { item ->
                            block(item, model)
                        }
                }.launchIn(lifecycleScope)
            }
        }

    /**
     * Listens in this fragment's view scope, so it is called from onViewCreated and the listener
     * ends with the view.
     */
    fun busListen(key: Int, block: () -> Unit) =
        (requireActivity() as? BaseActivity)?.bus?.apply { listen(viewLifecycleOwner.lifecycleScope, key) { block() } }

    fun busUnInit() =
        (requireActivity() as? BaseActivity)?.busUnInit()

    /**
     * lifecycleScope launches on the main dispatcher by default; block is not suspending, so it
     * runs to the end in one go.
     */
    fun launchInMain(block: () -> Unit) = lifecycleScope.launch {
        block()
    }

    /**
     * Runs on an IO thread, so block must switch back through runOnUiThread before touching views.
     */
    fun launchInIO(block: () -> Unit) = lifecycleScope.launch(Dispatchers.IO) {
        block()
    }

}
