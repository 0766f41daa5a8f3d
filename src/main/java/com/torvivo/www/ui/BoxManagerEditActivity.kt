/*
 * Edits one box, identified by the "id" intent extra, and lets the user unbind it. Scene, display
 * style and headcount are picked from fixed string lists, while floors and room types are
 * collected into two removable-row lists. Room-tab data from the network drives the floor and
 * room-type pickers and the save action. Tech room types and the box detail are fetched in
 * parallel, then the form is filled on the main thread.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResRoomTechTypeListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BoxManagerEditActivity : BaseActionbarActivity(R.layout.activity_box_manager_edit) {

    /**
     * Filled from the tech room type response in the load coroutine before the form is filled, so
     * it holds the current options by the time fillBoxEdit runs.
     */
    val techRoomList: MutableList<ResRoomTechTypeListModel.RetData> = ArrayList()
    val selTechRoomList: MutableList<ResRoomTechTypeListModel.RetData> = ArrayList()
    // true when the "大厅" scene is selected
    var dt = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("编辑盒子")
        findViewById<InfoInputView>(R.id.box_edit_org_name).valueEnable = false
        // Without a box id nothing can be loaded or saved, so the screen closes before any
        // listener or request is set up.
        val boxId = intent.getStringExtra("id")?:run {finish();return}
        findViewById<Button>(R.id.box_edit_unbind).onClick{
            dialog("是否解绑盒子"){
                // The delete request runs behind a progress dialog; only on success does it return
                // RESULT_OK and close, so the caller can tell an unbind happened.
                sub(netClient.boxDeleteV2(boxId).dialogProgress(me)){
                    if (isSuccess(this@BoxManagerEditActivity)){
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
        findViewById<InfoInputShowView>(R.id.box_edit_channel).onClick{ view ->
            pickerList("选择场景", mutableListOf("大厅","钟房"), view.value){ selected ->
                view.value = selected
                // Any choice other than "大厅" counts as the second scene, so dt is false for it.
                dt = selected == "大厅"
                // The two channel panels are toggled together, so exactly one of them is visible
                // after each pick.
                this@BoxManagerEditActivity.findViewById<LinearLayoutCompat>(R.id.box_edit_channel_1).visibility = if(dt) View.VISIBLE else View.GONE
                this@BoxManagerEditActivity.findViewById<LinearLayoutCompat>(R.id.box_edit_channel_2).visibility = if(dt) View.GONE else View.VISIBLE
            }
        }
        findViewById<InfoInputShowView>(R.id.box_edit_show_type).onClick{ view ->
            pickerList("显示样式", mutableListOf("<10","10~30","30~60","60~100",">100"), view.value){ selected ->
                view.value = selected
            }
        }
        findViewById<InfoInputShowView>(R.id.box_edit_tech_num).onClick{ view ->
            pickerList("显示人数", mutableListOf("1~15","1~30","15~30","30~60","60~100",">100"), view.value){ selected ->
                view.value = selected
            }
        }
        // Both adapters are created before any request, so the pickers, the form filling and the
        // save action all share the same two lists.
        val floorRv = createRvAdapter(findViewById<RecyclerView>(R.id.box_edit_floor_rv))
        val roomTypeRv = createRvAdapter(findViewById<RecyclerView>(R.id.box_edit_room_type_rv))

        // The pickers are built anew on each click from the tab data this subscription delivers,
        // so they always use the latest response.
        sub(netClient.getRoomTab().mapNotNull { it.retData }){
            findViewById<RelativeLayout>(R.id.box_edit_floor).onClick{
                BoxEditFloorPicker(this@BoxManagerEditActivity,this@sub,floorRv)(it)
            }
            findViewById<RelativeLayout>(R.id.box_edit_room_type).onClick{
                BoxEditRoomTypePicker(this@BoxManagerEditActivity,this@sub,roomTypeRv)(it)
            }
        }
        // Both requests start at once on the IO dispatcher, and the code waits for both before
        // touching the form. A null tech result becomes an empty list.
        lifecycleScope.launch(Dispatchers.IO) {
            val techRoomTypeListDeferred = async { techRoomTypeListDeferred() }
            val boxDetailDeferred = async { boxDetailDeferred(boxId) }
            val techResult = techRoomTypeListDeferred.await()
            val boxResult = boxDetailDeferred.await()
            // Clearing first keeps a repeated load from stacking old options under the new ones.
            techRoomList.clear()
            techRoomList.addAll(techResult?.retData ?: emptyList())
            withContext(Dispatchers.Main) {
                fillBoxEdit(boxResult, floorRv, roomTypeRv)
            }
        }
        sub(netClient.getRoomTab().mapNotNull { it.retData }){
            findViewById<RelativeLayout>(R.id.box_edit_floor).onClick{
                BoxEditFloorPicker(this@BoxManagerEditActivity,this@sub,floorRv)(it)
            }
            findViewById<RelativeLayout>(R.id.box_edit_room_type).onClick{
                BoxEditRoomTypePicker(this@BoxManagerEditActivity,this@sub,roomTypeRv)(it)
            }
            // Save takes the box id and both lists, so it sends whatever rows are left after the
            // user's deletions.
            findViewById<Button>(R.id.box_edit_submit).onClick{
                BoxSaveClick(this@BoxManagerEditActivity,boxId,floorRv,roomTypeRv,this@sub)(it)
            }
        }
    }

    // A list of picked names on the given RecyclerView, each row with a delete button.
    private fun createRvAdapter(rv: RecyclerView) = adapterCreate<String, String>(R.layout.item_show_delete) {
        // Each row shows its string, and its delete button removes only that row from the list.
        onHasItem {
            setText(R.id.item_show_text, this)
            setClick(R.id.item_show_delete) { removeItem() }
        }
    }.withRecyclerView(rv)
}
