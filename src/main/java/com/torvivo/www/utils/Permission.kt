package com.torvivo.www.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import java.util.concurrent.atomic.AtomicInteger

/** The outcome of asking for one runtime permission: its name and whether the app now holds it. */
class Permission(val name: String, val isGranted: Boolean) {
    /** The same as isGranted, for callers that ask it as a question. */
    @JvmName("granted")
    fun isGranted(): Boolean = isGranted

    override fun toString() = "Permission($name, granted=$isGranted)"
}

private val requestNumber = AtomicInteger()

/**
 * Asks for the permissions the app does not hold yet and emits one list with every requested
 * permission's result, in the order given, then completes. Permissions already held are not asked
 * for again; when all are held the list comes at once, without a prompt. It can be called at any
 * time (not only before the screen starts), as it registers its request only while collected.
 */
fun ComponentActivity.permissionsRequest(vararg permissions: String): Flow<List<Permission>> =
    requestPermissions(this, activityResultRegistry, permissions)

/** permissionsRequest on the fragment's activity. */
fun Fragment.permissionsRequest(vararg permissions: String): Flow<List<Permission>> =
    requireActivity().permissionsRequest(*permissions)

/** permissionsRequest as a plain function of the activity. */
@JvmName("permissionsRequestOf")
fun permissionsRequest(activity: ComponentActivity, vararg permissions: String): Flow<List<Permission>> =
    activity.permissionsRequest(*permissions)

/** permissionsRequest as a plain function of the fragment. */
@JvmName("permissionsRequestOf")
fun permissionsRequest(fragment: Fragment, vararg permissions: String): Flow<List<Permission>> =
    fragment.permissionsRequest(*permissions)

private fun requestPermissions(
    ctx: Context,
    registry: ActivityResultRegistry,
    permissions: Array<out String>
): Flow<List<Permission>> = callbackFlow {
    val held = permissions.filter {
        ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED
    }.toSet()
    val missing = permissions.filterNot { it in held }.distinct()
    if (missing.isEmpty()) {
        trySend(permissions.map { Permission(it, true) })
        close()
        awaitClose()
        return@callbackFlow
    }
    val launcher = registry.register(
        "permissions_request_${requestNumber.incrementAndGet()}",
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        trySend(permissions.map { Permission(it, it in held || results[it] == true) })
        close()
    }
    launcher.launch(missing.toTypedArray())
    awaitClose { launcher.unregister() }
}.flowOn(Dispatchers.Main.immediate)
