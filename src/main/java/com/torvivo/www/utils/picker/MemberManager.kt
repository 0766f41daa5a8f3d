/*
 * Builds the member-card dialogs: account pending, debt repayment, points deduction, balance
 * offset, card state, card type, card delay, card replacement and ticket operations. Each
 * BaseFragment overload casts its host activity to BaseActivity and forwards to the BaseActivity
 * version. Each BaseActivity version opens a layout through pickerCustom or pickerTitle and keeps
 * the user's choices in local variables or lambdas that listeners update. On confirm, the
 * collected values go to the caller's block together with the dialog. The confirm handlers written
 * inline here never call dismiss, so closing the dialog is left to block, while cancel buttons
 * dismiss directly.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * The safe cast means that when the host activity is not a BaseActivity, no dialog opens and the
 * call evaluates to null.
 */
fun BaseFragment.pickerMemberAccPend(card:MemberCardModel?,block:(dialog:DialogLifeCycle, isOverDue:Boolean, money:Double)->Unit)=(requireActivity() as? BaseActivity)?.pickerMemberAccPend(card,block)
fun BaseActivity.pickerMemberAccPend(card:MemberCardModel?, block:(dialog:DialogLifeCycle, isOverDue:Boolean, money:Double)->Unit){
    pickerCustom(R.layout.picker_layout_member_acc_pend){
        // Both values start from the card and are only replaced when the user toggles the switch
        // or types. If the user never edits the amount, money keeps the card's overdue value.
        var isOverDue=card?.isOverdue.oe
        var money=card?.overdue
        ///开关
        val overdueSwitch=findDialogView<SwitchButton>(R.id.view_switch_ems)
        val editMoney= findDialogView<AppCompatEditText>(R.id.edit_amount)
        editMoney.addTextChangedListener {
            money=editMoney.text?.toString()?.toDoubleOrNull()
        }
        ///ui
        val renderSwitchUi={
            overdueSwitch.isChecked=isOverDue
        }
        // This first call makes the switch show the card's starting overdue flag before any
        // listener fires.
        renderSwitchUi()
        // Stores the toggled value first, so renderSwitchUi writes back the state the switch
        // already has and does not flip it again.
        overdueSwitch.setOnCheckedChangeListener { _, b ->
            isOverDue=b
            renderSwitchUi()
        }
        ///取消
        setClick(*intArrayOf(R.id.btn_cancel)){
            dismiss()
        }
        ///确定
        setClick(*intArrayOf(R.id.btn_ensure)){
            // The amount is not checked here, and the dialog stays open; block receives the dialog
            // to close it.
            block(dialog,isOverDue,money.oe)
        }
    }
}

fun BaseFragment.pickerMemberAccPendRepayment(card:MemberCardModel?,block:(dialog:DialogLifeCycle)->Unit)=(requireActivity() as? BaseActivity)?.pickerMemberAccPendRepayment(card,block)
fun BaseActivity.pickerMemberAccPendRepayment(card:MemberCardModel?,block:(dialog:DialogLifeCycle)->Unit){
    pickerCustom(R.layout.picker_layout_member_acc_pend_repayment){
        // Both lists go to the loading callback and to the row binder, and only typeList backs the
        // adapter.
        val data= mutableListOf<ResPaymentTypeListModel.RetData>()
        val typeList= mutableListOf<ResPaymentTypeListModel.RetData>()
        ///余额为负时才有欠款
        val debt=if(card?.balance.oe<0.0) abs(card?.balance.oe) else 0.0
        ///已输入金额
        val totalInputAmount:()->Double={
            typeList.sumOf { it.inputAmount.oe }
        }
        ///待还款金额 = 欠款金额-已输入金额
        val remainAmount:()->Double={ debt-totalInputAmount() }
        val renderPayUi={}
        renderPayUi()
        ///卡号
        setText(R.id.text_card_no,"卡号：${card?.cardNo.oe}")
        ///待还款
        setText(R.id.text_debt_amount,"¥${debt.getMoney()}")
        ///备注
        var remark:String?=null
        val editRemark=findDialogView<AppCompatEditText>(R.id.edit_remark)
        val textRemarkCount=findDialogView<AppCompatTextView>(R.id.text_remark_count)
        editRemark.addTextChangedListener{
            remark=editRemark.text?.toString()
            // The counter shows the remark's character count and falls back to 0 when the text is
            // null.
            textRemarkCount.text="${remark?.length ?: 0}"
        }
        val rv=findDialogView<RecyclerView>(R.id.rv_payment)
        // View types 0 and 1 map to the collapsed and expanded payment-method layouts. The binder
        // gets remainAmount and both lists so each row can work against the remaining debt.
        val adapter= multiItemAdapterCreate(arrayOf(0 to R.layout.item_layout_payment_method,1 to R.layout.item_layout_payment_method_expanded),typeList){
            RepaymentItemBinder(remainAmount,typeList,renderPayUi,data)(this)
        }
        // With no item animator, rebinding a row during input runs no change animation.
        rv.itemAnimator=null
        val listAdapter=adapter.withRecyclerView(rv)
        ////添加数据
        val itemProgress=findDialogView<View>(R.id.item_progress)
        // The progress view is shown before the request starts and is handed to the callback
        // together with both lists and the adapter.
        itemProgress.isVisible=true
        netClient.getPaymentTypeList().sub(RepaymentPaymentListCallback(data,typeList,itemProgress,listAdapter))
        ///只提交已输入金额的支付方式
        val generateParams:()->List<ReqPaymentModel> = {
            typeList.filter { it.inputAmount.oe>0 }.map { ReqPaymentModel().apply { paymentId = it.id; paymentName = it.name; pay = it.inputAmount } }
        }
        ///订正结账: the repayment is sent with the amounts entered, and block gets the dialog once it went through
        setClick(*intArrayOf(R.id.btn_ensure), click = RepaymentSubmitHandler(this@pickerMemberAccPendRepayment,totalInputAmount,card,generateParams,block,this))
    }
}

fun BaseFragment.pickerMemberIntegralDeduction(card:MemberCardModel?,block:(dialog:DialogLifeCycle,integralExchangeRate:Double,remark:String)->Unit)=(requireActivity() as? BaseActivity)?.pickerMemberIntegralDeduction(card,block)
fun BaseActivity.pickerMemberIntegralDeduction(card:MemberCardModel?,block:(dialog:DialogLifeCycle,integralExchangeRate:Double,remark:String)->Unit){
    pickerCustom(R.layout.picker_layout_member_card_integral_deduction){
        // Both the card number and the current points are shown as plain text before any input.
        setText(R.id.text_card_no,"卡号：${card?.cardNo.oe}")
        setText(R.id.text_integral,"${card?.integral.oe}")
        var remark:String?=null
        var integral:Double?=null
        ///当前总可抵扣的积分
        val totalIntegral:()->Double={ card?.integral.oe.toDouble() }
        ///剩余至多可抵扣的积分 = 总积分-已抵扣
        val remainIntegral:()->Double={ totalIntegral()-integral.oe }
        val editIntegral= findDialogView<AppCompatEditText>(R.id.edit_integral)
        // Clamp example: with 300 points available and 500 typed, remainIntegral is -200, so
        // integral becomes 500 + (-200) = 300. Only the variable is clamped, and the field still
        // shows 500.
        editIntegral.addTextChangedListener {
            integral=editIntegral.text?.toString()?.toDoubleOrNull()
            ///超过可抵扣的积分时按可抵扣的积分计
            if(remainIntegral()<0) integral=integral.oe+remainIntegral()
        }
        ////备注的监听
        val editRemark=findDialogView<AppCompatEditText>(R.id.edit_remark)
        val textRemarkCount=findDialogView<AppCompatTextView>(R.id.text_remark_count)
        editRemark.addTextChangedListener {
            remark=editRemark.text?.toString()
            // Same counter rule as the other remark fields: character length, or 0 for null.
            textRemarkCount.text="${remark?.length ?: 0}"
        }
        ///抵扣登记
        setClick(*intArrayOf(R.id.btn_ensure)){
            // Confirm is ignored while the entered points are not positive. Otherwise block gets
            // the clamped point count in its second argument and an empty string for a remark
            // never typed.
            if(integral.oe<=0) return@setClick
            block(dialog,integral.oe,remark.orEmpty())
        }
    }
}

fun BaseFragment.pickerMemberBalanceOffset(card:MemberCardModel?,block:(dialog:DialogLifeCycle,payments:List<ReqPaymentModel>?,donateIntegral:Double,integral:Double,remark:String?)->Unit)=(requireActivity() as? BaseActivity)?.pickerMemberBalanceOffset(card,block)
fun BaseActivity.pickerMemberBalanceOffset(card:MemberCardModel?,block:(dialog:DialogLifeCycle,payments:List<ReqPaymentModel>?,donateIntegral:Double,integral:Double,remark:String?)->Unit){
    pickerCustom(R.layout.picker_layout_member_balance_offset){
        val data= mutableListOf<ResPaymentTypeListModel.RetData>()
        val typeList= mutableListOf<ResPaymentTypeListModel.RetData>()
        // This is the cap for payment entry, separate from the gift balance and points that get
        // their own fields.
        val capital=card?.realityBalance.oe
        ///已输入金额
        val totalInputAmount:()->Double={
            typeList.sumOf { it.inputAmount.oe }
        }
        ///剩余可输入金额 = 实际余额-已输入金额
        val remainAmount:()->Double={ capital-totalInputAmount() }
        var donate:Double?=null
        val totalDonateAmount:()->Double={ card?.donateBalance.oe }
        // The gift amount and the points follow the same clamp pattern as the points dialog: a
        // negative remainder is added back, so the stored value never exceeds the card's total.
        val remainDonateAmount:()->Double={ totalDonateAmount()-donate.oe }
        var integral:Double?=null
        val totalIntegral:()->Double={ card?.integral.oe.toDouble() }
        val remainIntegral:()->Double={ totalIntegral()-integral.oe }
        var remark:String?=null
        ///卡号
        setText(R.id.text_card_no,card?.cardNo.oe)
        ///充值/余额
        setText(R.id.text_balance,card?.balance.getMoney())
        ///实际
        setText(R.id.text_captical,card?.realityBalance.getMoney())
        ///赠送
        setText(R.id.text_donate,card?.donateBalance.getMoney())
        ///积分
        setText(R.id.text_integral,card?.integral.toString())
        // This label is handed to the row binder, which can refresh the entered total while the
        // user types.
        val textTotalInputCapital=findDialogView<AppCompatTextView>(R.id.text_total_input_captical)
        val rv=findDialogView<RecyclerView>(R.id.rv_payment)
        val editDonate=findDialogView<AppCompatEditText>(R.id.edit_donate)
        editDonate.addTextChangedListener {
            donate=editDonate.text?.toString()?.toDoubleOrNull()
            ///超过可抵扣的赠送金额时按可抵扣的赠送金额计
            if(remainDonateAmount()<0) donate=donate.oe+remainDonateAmount()
        }
        val editIntegral=findDialogView<AppCompatEditText>(R.id.edit_integral)
        editIntegral.addTextChangedListener {
            integral=editIntegral.text?.toString()?.toDoubleOrNull()
            ///超过可抵扣的积分时按可抵扣的积分计
            if(remainIntegral()<0) integral=integral.oe+remainIntegral()
        }
        ///备注的监听
        val editRemark=findDialogView<AppCompatEditText>(R.id.edit_remark)
        val textRemarkCount=findDialogView<AppCompatTextView>(R.id.text_remark_count)
        editRemark.addTextChangedListener {
            remark=editRemark.text?.toString()
            textRemarkCount.text="${remark?.length ?: 0}"
        }
        val adapter= multiItemAdapterCreate(arrayOf(0 to R.layout.item_layout_payment_method,1 to R.layout.item_layout_payment_method_expanded),typeList){
            ///已支付金额
            PickerMemberBalanceOffsetAdapter(remainAmount,typeList,textTotalInputCapital,totalInputAmount,data)(this)
        }
        // With no item animator, rows rebound while amounts change run no change animation.
        rv.itemAnimator=null
        val listAdapter=adapter.withRecyclerView(rv)
        ////添加数据
        val itemProgress=findDialogView<View>(R.id.item_progress)
        itemProgress.isVisible=true
        // The progress view is shown before the request and given to the loader along with both
        // lists and the adapter.
        netClient.getPaymentTypeList().sub(BalanceOffsetLoad(data,typeList,itemProgress,listAdapter))
        ///只提交已输入金额的支付方式
        val generateParams:()->List<ReqPaymentModel> = {
            data.filter { it.inputAmount.oe>0 }.map { ReqPaymentModel().apply { paymentId = it.id; paymentName = it.name; pay = it.inputAmount } }
        }
        ////开始结账: refused while principal, gift and points are all nothing
        setClick(*intArrayOf(R.id.btn_ensure)){
            // Each click wraps the current donate, integral and remark in new Ref holders, so the
            // handler sees the values as they are at that moment. The inline lambda adapts the
            // handler's nullable gift and points values before calling block.
            BalanceOffsetConfirmClick(totalInputAmount,Ref.ObjectRef<Double>().also { it.element=donate },Ref.ObjectRef<Double>().also { it.element=integral },
                this@pickerMemberBalanceOffset,{ d,p,don,i,r -> block(d,p,don.oe,i.oe,r) },this@pickerCustom,generateParams,Ref.ObjectRef<String>().also { it.element=remark })(this)
        }
    }
}

fun BaseFragment.pickerMemberCardState(member:MemberCardModel?,block:(dialog:DialogLifeCycle,state:MemberCardState)->Unit)=(requireActivity() as? BaseActivity)?.pickerMemberCardState(member,block)
fun BaseActivity.pickerMemberCardState(member:MemberCardModel?,block:(dialog: DialogLifeCycle,state:MemberCardState)->Unit){
    pickerCustom(R.layout.picker_layout_member_card_state){
        // The starting choice comes from the card's stored state, converted with
        // MemberCardState.fromInt.
        var state=MemberCardState.fromInt(member?.cardState)
        //正常
        val imageNormal=findDialogView<AppCompatImageView>(R.id.image_normal)
        //失卡
        val imageLost=findDialogView<AppCompatImageView>(R.id.image_lost)
        //作废
        val imageInvalid=findDialogView<AppCompatImageView>(R.id.image_invalid)
        ///选中当前状态
        val renderUi={
            imageNormal.isSelected=state==MemberCardState.normal
            imageLost.isSelected=state==MemberCardState.lost
            imageInvalid.isSelected=state==MemberCardState.invalid
        }
        renderUi()
        ///正常
        setClick(*intArrayOf(R.id.layout_normal)){
            // The taps only change the local state and redraw; the caller learns of the choice
            // only through block on confirm.
            state=MemberCardState.normal
            renderUi()
        }
        ////挂失
        setClick(*intArrayOf(R.id.layout_lost)){
            state=MemberCardState.lost
            renderUi()
        }
        ////作废
        setClick(*intArrayOf(R.id.layout_invalid)){
            state=MemberCardState.invalid
            renderUi()
        }
        ////取消
        setClick(*intArrayOf(R.id.btn_cancel)){
            dismiss()
        }
        ////确定
        setClick(*intArrayOf(R.id.btn_ensure)){
            // No check is made that the state changed, so confirming the current state still calls
            // block.
            block(dialog,state)
        }
    }
}

fun BaseFragment.pickerMemberCardType(model:MemberCardModel?=null,block:(dialog:DialogLifeCycle,model:MemberCardModel)->Unit)=(requireActivity() as? BaseActivity)?.pickerMemberCardType(model,block)
fun BaseActivity.pickerMemberCardType(model:MemberCardModel?=null, block: (dialog: DialogLifeCycle,model:MemberCardModel)->Unit){
    // Opens a titled list dialog whose height comes from getDp(460).
    pickerTitle(R.layout.simple_rv_vertical_loading, "改卡类型", getDp(460)){
        val data= mutableListOf<MemberCardModel>()
        val itemProgress=findDialogView<ProgressBar>(R.id.item_progress)
        itemProgress.isVisible=true
        val ensure=findDialogView<AppCompatTextView>(R.id.dialog_base_submit)
        // Colours the dialog's submit text.
        ensure.setTextColor(Color.parseColor("#D0021B"))
        val adapter= adapterCreate(R.layout.picker_item_layout_org,data,setup=CardTypeAdapterCreate).withRecyclerView(findDialogView<RecyclerView>(R.id.simple_rv_vertical))
        data.clear()
        ///默认选中当前卡类型
        netClient.getMemberCardType().sub(CardTypeLoadHandler(model,data,adapter,itemProgress))
        // When several entries are checked, find returns the first one in list order. After block
        // runs, the lambda yields true.
        onSubmit {
            // When no type is checked, this returns early and block is never called.
            val selected=data.find { it.checked } ?: return@onSubmit
            block(dialog,selected)
            true
        }
    }
}

///挂卡延期
fun BaseFragment.pickerMemberCardDelay(block:(dialog:DialogLifeCycle,timestamp:String?)->Unit)=(requireActivity() as? BaseActivity)?.pickerMemberCardDelay(block)
fun BaseActivity.pickerMemberCardDelay(block:(dialog:DialogLifeCycle,timestamp:String?)->Unit){
    pickerCustom(R.layout.picker_layout_member_card_delay){
        var expireTime:String?=null
        val textExpireTime=findDialogView<AppCompatTextView>(R.id.text_expire_time)
        ///选择日期
        setClick(*intArrayOf(R.id.layout_expire_time)){
            // The date range runs from 1960-01-01 to the same month and day 100 years after today,
            // with today preselected. For example, on 2020-05-10 the upper bound is 2120-05-10.
            this@pickerMemberCardDelay.pickerDate(DateEntity.target(1960, 1, 1), DateEntity.target(DateEntity.today().year + 100, DateEntity.today().month, DateEntity.today().day), DateEntity.today(), "选择时间"){ date ->
                expireTime=formatDate("yyyy-MM-dd HH:mm:ss", date)
                textExpireTime.text=formatDate("yyyy-MM-dd", date)
            }
        }
        ///取消
        setClick(*intArrayOf(R.id.btn_cancel)){
            dismiss()
        }
        ///确定
        setClick(*intArrayOf(R.id.btn_ensure)){
            // Confirm stays blocked until a date has been picked, because expireTime starts null
            // and is set only by the date callback.
            if(expireTime.isNullOrEmpty()){
                Toast.makeText(this@pickerMemberCardDelay,"请选择延期有效期",Toast.LENGTH_SHORT).show()
                return@setClick
            }
            block(dialog,expireTime)
        }
    }
}

///挂卡补卡
fun BaseFragment.pickerMemberCardReplace(block:(dialog:DialogLifeCycle,cardNo:String?)->Unit)=(requireActivity() as? BaseActivity)?.pickerMemberCardReplace(block)
fun BaseActivity.pickerMemberCardReplace(block:(dialog:DialogLifeCycle,cardNo:String?)->Unit){
    pickerCustom(R.layout.picker_layout_member_card_replace){
        var cardNo:String?=null
        val cardNoEdit=findDialogView<AppCompatEditText>(R.id.edit_card_no)
        cardNoEdit.addTextChangedListener{
            // cardNo mirrors the field on every text change.
            cardNo=cardNoEdit.text?.toString()
        }
        ///取消
        setClick(*intArrayOf(R.id.btn_cancel)){
            dismiss()
        }
        ///确定
        setClick(*intArrayOf(R.id.btn_ensure)){
            // Only null or empty text is refused, so a number made only of spaces passes on to
            // block.
            if(cardNo.isNullOrEmpty()){
                Toast.makeText(this@pickerMemberCardReplace,"请输入新的卡号",Toast.LENGTH_SHORT).show()
                return@setClick
            }
            block(dialog,cardNo)
        }
    }
}

fun BaseFragment.pickerCardTicketOpt(optType:CardTicketOptType,card:MemberCardModel?,block:(dialog:DialogLifeCycle,data:List<MemberCardModel>,timestamp:String?)->Unit)=(requireActivity() as? BaseActivity)?.pickerCardTicketOpt(optType,card,block)
fun BaseActivity.pickerCardTicketOpt(optType:CardTicketOptType,card:MemberCardModel?,block:(dialog:DialogLifeCycle,data:List<MemberCardModel>,timestamp:String?)->Unit){
    pickerCustom(R.layout.picker_layout_member_card_ticket_opt){
        val ticketList= mutableListOf<MemberCardModel>()
        // Delay and invalid both keep tickets that are not invalid, while resotore keeps only
        // invalid ones. A null card or ticket list gives an empty list.
        when(optType){
            CardTicketOptType.delay -> {
                ///需要延期 只保留 未作废 次卡
                ticketList.addAll(card?.tickets?.filter { it.cardState!=MemberCardState.invalid.value } ?: emptyList())
            }
            CardTicketOptType.invalid -> {
                ///需要作废 只保留 未作废 次卡
                ticketList.addAll(card?.tickets?.filter { it.cardState!=MemberCardState.invalid.value } ?: emptyList())
            }
            CardTicketOptType.resotore -> {
                ///需要恢复 只保留 作废 次卡
                ticketList.addAll(card?.tickets?.filter { it.cardState==MemberCardState.invalid.value } ?: emptyList())
            }
        }
        // One shared holder is passed to the date click, the row setup and the confirm handler, so
        // a date picked later is seen by all three.
        val expireTime=Ref.ObjectRef<String?>()
        ///选择日期
        val textExpireTime=findDialogView<AppCompatTextView>(R.id.text_expire_time)
        setClick(*intArrayOf(R.id.layout_expire_time), click=CardTicketDatePickClick(this@pickerCardTicketOpt,expireTime,textExpireTime))
        ///选中的次卡 集合
        val selectList= mutableListOf<MemberCardModel>()
        val imageSelectAll=findDialogView<AppCompatImageView>(R.id.image_select_all)
        val textSelectCount=findDialogView<AppCompatTextView>(R.id.text_select_count)
        ///全选状态与选择数量
        val renderSelectUi={
            imageSelectAll.isSelected=ticketList.isNotEmpty()&&selectList.size==ticketList.size
            textSelectCount.text="${selectList.size}"
        }
        ///rows: tap to select or unselect a ticket
        val adapter=adapterCreate(R.layout.item_layout_card_ticket_opt,ticketList,setup=CardTicketAdapterInit(selectList,expireTime,renderSelectUi))
            .withRecyclerView(findDialogView<RecyclerView>(R.id.rv_ticket))
        // The first render shows a count of 0, because selectList starts empty.
        renderSelectUi()
        ///全选按钮
        setClick(*intArrayOf(R.id.layout_select_all), click=CardTicketSelectAllClick(selectList,ticketList,renderSelectUi,adapter))
        ///标题设置
        setText(R.id.text_title,when(optType){
            CardTicketOptType.delay -> "次卡延期"
            CardTicketOptType.invalid -> "次卡作废"
            CardTicketOptType.resotore -> "次卡恢复"
        })
        ///非延期时隐藏延期信息
        setGone(R.id.layout_delay,optType!=CardTicketOptType.delay)
        ///确定: checks the selection (and for a delay the date) before block gets it
        setClick(*intArrayOf(R.id.btn_ensure), click=CardTicketOptConfirmClick(optType,expireTime,this@pickerCardTicketOpt,selectList,block,this))
    }
}
