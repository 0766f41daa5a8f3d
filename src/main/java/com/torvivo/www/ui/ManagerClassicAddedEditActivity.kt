/*
 * Add-or-edit screen for one work shift, keyed on whether the intent carries a "Classic" extra.
 * onCreate wires pickers and switches that write into the activity's fields, then calls loadData.
 * loadData fetches the shift list and calls initView, which sets optType, fills or creates
 * classicModel and copies the fields into the views. The save handler checks name, start and end
 * time, copies the fields into classicModel and sends it with optType. On success it posts a bus
 * event and closes the screen.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.github.androidpicker.wheelpicker.entity.TimeEntity
import com.lihang.ShadowLayout
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.RetClassicModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerClassic
import com.torvivo.www.utils.picker.pickerRestTime
import com.torvivo.www.utils.picker.pickerTime
import java.util.Calendar
import java.util.Date

class ManagerClassicAddedEditActivity :
    BaseActivity(R.layout.activity_manager_classic_added_edit) {

    private var isEdit = false//操作类型

    private var classicModel:RetClassicModel?=null //编辑的班次

    /**
     * Set only in initView from whether a shift was passed in; it goes to updateClassic and picks
     * the success toast.
     */
    var optType=1 //操作类型 1 添加 2 修改

    /**
     * Only the time of day matters; the date part is whatever the picker or Calendar.getInstance
     * gives. Both stay null until picked or loaded, and save refuses null.
     */
    var sTime: Calendar?=null
    var eTime: Calendar?=null

    private var allowLater = false //允许晚下班
    /**
     * Minutes chosen in the reset picker, saved as earlyClassDuration; selResetTime is the label
     * shown for it.
     */
    var resetTime: Int?=null //重置班次
    var selResetTime:String?=null
    private var allowEarly = false //允许早上班
    var autoExchangeClass :RetClassicModel?=null//自动换班班次
    private var classicName:String?=null //班次名称

    /**
     * Filled once from getClassComBoxList and used only to find the auto-exchange shift by id when
     * editing.
     */
    private var dataList:MutableList<RetClassicModel> = mutableListOf()
    /**
     * Save is ignored until this is true. Before initView, optType is unset and, in add mode,
     * classicModel is still null.
     */
    private var isViewReady = false //initView 是否已执行
    private var deptName="技师"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //标题布局对顶部分距
        val params = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the action bar down by the status bar height so it is not drawn under the status
        // bar.
        params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = params

        findViewById<AppCompatTextView>(R.id.view_back).onClick { onBackPressedDispatcher.onBackPressed() }

        // A null result means add mode; initView then builds a fresh model.
        classicModel = intent.getParcelableExtra<RetClassicModel>("Classic")

        findViewById<ShadowLayout>(R.id.layout_stime).onClick {
            // Seeds the picker with the current choice, or now if none. For example, sTime at
            // 08:30:00 gives target(8,30,0).
            pickerTime("上班时间",
                if(sTime==null) TimeEntity.now() else
                    TimeEntity.target(sTime!![Calendar.HOUR_OF_DAY],sTime!![Calendar.MINUTE],sTime!![Calendar.SECOND])
            ){
                sTime=it
                findViewById<AppCompatTextView>(R.id.text_stime).setText(formatDate("HH:mm:ss", Date(it.timeInMillis)))
            }
        }

        findViewById<ShadowLayout>(R.id.layout_etime).onClick {
            pickerTime("下班时间",
                if(eTime==null) TimeEntity.now() else
                    TimeEntity.target(eTime!![Calendar.HOUR_OF_DAY],eTime!![Calendar.MINUTE],eTime!![Calendar.SECOND])
            ){
                eTime=it
                findViewById<AppCompatTextView>(R.id.text_etime).setText(formatDate("HH:mm:ss", Date(it.timeInMillis)))
            }
        }

        //下班超时
        findViewById<SwitchButton>(R.id.switch_later).setOnCheckedChangeListener { _, it->
            allowLater=it
        }

        //允许早上班
        findViewById<SwitchButton>(R.id.switch_advance).setOnCheckedChangeListener { _, it ->
            allowEarly = it
        }

        //班次重置时间
        findViewById<ShadowLayout>(R.id.layout_reset_time).onClick {
            // Passes the current label so the picker can start there. The callback returns the
            // label and its minute value, and both are kept.
            pickerRestTime(selResetTime){ time, i ->
                this@ManagerClassicAddedEditActivity.selResetTime=time
                this@ManagerClassicAddedEditActivity.resetTime=i
                findViewById<AppCompatTextView>(R.id.view_reset_time).setText(selResetTime.oe)
            }
        }

        //自动换班班次
        findViewById<ShadowLayout>(R.id.layout_auto_exchange).onClick {
            pickerClassic(2,autoExchangeClass,false){
                autoExchangeClass=it
                findViewById<AppCompatTextView>(R.id.view_auto_exchange).setText(autoExchangeClass?.name.oe)
            }
        }

        //保存
        findViewById<ShadowLayout>(R.id.view_ensure).onClick {
            // Guards against taps that arrive before the shift list has loaded.
            if(!isViewReady) return@onClick
            // The name is read from the edit box at save time; it is not tracked while typing.
            classicName = findViewById<AppCompatEditText>(R.id.view_class_name).text?.toString()
            if(isEmpty(classicName.oe)) {
                showToast("请输入班次名称")
                return@onClick
            } else if(sTime==null) {
                showToast("请选择上班时间")
                return@onClick
            } else if(eTime==null) {
                showToast("请选择下班时间")
                return@onClick
            }

            // By now initView has made classicModel non-null in both modes. A null resetTime or
            // autoExchangeClass clears earlyClassDuration or changeClassId on the model.
            classicModel?.let {
                it.name=this@ManagerClassicAddedEditActivity.classicName //班次名称

                // Only HH:mm:ss is stored; for example, a Calendar at today 09:00 becomes
                // "09:00:00".
                it.sTime=formatDate("HH:mm:ss", sTime?.time!!)
                it.eTime= formatDate("HH:mm:ss", eTime?.time!!)

                it.allowEarlyClass=allowEarly //允许超前就绪
                it.allowLaterClass=allowLater //允许超时下班

                it.earlyClassDuration=resetTime //超前就绪时长 分钟

                it.changeClassId=autoExchangeClass?.id //班次调整
            }


            // The response is handled in the lambda. On success, other screens are notified and
            // this one closes; on failure, it stays open with its fields intact.
            sub(netClient.updateClassic(classicModel,optType).dialogProgress(me)){
                  if(isSuccess()){
                      showToast(if(optType==1) "添加成功" else "修改成功")
                      busSend(Bus.CODE_CLASS_UPDATE_SUCCEED)
                      onBackPressedDispatcher.onBackPressed()
                  }else{
                      // Falls back to a generic message when the server sends no msg.
                      showToast(msg?:"网络波动，请稍后重试")
                  }
            }
        }

        // Called last so every click listener is registered before the views are filled.
        loadData()
    }

    private fun loadData(){
        sub(netClient.getClassComBoxList()){
            // A null retData counts as an empty list, so initView still runs and the screen
            // becomes usable.
            dataList.addAll(retData ?: emptyList())
            initView()
        }
    }

    private fun initView(){
        isViewReady = true
        classicModel?.let {
            findViewById<AppCompatTextView>(R.id.view_title).text = "班次设置"
            optType = 2

            // Matches on the edited shift's changeClassId. The result is null when no listed shift
            // has that id.
            this.autoExchangeClass=dataList.firstOrNull { shift ->
                shift.id==classicModel?.changeClassId
            }

            resetTime=it.earlyClassDuration
            // Only these six values get a label. Any other value keeps resetTime but leaves
            // selResetTime null.
            when(it.earlyClassDuration){
                30-> selResetTime="上班前30分钟"
                60-> selResetTime="上班前60分钟"
                90-> selResetTime="上班前90分钟"
                120-> selResetTime="上班前120分钟"
                180-> selResetTime="上班前180分钟"
                240-> selResetTime="上班前240分钟"
            }

            // Parses the stored string and copies hour, minute and second into today's Calendar.
            // For example, "18:45:00" becomes today at 18:45:00; an empty string leaves sTime
            // null.
            this.sTime = if(isEmpty(it.sTime.oe)) null else {
                val date=parseDate("HH:mm:ss",it.sTime.oe)
                Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY,date.hours)
                    set(Calendar.MINUTE,date.minutes)
                    set(Calendar.SECOND,date.seconds)
                }
            }

            this.eTime = if(isEmpty(it.eTime.oe)) null else {
                val date=parseDate("HH:mm:ss",it.eTime.oe)
                Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY,date.hours)
                    set(Calendar.MINUTE,date.minutes)
                    set(Calendar.SECOND,date.seconds)
                }
            }

            this.allowLater=it.allowLaterClass.oe
            this.allowEarly=it.allowEarlyClass.oe

            this.classicName=it.name

        } ?: kotlin.run {
            findViewById<AppCompatTextView>(R.id.view_title).text = "添加班次"
            optType = 1

            // The new model gets fixed department values plus org and operator from the current
            // user. Name, times and options are filled at save.
            classicModel= RetClassicModel().apply {
                deptId="2"
                deptName="技师"
                orgId=getUser().orgId
                operator=getUser().id

            }
        }

        // Pushes the field values into the views. In add mode they are mostly empty or false.
        findViewById<AppCompatEditText>(R.id.view_class_name).setText(this.classicName?.oe)
        findViewById<AppCompatTextView>(R.id.view_dept).setText(deptName)
        findViewById<AppCompatTextView>(R.id.text_stime).setText(if(this.sTime!=null) formatDate("HH:mm:ss", sTime?.time!!) else "")
        findViewById<AppCompatTextView>(R.id.text_etime).setText(if(this.eTime!=null) formatDate("HH:mm:ss", eTime?.time!!) else "")
        findViewById<SwitchButton>(R.id.switch_later).setChecked(allowLater)
        findViewById<SwitchButton>(R.id.switch_advance).setChecked(allowEarly)
        findViewById<AppCompatTextView>(R.id.view_reset_time).setText(selResetTime.oe)
        findViewById<AppCompatTextView>(R.id.view_auto_exchange).setText(autoExchangeClass?.name.oe)
    }

}
