/*
 * Builds three dialogs on the shared dialogCustom helper: a status card for merchant onboarding or
 * real-name verification, a card that explains and turns on profit splitting, and a plain hint.
 * Each one gives its window a transparent background and a width of screen width minus a dp
 * margin. The first two fill their text from cached FyRepository data and wire their buttons to
 * navigation or netClient calls. The fragment variants forward to the host activity and return
 * null without showing anything when that host is not a BaseActivity.
 */
package com.torvivo.www.utils.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.ui.ManagerAccSplitActivity
import com.torvivo.www.ui.ManagerIncommingActivity
import com.torvivo.www.ui.MineWalletActivity
import com.torvivo.www.ui.RealNameVerifyActivity
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.dialogCustom

fun BaseFragment.dialogFyState(): Unit? {
    return (requireActivity() as? BaseActivity)?.dialogFyState()
}

fun BaseActivity.dialogFyState() {
    dialogCustom(layout = R.layout.dialog_layout_fy_state) {
        dialog.setCancelable(true)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog takes the full screen width minus getDp(80), and its height wraps its
            // content.
            val width = resources.displayMetrics.widthPixels - getDp(80)
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // This root id is resolved through com.saas.xyu.R, while the other ids come from the app's
        // own R.
        val layoutRoot = findDialogView<View>(com.saas.xyu.R.id.layout_root)
        val itemTitle = findDialogView(R.id.item_title) as TextView
        val itemMessage = findDialogView(R.id.item_message) as TextView
        val itemEnsure = findDialogView(R.id.item_ensure) as TextView
        // Both values are read from the repository's cache. Either may be null, and a null value
        // falls into the else arm of its when.
        val incInfo = FyRepository.shared().getIncInfo()
        val realNameResult = FyRepository.shared().getRealNameResult()
        // System users see the merchant onboarding state until it is approved and read
        val isRealName = if (getUser().isSys == true && incInfo != null) {
            incInfo.mchntStatus == 3 && incInfo.isRead == true
        } else {
            true
        }
        if (!isRealName) {
            // Status 3 reaches this branch only while isRead is not true, so the approved card
            // keeps showing until the read flag is set.
            when (incInfo?.mchntStatus) {
                2 -> {
                    itemTitle.text = "门店商户进件\n正在审核"
                    itemMessage.text = "您已完成商户进件，系统正在加速审核中，请耐心等待"
                    itemEnsure.text = "去查看"
                    layoutRoot.setBackgroundResource(R.mipmap.ic_fy_audit_bg)
                    itemEnsure.setBackgroundColor(Color.parseColor("#21D3B9"))
                }
                3 -> {
                    itemTitle.text = "恭喜您！\n商户创建已完成"
                    itemMessage.text = "您已完成商户进件，快去试试使用吧。"
                    itemEnsure.text = "去查看"
                    layoutRoot.setBackgroundResource(R.mipmap.ic_fy_approved_bg)
                    itemEnsure.setBackgroundColor(Color.parseColor("#F5A623"))
                }
                // This arm sets no button text, so the button keeps whatever text the layout
                // defines.
                4 -> {
                    itemTitle.text = "门店商户进件\n审核未通过"
                    itemMessage.text = "您的商户进件信息审核未通过，请检查后重新上传信息。"
                    layoutRoot.setBackgroundResource(R.mipmap.ic_fy_approved_bg)
                    itemEnsure.setBackgroundColor(Color.parseColor("#D0021B"))
                }
                else -> {
                    itemTitle.text = "请尽快完成\n门店商户进件"
                    itemMessage.text = "您的门店尚未完成商户进件，请尽快处理，以免影响您的使用。"
                    itemEnsure.text = "立即认证"
                    layoutRoot.setBackgroundResource(R.mipmap.ic_fy_verify_bg)
                    itemEnsure.setBackgroundColor(Color.parseColor("#5658FD"))
                }
            }
        } else {
            // Any auditStatus other than 2, 3 or 4, including null, falls to the else arm, which
            // prompts the user to start verification.
            when (realNameResult?.auditStatus) {
                2 -> {
                    itemTitle.text = "实名验证信息\n正在审核"
                    itemMessage.text = "您已完成实名验证，系统正在加速审核中，请您耐心等待。"
                    layoutRoot.setBackgroundResource(R.mipmap.ic_fy_audit_bg)
                    itemEnsure.text = "去查看"
                    itemEnsure.setBackgroundColor(Color.parseColor("#21D3B9"))

                }
                3 -> {
                    itemTitle.text = "恭喜您！\n实名验证已完成"
                    itemMessage.text = "您已完成实名验证，已经可以使用提现功能了哦。"
                    layoutRoot.setBackgroundResource(R.mipmap.ic_fy_approved_bg)
                    itemEnsure.text = "查看我的钱包"
                    itemEnsure.setBackgroundColor(Color.parseColor("#F5A623"))
                    // The read flag is taken from a fresh repository read, not from
                    // realNameResult. setRealNameRead is subscribed with no callback, so its
                    // result is not handled here.
                    if (!getOe(FyRepository.shared().getRealNameResult()?.isRead)) {
                        netClient.setRealNameRead().sub()
                    }
                }
                4 -> {
                    itemTitle.text = "实名验证信息\n审核未通过"
                    itemMessage.text = "您的实名验证信息审核未通过，请检查后重新上传信息。"
                    layoutRoot.setBackgroundResource(R.mipmap.ic_fy_approved_bg)
                    itemEnsure.text = "去修改"
                    itemEnsure.setBackgroundColor(Color.parseColor("#D0021B"))
                }
                else -> {
                    itemTitle.text = "请尽快完成\n实名验证信息"
                    itemMessage.text = "您尚未完成实名验证，根据国家相关法律法规要求，请尽快完成身份认证，以免影响您的提现。"
                    layoutRoot.setBackgroundResource(R.mipmap.ic_fy_verify_bg)
                    itemEnsure.text = "立即认证"
                    itemEnsure.setBackgroundColor(Color.parseColor("#5658FD"))
                }
            }
        }

        // The confirm button repeats the isRealName decision. Every merchant-branch state opens
        // ManagerIncommingActivity. In the real-name branch only auditStatus 3 opens the wallet,
        // and every other status, null included, opens RealNameVerifyActivity.
        setClick(R.id.item_ensure) {
            if (!isRealName) {
                jump(ManagerIncommingActivity::class.java)
            } else {
                when (realNameResult?.auditStatus) {
                    2 -> {
                        jump(RealNameVerifyActivity::class.java)
                    }
                    3 -> {
                        jump(MineWalletActivity::class.java)
                    }
                    4 -> {
                        jump(RealNameVerifyActivity::class.java)
                    }
                    else -> {
                        jump(RealNameVerifyActivity::class.java)
                    }
                }
            }
            // The dialog closes after the jump whichever target was chosen.
            dismiss()
        }
        setClick(R.id.image_close) {
            dismiss()
        }
    }
}

/**
 * Returns null and shows nothing when the host activity is not a BaseActivity.
 */
@SuppressLint("SetTextI18n")
fun BaseFragment.dialogFyShare(): Unit? {
    return (requireActivity() as? BaseActivity)?.dialogFyShare()
}


@SuppressLint("SetTextI18n")
fun BaseActivity.dialogFyShare() {
    dialogCustom(layout = R.layout.dialog_layout_fy_share) {
        dialog.setCancelable(true)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = resources.displayMetrics.widthPixels - getDp(60)
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        val itemMessage = findDialogView(R.id.item_message) as TextView
        val itemFee = findDialogView(R.id.item_fee) as TextView
        // The selling points are fixed text and do not depend on any data.
        itemMessage.text =
            "分账开通的好处：\n\n亮点1：分账麻烦还怕违规？\n1.富友代收秒分账，合规安全0风险」不用再为手工拆账算错钱和员工扯皮，央行持牌通道自动分账，彻底避开二清罚款风险。\n\n- 亮点2：技师总想跳槽？钱秒到技师口袋，员工不流失」客人刚结完账，技师手机立马到账，提现秒到银行卡，员工不催工资、老板不怕被挖角。\n\n- 亮点3：门店对账天天扯皮？「门店+供应商+技师三方账单实时对」每笔订单结束，自动生成『谁该拿多少钱』的账单，门店收益、技师工资、供应商结算，对账时间从3小时变3分钟。"

        val incInfo = FyRepository.shared().getIncInfo()
        // The fee is shown as a percentage built from fyShareFee. For example, 0.6 produces the
        // text with "0.6%" inserted.
        itemFee.text = String.format("您每次分账将增加%s的分账费用。", "${incInfo?.fyShareFee}%")
        setClick(R.id.item_ensure) {
            // On success the dialog shows a toast, opens the split-account screen, reloads the
            // merchant info and closes. On failure it stays open and shows the server message, or
            // a fixed retry hint when msg is null.
            netClient.openFyShare().dialogProgress(me).sub {
                if (isSuccess()) {
                    showToast("分账开通成功")
                    jump(ManagerAccSplitActivity::class.java)
                    // Reloading the merchant info means later getIncInfo reads come from a fresh
                    // load instead of the cache that existed before sharing was turned on.
                    FyRepository.shared().loadIncInfo()
                    dismiss()
                } else {
                    showToast(msg ?: "网络波动，请稍后重试")
                }
            }
        }
        setClick(R.id.item_cancel) {
            dismiss()
        }
    }
}


/**
 * No buttons are wired up, so the user can close this dialog only by cancelling it, which
 * setCancelable(true) allows.
 */
fun BaseActivity.dialogHint(text: String) {
    dialogCustom(layout = R.layout.dialog_layout_hint) {
        dialog.setCancelable(true)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = resources.displayMetrics.widthPixels - getDp(60)
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // The given text is shown exactly as passed, in the view with id text_hit.
        val itemMessage = findDialogView(R.id.text_hit) as TextView
        itemMessage.text = text
    }
}
