/*
 * Keeps one shared cache of theme data from the network client and turns its color strings into
 * Android color ints for room and tech states. loadData collects the orgTheme flow in appScope and
 * stores each emitted retData, so every lookup returns null until that flow has emitted. Each
 * lookup first checks useTheme through getOe. It then takes the first list entry matching the
 * state, and for tech entries optionally the clockType. It parses one color field and returns null
 * when the entry or field is missing or the string cannot be parsed.
 */
package com.torvivo.www.themes

import android.graphics.Color
import com.torvivo.www.App
import com.torvivo.www.net.model.RetTheme
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.getOe
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ThemesUtil {

    companion object {
        @Volatile
        private var shared: ThemesUtil? = null

        @JvmStatic
        fun shared(): ThemesUtil {
            // The first check skips the lock once the instance exists; the second check inside the
            // lock stops two racing threads from each creating one.
            if (shared == null) {
                synchronized(this) {
                    if (shared == null) {
                        shared = ThemesUtil()
                    }
                }
            }
            return shared!!
        }
    }

    /**
     * 缓存所有主题
     */
    private var themes: RetTheme? = null

    /**
     * 加载数据
     */
    fun loadData() {
        // If App.instance or netClient is null nothing is launched and themes keeps its old value;
        // an error is printed and ends collection without changing the cache.
        App.instance?.netClient?.orgTheme
            ?.catch { e -> e.printStackTrace() }
            ?.onEach {
                // Each emission replaces the whole cache, including with null when retData is
                // null.
                themes = it.retData
            }
            ?.launchIn(appScope)
    }


    fun roomBg(state: Int?): Int? {
        if (!themes?.useTheme.getOe()) {
            return null
        }
        val list = themes?.roomThemeList ?: return null
        // Only the first match counts; a null state matches entries whose state is null.
        return list.find { it.state == state }?.bg?.let {
            try {
                // Strings Color.parseColor rejects throw IllegalArgumentException, caught below so
                // a bad color gives null instead of a crash.
                Color.parseColor(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun roomFont(state: Int?): Int? {
        if (!themes?.useTheme.getOe()) {
            return null
        }
        val list = themes?.roomThemeList ?: return null
        return list.find { it.state == state }?.font?.let {
            try {
                Color.parseColor(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun roomAmountBg(state: Int?): Int? {
        if (!themes?.useTheme.getOe()) {
            return null
        }
        val list = themes?.roomThemeList ?: return null
        return list.find { it.state == state }?.amount?.let {
            try {
                Color.parseColor(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun techBg(state: Int?, clockType: Int? = null): Int? {
        if (!themes?.useTheme.getOe()) {
            return null
        }
        val list = themes?.techThemeList ?: return null
        // A null clockType accepts any clock type: techBg(1) takes the first entry with state 1,
        // while techBg(1, 2) needs both fields to match.
        return list.find {
            it.state == state && (clockType == null || it.clockType == clockType)
        }?.bg?.let {
            try {
                Color.parseColor(it)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun techFont(state: Int?, clockType: Int? = null): Int? {
        if (!themes?.useTheme.getOe()) {
            return null
        }
        val list = themes?.techThemeList ?: return null
        return list.find {
            it.state == state && (clockType == null || it.clockType == clockType)
        }?.font?.let {
            try {
                Color.parseColor(it)
            } catch (e: Exception) {
                null
            }
        }
    }


}
