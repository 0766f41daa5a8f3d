package com.torvivo.www.ui.model

import android.text.TextUtils
import com.torvivo.www.R
import com.torvivo.www.themes.ThemeTechUtil
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import kotlin.math.absoluteValue

/**
 * isDeepColorMode is a single file-level value shared by every bind, so it is set first: the icon
 * helpers below read it and have no parameter for it.
 */
fun EasyHolder<TechnicianInfo>.withItem(item: TechnicianInfo, deepColorMode: Int) {
    isDeepColorMode = deepColorMode
    setText(R.id.item_manager_tech_code, item.code)
    setTextColor(
        R.id.item_manager_tech_code,
        ThemeTechUtil.shared().techCodeTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )
    // Only sex == 1 gets the male icon. Zero, null and any other value get the female one.
    setImageResource(
        R.id.item_manager_tech_sex,
        if (item.sex == 1) getMalRes(item.personState) else getFemalRes(item.personState)
    )
    setText(
        R.id.item_manager_tech_work_type, item.className
    )

    setTextColor(
        R.id.item_manager_tech_work_type,
        ThemeTechUtil.shared().techClassicTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )
    // The room row is hidden when consumeRoomCode is null or empty, so the "null / …" text set
    // below is not shown.
    setVisible(
        R.id.item_manager_tech_code_layout,
        !TextUtils.isEmpty(item.consumeRoomCode)
    )
    setBackgroundDrawable(
        R.id.item_manager_tech_code_layout,
        ThemeTechUtil.shared().techCenterBg(
            isDeepColorMode == 1,
            item.personState
        )
    )
    setText(
        R.id.item_manager_tech_room_code,
        item.consumeRoomCode + " / "+getClockTypeText(item.clockType)
    )
    setTextColor(
        R.id.item_manager_tech_room_code,
        ThemeTechUtil.shared().techCenterTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )
    setBackgroundResource(
        R.id.item_manager_tech_room_img,
        getRoomImgRes()
    )
    //-----项目
    setVisible(
        R.id.item_tech_item_layout,
        !TextUtils.isEmpty(item.consumeItemName)
    )
    setBackgroundDrawable(
        R.id.item_tech_item_layout,
        ThemeTechUtil.shared().techCenterBg(
            isDeepColorMode == 1,
            item.personState
        )
    )
    setText(
        R.id.item_tech_item_name,
        item.consumeItemName
    )
    setTextColor(
        R.id.item_tech_item_name,
        ThemeTechUtil.shared().techCenterTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )
    setBackgroundResource(
        R.id.item_tech_item_img,
        getProjImgRes()
    )
    setTextColor(
        R.id.item_manager_tech_status,
        ThemeTechUtil.shared().techStatusTxt(
            isDeepColorMode == 1,
            item.personState, item.consumeState, getOe(item.consumeDuration), item.clockType
        )
    )
    // Every bind starts the status at size 10. Only states 2 and 7 raise it to 12.
    setTextSize(
        R.id.item_manager_tech_status,
        10
    )
    when (item.personState) {
        2 -> { //上钟
            setTextSize(R.id.item_manager_tech_status, 12)
            setText(
                R.id.item_manager_tech_status, when (item.consumeState) {
                    // The sign picks the word and absoluteValue shows the magnitude. For example,
                    // remainTime -5 shows "超时5'".
                    3 -> (if (item.remainTime >= 0) "剩余" else "超时") + item.remainTime.absoluteValue + "'"
                    else -> "等待" + item.remainTime.absoluteValue + "'"
                }
            )
        }
        3, //圈牌
        4, //预约
        6 -> { //休假
            setText(
                R.id.item_manager_tech_status, "${item.personStateName}"
            )
        }
        7 -> { //待钟
            setTextSize(R.id.item_manager_tech_status, 12)
            setText(
                R.id.item_manager_tech_status, when (item.consumeState) {
                    3 -> (if (item.remainTime >= 0) "剩余" else "超过") + item.remainTime.absoluteValue + "'"
                    else -> "等待" + item.remainTime.absoluteValue + "'"
                }
            )
        }
        else -> {
            setText(
                R.id.item_manager_tech_status, item.personStateName
            )

        }
    }


    // A null clockTypeNumInfo passes null text. %.0f rounds half up, so wheel 2.5 shows "轮3".
    setText(
        R.id.item_manager_tech_clock_info,
        item.clockTypeNumInfo?.run {
            String.format(
                "轮%.0f 点%.0f",
                wheel,
                point
            )
        }
    )
    setTextColor(
        R.id.item_manager_tech_clock_info,
        ThemeTechUtil.shared().techClockTxtColor(
            isDeepColorMode == 1,
            item.personState, item.clockType
        )
    )


    //--------seletor
    setBackgroundDrawable(
        R.id.rl_tean,
        ThemeTechUtil.shared().techBg(
            isDeepColorMode == 1,
            item.personState,
            item.clockType
        )
    )

    setBackgroundDrawable(
        R.id.item_manager_tech_bottom_layout,
        ThemeTechUtil.shared().techBottomBg(
            isDeepColorMode == 1,
            item.personState,
            item.clockType
        )
    )

    // A null flag counts as false, so its tag is hidden.
    setGone(
        R.id.tv_jia,
        !(item.isAddClass ?: false)
    )
    setGone(R.id.tv_zhi, !(item.isDuty ?: false))
    setGone(
        R.id.tv_yu,
        !(item.isAppointment ?: false)
    )
}
/**
 * Codes match item.sex, but only 1 is tested directly above.
 */
val PERSON_SEX: Map<Int, String> = mapOf(
    0 to "女",
    1 to "男"
)
/**
 * Keys are the personState codes that the status when above branches on (2, 3, 4, 6, 7).
 */
val PERSON_STATUS: Map<Int, String> = mapOf(
    1 to "空闲",
    2 to "上钟",
    3 to "圈牌",
    4 to "预约",
    5 to "下班",
    6 to "休假",
    7 to "待钟",
    8 to "退钟",
    9 to "点钟",
    10 to "离职"
)
/**
 * The dark-mode male icon is used only for states 2, 6 and 7. Every other state uses the plain
 * icon in both modes.
 */
private fun getMalRes(personState: Int?): Int {
    return when (personState) {
        2, 6 , 7-> when (isDeepColorMode) {
            1-> R.mipmap.icon_sex_male_2
            else-> R.mipmap.icon_sex_male
        }
        else-> R.mipmap.icon_sex_male
    }
}
/**
 * The female dark icon covers only states 2 and 7.
 */
private fun getFemalRes(personState: Int?): Int {
    return when (personState) {
        2, 7 -> when (isDeepColorMode) {
            1-> R.mipmap.icon_sex_female_2
            else ->R.mipmap.icon_sex_female
        }
        else-> R.mipmap.icon_sex_female
    }
}

private fun getRoomImgRes(): Int {
    return when (isDeepColorMode) {
        1 -> R.mipmap.icon_tech_room_white
        else -> R.mipmap.icon_tech_room_gray
    }
}

private fun getProjImgRes(): Int {
    return when (isDeepColorMode) {
        1 -> R.mipmap.icon_tech_proj_white
        else -> R.mipmap.icon_tech_proj_gray
    }
}
/**
 * A value of 1 means dark. Any other value falls through to the light resources.
 */
private var isDeepColorMode = 0 // 1深色，0浅色
/**
 * Null, 1, 6 and any unlisted code all show "轮".
 */
private fun getClockTypeText(clockTypeText: Int?): String {
    return when (clockTypeText) {
        2 -> "点" //点钟
        3 -> "Call" //Call钟
        4 -> "加" //加钟
        5 -> "选" //选钟
        else -> "轮" //轮钟
    }
}
