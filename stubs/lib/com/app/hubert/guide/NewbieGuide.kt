// Stand-in for the unserved NewbieGuide library (com.app.hubert.guide): where a guide starts. A guide
// is a series of pages laid over an activity, each darkening the screen except around the views it
// highlights and showing its own layout.
package com.app.hubert.guide

import android.app.Activity
import androidx.fragment.app.Fragment
import com.app.hubert.guide.core.Builder

object NewbieGuide {
    @JvmStatic
    fun with(activity: Activity) = Builder(activity)

    @JvmStatic
    fun with(fragment: Fragment) = Builder(fragment.requireActivity())
}
