/*
 * Looks up the running Application by reflection, trying AppGlobals.getInitialApplication and then
 * ActivityThread.currentApplication, and keeps that result, or null if both fail, for get() to
 * return.
 */
package com.torvivo.www.utils

import android.app.Application

object CommonContext {

    private val instance: Application? = try {
        Class.forName("android.app.AppGlobals")
            .getMethod("getInitialApplication")
            .invoke(null) as Application
    } catch (e: Exception) {
        e.printStackTrace()
        try {
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Application
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    } finally { null }

    fun get() = instance
}
