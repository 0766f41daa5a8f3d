/*
 * Sets up a person list adapter by registering item-presence and click handlers on the holder and
 * binding the picker's submit action to PersonSubmit.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel

//人员选择列表设置
internal class PersonAdapterSetup (private val model: PickerModel , private val activity: BaseActivity,private val block: (MutableList<RetDataPerson>, DialogLifeCycle) -> Unit) : (EasyHolder<RetDataPerson>) -> Unit {
    override fun invoke(holder: EasyHolder<RetDataPerson>) {
        holder.onHasItem(PersonHasItem(holder))
        holder.onItemClick(PersonItemClick)
        // Whenever this setup is invoked, PersonSubmit receives the holder, activity, result block
        // and the picker model itself.
        model.onSubmit(
            PersonSubmit(
                holder,activity, block,model
            )
        )
    }
}
