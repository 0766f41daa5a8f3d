/*
 * Click callback that performs a click on the profile permission entry in the fragment's view,
 * then removes the guide through its controller.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import android.widget.TextView
import com.app.hubert.guide.core.Controller
import com.torvivo.www.R

private class GuideDismiss(
  val fragment: UserProfileFragment,
  val controller: Controller
) : (View) -> Unit {

  override fun invoke(view: View) {
    fragment.view!!.findViewById<TextView>(R.id.home_profile_permission).performClick()
    controller.remove()
  }
}
