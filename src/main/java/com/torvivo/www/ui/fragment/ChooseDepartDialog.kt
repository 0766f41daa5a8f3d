package com.torvivo.www.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView

/**
 * Asks which department an appointment made from the technician board is for, then opens
 * AppointOrderActivity to book it: pre-order mode, with the department's id under KEY_DATA_ID and
 * its name under KEY_DATA_ID_1.
 */
class ChooseDepartDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_choose_depart, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.dialog_choose_depart_close).onClick { dismiss() }
        val departments = ResDepartmentModel.Department.departments.orEmpty()
        adapterCreate<ResDepartmentModel.Department>(R.layout.simple_item_tv_selectable, departments) {
            onHasItem { setText(R.id.simple_selectable_tv, name ?: "") }
            onItemClick { book(item) }
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.dialog_choose_depart_rv))
    }

    override fun onStart() {
        super.onStart()
        // The list is as wide as most of the screen rather than as its longest name.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun book(department: ResDepartmentModel.Department) {
        val activity = requireActivity()
        startActivity(Intent(activity, AppointOrderActivity::class.java).apply {
            putExtra(AppointOrderActivity.FOR_WHAT, AppointOrderActivity.FOR_PRE_ORDER)
            putExtra(KEY_DATA_ID, department.id ?: "")
            putExtra(KEY_DATA_ID_1, department.name ?: "")
        })
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        dismiss()
    }
}
