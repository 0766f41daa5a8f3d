/*
 * Shows a member's coupons in one list with two collapsible sections, normal and invalid, each
 * under a header row. When a section is open and empty, it shows a placeholder row instead.
 * update() rebuilds dataList from a RetMemberCouponModel, and header taps go through
 * toggleExpandState. The delay, invalid and restore buttons call the network, then patch dataList
 * and the lists inside retCoupon by hand. Every change ends by giving the adapter a fresh copy of
 * dataList, so dataList is the only list edited in place, and expandState outlives update() so
 * open sections stay open.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.MemberCouponModel
import com.torvivo.www.net.model.MemberCouponState
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetMemberCouponModel
import com.torvivo.www.net.model.TicketType
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerMemberCardDelay
import kotlinx.android.synthetic.main.fragment_card_coupon.*
import kotlinx.coroutines.flow.MutableSharedFlow

class CardCouponFragment : BaseFragment(R.layout.fragment_card_coupon) {

  // Read back from the arguments, so a page the fragment manager re-creates still has it.
  private val member: MemberModel? get() = getData()
  // Not Parcelable: a page the fragment manager re-creates starts without it, until the host's update.
  private var retCoupon: RetMemberCouponModel? = null
  /**
   * The host's own subject, handed over by newInstance and, for a page the fragment manager
   * re-creates, again by the host: it can't go into the arguments.
   */
  internal lateinit var subject: MutableSharedFlow<Boolean>

  /**
   * Null until onViewCreated; an earlier update() only fills dataList, which the adapter copies
   * when it is created.
   */
  private var adapter: BaseQuickAdapter<MemberCouponModel, EasyHolder<MemberCouponModel>>? = null
  /**
   * Rows in display order: first header, then normal coupons or one placeholder if that section is
   * open, then the second header, then invalid coupons or a placeholder. Code finds the second
   * header as the last row of type HEAD.
   */
  private var dataList: MutableList<MemberCouponModel> = mutableListOf()
  /**
   * Key 0 is the normal section and key 1 the invalid one; true means open. Both start closed, so
   * a fresh page shows only the two headers.
   */
  private var expandState = mutableMapOf(
      0 to false,
      1 to false
  )

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Type -1 is the placeholder row for an open, empty section; the adapter starts from a copy of
    // dataList.
    adapter= multiItemAdapterCreate<MemberCouponModel>(
        arrayOf(
            ITEM to R.layout.item_layout_card_coupon,
            HEAD to R.layout.item_layout_card_coupon_header,
            -1 to R.layout.item_layout_card_coupon_empty
        ),
        dataList.toMutableList()
    ) {
      onHasItem {
        when (itemType) {
          ITEM -> {
            val state = MemberCouponState.fromInt(this.state)
            // Rows that aren't invalid alternate colour by layoutPosition parity: with the normal
            // section open, its first coupon sits at position 1 and takes the first colour.
            // Invalid coupons always take the second.
            getView<ShadowLayout>(R.id.layout_content).setLayoutBackground(
                Color.parseColor(
                  if (state != MemberCouponState.invalid)
                    if (layoutPosition % 2 != 0) "#FFEDE8" else "#ECECEC"
                  else "#ECECEC"
                )
            )
            setText(R.id.text_name, getOe(typeName))
            setText(R.id.text_type_name, getOe(typeText))
            setText(R.id.text_org_name, getOe(orgName))
            setText(
                R.id.text_deduction_amount,
                getOe(TicketType.fromInt(type).ticketDeduction(deductionAmount))
            )
            // expireTime is parsed with the date-time pattern and formatted again with the
            // date-only pattern, which drops the time; the pattern is the receiver of formatDate.
            setText(
                R.id.text_expire_time,
                ("有效期：${"yyyy-MM-dd".formatDate("yyyy-MM-dd HH:mm:ss".parseDate(expireTime))}")
            )
            // setGone hides on true, so invalid coupons show only the restore button and all other
            // coupons show delay and invalid instead.
            setGone(R.id.layout_delay, state == MemberCouponState.invalid)
            setGone(R.id.layout_invalid, state == MemberCouponState.invalid)
            setGone(R.id.layout_restore, state != MemberCouponState.invalid)
            setGone(R.id.layout_coupon_opt, !getOe(item?.expanded))
            // The stamp shows for invalid or expired coupons; a coupon that is both takes the
            // invalid icon.
            setVisible(R.id.image_invalid, state == MemberCouponState.invalid || isExpired())
            setBackgroundResource(
                R.id.image_invalid,
                if (state == MemberCouponState.invalid) R.mipmap.ic_invalid_new else R.mipmap.ic_expire_new
            )
            // A new nested adapter for the coupon's project names is built on every bind.
            adapterCreate(R.layout.item_layout_partic_proj, items) {
              onHasItem {
                setText(R.id.text_name_proj, getOe(name))
              }
            }.withRecyclerView(getView(R.id.rv_item))
            // Flips the model's expanded flag and shows or hides the option panel in place,
            // without a rebind; since the flag lives on the model, a later rebind keeps it.
            setClick(R.id.layout_click) {
              item?.let { it.expanded = !it.expanded }
              setGone(R.id.layout_coupon_opt, !getOe(item?.expanded))
            }
            setClick(R.id.btn_delay) { actionDelay(this@onHasItem) }
            setClick(R.id.btn_invalid) { actionInvalid(this@onHasItem) }
            setClick(R.id.btn_restore) { actionRestore(this@onHasItem) }
          }
          HEAD -> {
            setBackgroundColor(
                R.id.layout_content,
                Color.parseColor(if (name == "作废券") "#9B9B9B" else "#FFEED2")
            )
            setText(R.id.text_name, getOe(name))
            setTextColor(
                R.id.text_name,
                Color.parseColor(if (name == "作废券") "#FFFFFF" else "#8B572A")
            )
            setTextColor(
                R.id.text_expand_state,
                Color.parseColor(if (name == "作废券") "#FFFFFF" else "#8B572A")
            )
            setBackgroundResource(
                R.id.image_arrow,
                if (name == "作废券") R.mipmap.ic_coupon_flag_white else R.mipmap.ic_coupon_flag_yellow
            )

            // The header named 作废券 passes 2, which toggles key 1; the other header passes 1, which
            // falls into the else branch for key 0.
            setClick(R.id.layout_content) { toggleExpandState(if (name == "作废券") 2 else 1) }
          }
          else -> Unit
        }
      }
    }.withRecyclerView(rv_content)
  }

  //延期
  private fun actionDelay(model: MemberCouponModel) {
    // On success the new expiry is written to the row in dataList with the same id and the list is
    // redrawn; the adapter's shallow copies hold the same model objects. The picker dialog is
    // dismissed only on success, so it stays open after a failed call.
    authCheck("APP_HY_CZ_QYQ") {
      pickerMemberCardDelay { dialog, expireTime ->
        sub(
            netClient.updateCouponDelay(model.id, expireTime).dialogProgress(me)
        ) {
          if (isSuccess()) {
            dataList.firstOrNull { it.id == model.id }?.expireTime = expireTime
            dialog.dismiss()
            adapter?.notifyDataSetChanged()
          } else showToast(msg ?: "网络波动，请稍后重试")
        }
      }
    }
  }

  //作废
  private fun actionInvalid(model: MemberCouponModel) {
    authCheck("APP_HY_CZ_QZF") {
      dialog("确定作废当前此券？") {
        sub(
            netClient.updateCouponInvalid(model.id).dialogProgress(me)
        ) {
          if (isSuccess()) {
            //1. 修改item
            model.expanded = false
            model.state = MemberCardState.invalid.value
            //2. 从正常券中删除
            dataList.remove(model)
            //3. 添加到作废券中
            val headIndex = dataList.indexOfLast { it.itemType == HEAD }
            // headIndex is the invalid header, found after the coupon has left dataList. Example:
            // [header, c, header] becomes [header, header] with headIndex 1. If the invalid
            // section is open, c goes in at index 2; then, since headIndex - 1 is 0 and the normal
            // section is open, a placeholder goes in at 1, giving [header, placeholder, header,
            // c].
            if (headIndex != -1) {
              // retCoupon's lists are kept in step so a later toggle re-inserts the right rows,
              // and the id check stops a second copy. With a null retCoupon these steps do
              // nothing.
              if (retCoupon?.abolishs?.firstOrNull { it.id == model.id } == null) {
                retCoupon?.abolishs?.add(0, model)
              }
              retCoupon?.normals?.removeIf { it.id == model.id }
              // The invalid section can no longer be empty, so its placeholder goes.
              dataList.subList(headIndex + 1, dataList.size)
                  .removeIf { it.itemType == -1 }
              if (expandState[1] == true) dataList.add(headIndex + 1, model)
              //正常券为空，则显示emptyItem
              if (headIndex - 1 == 0 && expandState[0] == true) {
                dataList.add(1, MemberCouponModel().apply { itemType = -1 })
              }
            }
            // A new copy again, so the adapter never holds dataList itself.
            adapter?.setNewInstance(ArrayList(dataList))
          } else showToast(msg ?: "网络波动，请稍后重试")
        }
      }
    }
  }

  //恢复
  private fun actionRestore(model: MemberCouponModel) {
    authCheck("APP_HY_CZ_QHF") {
      dialog("确定恢复当前此券？") {
        sub(
            netClient.updateCouponRestore(model.id).dialogProgress(me)
        ) {
          if (isSuccess()) {
            //1. 修改item
            model.expanded = false
            model.state = MemberCardState.normal.value
            //2. 从作废券中删除
            dataList.remove(model)
            //3. 添加到正常券中
            val headIndex = dataList.indexOfLast { it.itemType == HEAD }
            // Example: [header, placeholder, header, c] loses c and headIndex is 2. Removing the
            // placeholder gives [header, header], and with the normal section open c is inserted
            // at headIndex - 1 = 1, giving [header, c, header].
            if (headIndex != -1) {
              if (retCoupon?.normals?.firstOrNull { it.id == model.id } == null) {
                retCoupon?.normals?.add(0, model)
              }
              retCoupon?.abolishs?.removeIf { it.id == model.id }
              dataList.subList(0, headIndex)
                  .removeIf { it.itemType == -1 }
              if (expandState[0] == true) dataList.add(headIndex - 1, model)
              // nextIndex equals the size only when nothing follows the invalid header, meaning
              // that section is now empty; if that section is open it gets a placeholder at the
              // end.
              val nextIndex = dataList.indexOfLast { it.itemType == HEAD } + 1
              //作废券为空，则显示emptyItem
              if (nextIndex == dataList.size && expandState[1] == true) {
                dataList.add(dataList.size, MemberCouponModel().apply { itemType = -1 })
              }
            }
            adapter?.setNewInstance(ArrayList(dataList))
          } else showToast(msg ?: "网络波动，请稍后重试")
        }
      }
    }
  }

  //点击展开折叠
  private fun toggleExpandState(type: Int) {
    // Type 2 is the invalid section (key 1) and any other value is the normal one (key 0). Rows
    // come from retCoupon; when it is null the list is empty, so opening still adds a placeholder.
    if (type == 2) {
      expandState[1] = !getOe(expandState[1])
      val abolisList = retCoupon?.abolishs ?: listOf()
      if (getOe(expandState[1])) {
        val index = dataList.indexOfLast { it.itemType == HEAD }
        when {
          // Opening inserts the invalid coupons, or a single placeholder when there are none,
          // right after the last header.
          abolisList.isNotEmpty() -> if (index != -1) dataList.addAll(index + 1, abolisList)
          index != -1             -> dataList.add(
              index + 1,
              MemberCouponModel().apply { itemType = -1 })
        }
      } else {
        val index = dataList.indexOfLast { it.itemType == HEAD }
        // Closing drops every row after the last header.
        if (index != -1 && index + 1 < dataList.size) dataList.removeAll(
            dataList.subList(
                index + 1,
                dataList.size
            )
        )
      }
      adapter?.setNewInstance(ArrayList(dataList))
    } else {
      expandState[0] = !getOe(expandState[0])
      val normalList = retCoupon?.normals ?: listOf()
      if (!getOe(expandState[0])) {
        val index = dataList.indexOfLast { it.itemType == HEAD }
        // Closing drops the rows between the two headers. Example: in [header, n1, n2, n3, header]
        // the last header is at 4, so indices 1 to 3 go.
        if (index != -1) dataList.removeAll(dataList.subList(1, index))
      } else {
        when {
          // Opening puts the normal coupons, or a placeholder, straight after the first header at
          // index 1.
          normalList.isNotEmpty() -> dataList.addAll(1, normalList)
          else                    -> dataList.add(
              1,
              MemberCouponModel().apply { itemType = -1 })
        }
      }
      adapter?.setNewInstance(ArrayList(dataList))
    }
  }

  /**
   * Called by the host with fresh data. It rebuilds dataList from the two headers and fills only
   * the sections expandState marks open; with null input only the headers remain. Each open header
   * gets childSize set to the count of rows under it, which is 1 for a placeholder.
   */
  fun update(retCoupon: RetMemberCouponModel?) {
    this.retCoupon = retCoupon
    dataList.clear()
    dataList.add(MemberCouponModel().apply {
      name = "正常券"
      itemType = HEAD
    })
    dataList.add(MemberCouponModel().apply {
      name = "作废券"
      itemType = HEAD
    })
    retCoupon?.apply {
      if(getOe(expandState[0])) {
        if (!normals.isNullOrEmpty())
          // The apply block runs on the size value only to insert the normals after the first
          // header; childSize still receives the size.
          dataList.firstOrNull()?.childSize = normals!!.size
          .apply { dataList.addAll(1, normals!!) }
        else {
          dataList.firstOrNull()?.childSize = 1
          dataList.add(1, MemberCouponModel().apply { itemType = -1 })
        }
      }

      if(getOe(expandState[1])) {
        if (!abolishs.isNullOrEmpty())
          // lastOrNull() is still the invalid header here, as nothing has been added after it yet.
          dataList.lastOrNull()?.childSize = abolishs!!.size
          .apply { dataList.addAll(dataList.size, abolishs!!) }
        else {
          dataList.lastOrNull()?.childSize = 1
          dataList.add(dataList.size, MemberCouponModel().apply { itemType = -1 })
        }
      }
    }
    adapter?.setNewInstance(ArrayList(dataList))
  }

  companion object {
    /**
     * Row types for the adapter; -1 marks the placeholder row.
     */
    const val ITEM = 0
    const val HEAD = 1
    fun newInstance(
      member: MemberModel?,
      retCoupon: RetMemberCouponModel?,
      subject: MutableSharedFlow<Boolean>
    ) = CardCouponFragment().also {
      // Stores the member under "key_obj"; retCoupon and subject are set on the instance before it
      // is returned.
      it.arguments = Bundle().apply { putParcelable("key_obj", member) }
      it.retCoupon = retCoupon
      it.subject = subject
    }
  }
}
