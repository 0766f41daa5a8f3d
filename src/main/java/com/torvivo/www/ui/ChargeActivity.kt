/*
 * Looks up a member card by phone or card number, shows the chosen card and lists the charge
 * options for that card's type. The search text goes through checkAndSearch, which runs searchKey
 * directly when user.isTech is set and behind authCheck otherwise. Each card picked from the
 * results goes to loadCard, which stores it in selectedCard, fills the card views and then
 * requests the charge options for its cardTypeId. A card passed in the intent under "key_obj" is
 * loaded at startup the same way. Tapping an option sends that option, with selectedCard attached,
 * to PrePayActivity.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqCardSearchModel
import com.torvivo.www.net.model.user
import com.torvivo.www.ui.base.BaseActionbarChargeActivity
import com.torvivo.www.ui.model.CardModel
import com.torvivo.www.ui.model.ChargeModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getLayoutManagerGrid2
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.onSearch
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.picker.pickerCard
import com.torvivo.www.utils.picker.pickerCharge
import com.torvivo.www.utils.picker.pickerList

class ChargeActivity : BaseActionbarChargeActivity(R.layout.activity_charge) {
    /**
     * Holds the label last chosen in the search-mode picker. searchKey compares it with "手机" to
     * pick the request field, and any other value is treated as a card-number search.
     */
    var searchMode = "手机"
    /**
     * loadCard sets this before its request starts. The response handler compares it by identity,
     * so a late reply for an earlier card is dropped. The click handlers read it when opening the
     * next screen.
     */
    var selectedCard: CardModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleActivity("会员充值")


        //选择搜索方式
        findViewById<TextView>(R.id.charge_type).onClick { view ->
            pickerList(
                "查找方式", mutableListOf("手机", "卡号"),
                view.text.toString()
            ) {
                // The chosen value becomes the label, the search mode and the input hint, so the
                // three stay in step.
                view.text = it
                searchMode = view.text.toString()
                this@ChargeActivity.findViewById<EditText>(R.id.charge_et).hint = String.format("请输入会员%s", it)
            }
        }

        //开卡
        findViewById<Button>(R.id.charge_card_open).onClick {
            // Users with user.isTech open card creation directly, and all others must first pass
            // authCheck with the given code.
            if (user.isTech) {
                jump(CardCreateActivity::class.java)
            } else {
                authCheck("APP_HY_CZ_KK") {
                    jump(CardCreateActivity::class.java)
                }
            }
        }

        // The keyboard search action and the search button both run the same gated search.
        findViewById<EditText>(R.id.charge_et).onSearch { checkAndSearch() }
        findViewById<ImageButton>(R.id.charge_search_btn).onClick { checkAndSearch() }

        // Loads a card handed over by the caller without a search. When the extra is absent, the
        // let block is skipped and nothing is shown.
        intent.getParcelableExtra<CardModel>("key_obj")?.let { loadCard(it) }

    }

    private fun checkAndSearch() {
        if (user.isTech) {
            searchKey()
        } else {
            authCheck("APP_HY_CZ_CX") {
                searchKey()
            }
        }
    }

    internal fun searchKey() {
        val text = findViewById<EditText>(R.id.charge_et).text
        // Empty input only shows a toast, and no request is sent.
        if (text.isEmpty()) {
            showToast("请输入搜索内容")
        } else {
            // Which field is filled depends on both user.isTech and searchMode. isTech users set
            // memberPhoneOnly or cardNo, and the others set memberPhone or cardNo_Like. Each
            // branch sets exactly one field.
            netClient.getCardList(
                ReqCardSearchModel(me).apply {
                    if (user.isTech) {
                        if (searchMode == "手机") {
                            memberPhoneOnly = findViewById<EditText>(R.id.charge_et).text.toString()
                        } else {
                            cardNo = findViewById<EditText>(R.id.charge_et).text.toString()
                        }
                    } else {
                        if (searchMode == "手机") {
                            memberPhone = findViewById<EditText>(R.id.charge_et).text.toString()
                        } else {
                            cardNo_Like = findViewById<EditText>(R.id.charge_et).text.toString()
                        }
                    }
                }
            ).dialogProgress(me).sub {
                // On success, null entries are dropped from retData and a null list becomes empty
                // before it reaches the picker. Only the card the user picks is loaded.
                if (isSuccess()) {
                    //弹出选择器
                    pickerCard(retData?.filterNotNull() ?: emptyList()) {
                        loadCard(it)
                    }
                } else {
                    // Code -500 opens a dialog that offers card creation, gated by authCheck even
                    // for isTech users. Any other failure code shows msg as a toast.
                    when (code) {
                        -500 -> {
                            //启动开卡流程
                            this@ChargeActivity.dialogCustom(R.layout.dialog_tips_card_empty) {
                                setClick(R.id.card_empty_submit) {
                                    authCheck("APP_HY_CZ_KK") {
                                        jump(CardCreateActivity::class.java)
                                    }
                                }
                                setClick(R.id.card_empty_close) {
                                    dismiss()
                                }
                            }
                        }
                        else -> showToast(msg)
                    }

                }
            }
        }
    }


    internal fun loadCard(model: CardModel) {
        selectedCard = model
        //卡片信息
        findViewById<View>(R.id.charge_card_info).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.item_card_num).text = String.format("%s", model.cardNo)
        // The balance is shown with two decimals, so 12.5 appears as 12.50.
        findViewById<TextView>(R.id.item_card_balance).text = String.format("%.2f", model.balance)
        findViewById<TextView>(R.id.item_card_logo).text = String.format("%s", model.cardTypeName)
        // A null count is shown as 0 rather than failing the format.
        findViewById<TextView>(R.id.item_card_type).text =
            String.format("套票：%d/张", model.cardTicketListCount ?: 0)
        findViewById<TextView>(R.id.item_card_juan).text =
            String.format("优惠券：%d/张", model.cardCouponListCount ?: 0)
        findViewById<TextView>(R.id.item_card_shop).text =
            String.format("开卡门店：%s", model.orgName)

        //加载充值信息
        findViewById<RecyclerView>(R.id.charge_rv).adapter = null
        // The adapter was cleared just before this, so options from the previous card are not
        // visible while the new request runs.
        findViewById<ProgressBar>(R.id.charge_progress).visibility = View.VISIBLE
        netClient.getChargeList(model.cardTypeId).onBack {
            // This block hides the progress bar and the empty view and reveals the list.
            findViewById<ProgressBar>(R.id.charge_progress).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.charge_empty).visibility = View.GONE
            findViewById<RecyclerView>(R.id.charge_rv).visibility = View.VISIBLE
        }.sub {
            // Only the options of the card shown last are kept.
            if (selectedCard !== model) return@sub
            // The list joins two adapters: a custom-charge entry first, then one cell per
            // ChargeModel in retData.
            findViewById<RecyclerView>(R.id.charge_rv).adapter = ConcatAdapter(
                adapterCreate<String>(
                    R.layout.item_charge_custom,
                    if (user.isTech) null else listOf("")
                ) {
                    onItemClick {
                        authCheck("APP_HY_CZ_XC") {
                            // selectedCard is read at click time, and the identity check above
                            // keeps it matching the card these options were loaded for.
                            jump(ChargeCustomActivity::class.java, "key_obj", selectedCard)
                        }
                    }
                },
                adapterCreate<ChargeModel>(R.layout.item_charge, retData) {
                    onHasItem {
                        setText(
                            R.id.item_charge_name,
                            schemeName ?: cardTypeName ?: "--"
                        )
                        // The headline price sums four parts. For example, amount 100, giveAmount
                        // 20, ticketAmount 30 and couponAmount 10 show as ￥160.00.
                        setText(
                            R.id.item_charge_price,
                            String.format(
                                "￥%.2f",
                                amount + giveAmount + ticketAmount + couponAmount
                            )
                        )
                        setText(R.id.item_charge_amount, String.format("%.2f", amount))
                        setText(R.id.item_charge_exp, String.format("%.2f", donate))
                        setText(R.id.item_charge_ticket, String.format("%.2f", ticketAmount))
                        setText(R.id.item_charge_juan, String.format("%.2f", couponAmount))
                    }
                    onItemClick {
                        // Both branches run the same steps, and only non-isTech users pass
                        // authCheck first. Before opening PrePayActivity, the item gets
                        // selectedCard attached and is marked type 1 and chargeSchemeType 1, and
                        // then the picker is dismissed.
                        if (user.isTech) {
                            //预充
                            pickerCharge(item) {
                                item.card = selectedCard
                                item.type = 1
                                item.chargeSchemeType = 1
                                jump(PrePayActivity::class.java, "key_obj", item)
                                it.dismiss()
                            }
                        } else {
                            authCheck("APP_HY_CZ_XC") {
                                pickerCharge(item) {
                                    item.card = selectedCard
                                    item.type = 1
                                    item.chargeSchemeType = 1
                                    jump(PrePayActivity::class.java, "key_obj", item)
                                    it.dismiss()
                                }
                            }
                        }
                    }
                }
            )
            // The layout manager from getLayoutManagerGrid2 is set again after each new adapter,
            // on every accepted response.
            findViewById<RecyclerView>(R.id.charge_rv).layoutManager =
                getLayoutManagerGrid2(this@ChargeActivity)
        }

    }


}
