/*
 * Builds the card-opening form, collects member and card details, and passes them to the charge
 * screen. One CardModel per screen is filled in two stages. The card type picker writes the type
 * id, name and first minimum charge as soon as a type is chosen. The submit button copies the
 * remaining fields from the views after validation. The picker is wired only inside the callback
 * for the card type list request, so until that returns no type can be chosen and submit stops at
 * the type check.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ResCardTypeListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import com.torvivo.www.ui.view.InfoSexView
import com.torvivo.www.utils.dateBy
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerBirthday
import com.torvivo.www.utils.picker.pickerExpireDate
import com.torvivo.www.utils.picker.pickerWheel

class CardCreateActivity : BaseActionbarActivity(R.layout.activity_card_create) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setTitleActivity("开卡")
    val model = CardModel()

    val noInput = findViewById<InfoInputView>(R.id.card_open_no)
    sub(netClient.getCardTypeList()) {
      // last picked card type, preselected when the picker opens again
      var currentModel: ResCardTypeListModel.RetData? = null
      val typeView = findViewById<InfoInputShowView>(R.id.card_open_type)
      typeView.onClick {
        pickerWheel(
          "卡类型",
          retData?.filterNotNull(),
          currentModel
        ) { item ->
          noInput.value = if (item.isVirtual == true) String.format(
            "%d",
            System.currentTimeMillis()
          ) else ""
          currentModel = item
          typeView.value = item.name
          model.cardTypeId = item.id
          model.cardTypeName = item.name
          model.firstMinCharge = item.firstMinCharge
          // The expire date is recomputed from the chosen type's validity each time a type is
          // picked. This overwrites any date set earlier with the expire picker, so only a date
          // picked after the type survives.
          findViewById<TextView>(R.id.card_open_expire_value).text = formatDate("yyyy-MM-dd",dateBy(item.validity.getOe(), 2))
        }
      }
    }

    // The birthday text starts with a default value, so it is never empty at submit; submit reads
    // whatever text is shown.
    findViewById<TextView>(R.id.card_open_birthday_value).text = formatDate("yyyy-MM-dd",dateBy(1, 1))
    findViewById<RelativeLayout>(R.id.card_open_birthday).onClick {
      pickerBirthday { date ->
        findViewById<TextView>(R.id.card_open_birthday_value).text = formatDate("yyyy-MM-dd",date)
      }
    }
    // Sex starts at 1 until the user changes it.
    findViewById<InfoSexView>(R.id.card_open_sex).sex = 1
    //卡有效期
    findViewById<RelativeLayout>(R.id.card_open_expire).onClick {
      pickerExpireDate{ date->
        findViewById<TextView>(R.id.card_open_expire_value).text = formatDate("yyyy-MM-dd",date)
      }
    }

    //开卡欠款
    findViewById<InfoBooleanView>(R.id.card_open_is_overdue).onChange = { fal: Boolean ->
       findViewById<InfoInputView>(R.id.card_open_overdue).visibility = if(fal) View.VISIBLE else View.GONE
    }
    findViewById<Button>(R.id.card_open_submit).onClick {
      // Checks run in this order and stop at the first failure with a single toast: card number,
      // phone, name, card type, then password match. Two empty password fields count as matching.
      if (TextUtils.isEmpty(findViewById<InfoInputView>(R.id.card_open_no).value)) {
         showToast("卡号不能为空")
        return@onClick
      }
      if (TextUtils.isEmpty(findViewById<InfoInputView>(R.id.card_open_phone).value)) {
        showToast("开卡人电话不能为空")
        return@onClick
      }
      if (TextUtils.isEmpty(findViewById<InfoInputView>(R.id.card_open_name).value)) {
         showToast("开卡人姓名不能为空")
        return@onClick
      }
      if (TextUtils.isEmpty(model.cardTypeId)) {
         showToast("会员卡类型不能为空")
        return@onClick
      }
      if (findViewById<InfoInputView>(R.id.card_open_pwd).value != findViewById<InfoInputView>(R.id.card_open_confirm).value) {
         showToast("两次密码输入不一致")
        return@onClick
      }
      model.memberName = findViewById<InfoInputView>(R.id.card_open_name).value
      model.memberPhone = findViewById<InfoInputView>(R.id.card_open_phone).value
      model.sex = findViewById<InfoSexView>(R.id.card_open_sex).sex
      model.birthDay = findViewById<TextView>(R.id.card_open_birthday_value).text.toString()
      model.id = "1"
      model.cardNo = findViewById<InfoInputView>(R.id.card_open_no).value
      // When the card code field is empty, the card number is stored in its place.
      model.cardPing = findViewById<InfoInputView>(R.id.card_open_code).value.let {
        if (TextUtils.isEmpty(it)) model.cardNo else it
      }
      model.password = findViewById<InfoInputView>(R.id.card_open_pwd).value
      model.expireTime = findViewById<TextView>(R.id.card_open_expire_value).text.toString()
      model.cupId = findViewById<InfoInputView>(R.id.card_open_cup).value

      val isOverdue = findViewById<InfoBooleanView>(R.id.card_open_is_overdue).valueBoolean
      model.isOverdue = isOverdue
      // The overdue amount is read only when the toggle is on. Otherwise 0.0 is sent, even if the
      // hidden field still holds text.
      model.overdue = if(isOverdue) getDoubleValue(findViewById<InfoInputView>(R.id.card_open_overdue).value) else  0.0
      jump(ChargeCardOpenActivity::class.java, "key_obj", model)

    }
    // When payment finishes on a later screen, this form closes as well.
    busListen(Bus.BUS_ON_PAY_FINISH){
      onBackPressed()
    }
  }
}
