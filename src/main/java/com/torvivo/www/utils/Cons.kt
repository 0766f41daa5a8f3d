/*
 * Holds shared constants. Most are string keys naming user, organization and device values. The
 * rest are a currency sign and fixed option tables of status codes, sort labels and grouping
 * labels.
 */
package com.torvivo.www.utils

/**
 * Each constant's string value, not its name, is the key text, and most of these values begin with
 * user_.
 */
const val KEY_USER_TOKEN = "user_token"
const val KEY_USER_RETURN_DURATION = "user_return_duration"
const val KEY_USER_CHANGE_PERSON_DURATION = "user_change_person_duration"
const val KEY_USER_CHANGE_ITEM_DURATION = "user_change_item_duration"
const val KEY_USER_ID = "user_id"
const val KEY_USER_CODE = "user_code"
const val KEY_USER_NAME = "user_name"
const val KEY_USER_PHONE = "user_phone"
const val KEY_USER_PWD = "user_pwd"
const val KEY_USER_SYS_MODEL = "user_sys_model"
const val KEY_USER_AUTHORIZATION = "user_authorization"
const val KEY_USER_ROLE_ID = "user_rold_id"
const val KEY_USER_POST_TYPE = "user_post_type"
const val KEY_USER_POST_NAME = "user_post_name"
const val KEY_USER_AUTH_CODE_LIST = "user_auth_code_LIST"
const val KEY_USER_AUTH_CODE_LIST_1 = "user_auth_code_LIST_1"
const val KYE_USER_IS_SYS = "user_is_sys"
const val KEY_USER_ORG_ADDRESS = "user_org_address"
const val KEY_USER_UP_CLOCK_SCENE = "user_up_clock_scene"
const val KEY_USER_WORK_S_TIME = "user_work_s_time"
const val KEY_USER_WORK_E_TIME = "user_work_e_time"
const val KEY_USER_DIS_COUNT = "user_dis_count"
const val KEY_USER_FAVOURABLE_MONEY = "user_favourable_money"
const val KEY_USER_FREE_MONEY = "user_free_money"
const val KEY_USER_IS_ALLOW_UP_CLOCK_CHOOSE_ITEM = "user_is_allow_up_clock_choose_item"
const val KEY_ALLOW_ORG = "user__allow_org"
const val KEY_USER_IS_CHANGE_FOR_LOW = "user_is_change_for_low"
const val KEY_USER_IS_TECH = "user_is_tech"
const val KEY_USER_IS_ALLOW_EDIT_CARD_SETTLE = "user_is_allow_edit_card_settle"
const val KEY_USER_IS_ORG_ALLOW_ADD_CLOCK = "user_is_org_allow_add_clock"
const val KEY_DEEP_MODEL ="key_deep_mode"
const val KEY_DEVICE_TOKEN ="device_token"
const val KEY_USER_CLASS_NAME ="user_class_name"
const val KEY_USER_SEX="user_sex"
const val KEY_OPEN_CARD_TIME ="open_card_time"
const val KEY_SOCKET_URL ="socket_url"
const val KEY_USER_APP_REPORT_URL="user_app_report_url"
const val KEY_USER_APP_REPORT_BUSI_URL="user_app_report_busi_url"
const val YUAN="¥"

const val KEY_USER_ORG_ID="user_org_id"
const val KEY_USER_ORG_NAME="user_org_name"
const val KEY_linkHandCardCodeList ="KEY_linkHandCardCodeList"
const val KEY_roomCode ="KEY_roomCode"
const val KEY_MEMBER_CHANNEL ="key_member_channel"

/**
 * Short generic keys without the user_ prefix that most of the other keys carry.
 */
const val KEY_POSITION ="position"
const val KEY_AMOUNT ="amount"
const val KEY_ID ="id"

/**
 * Pairs each status code with its label, with 0 as the all entry; codes run 0 to 8 in order, so
 * each pair's list index equals its code.
 */
val ROOM_STATUS = listOf(0 to "全部", 1 to "空闲", 2 to "休息", 3 to "预约", 4 to "上钟", 5 to "脏房", 6 to "结账", 7 to "维修", 8 to "进客")


/**
 * Same layout as ROOM_STATUS: codes 0 to 8 in order, matching list index, with 0 as the all entry.
 */
val HAND_STATUS = listOf(0 to "全部", 1 to "空闲", 2 to "占用", 3 to "停用", 4 to "留牌", 5 to "冻结", 6 to "预超时", 7 to "超时", 8 to "超消费")

/**
 * These labels carry no codes, so an entry is identified only by its position.
 */
val ORDER_TYPE = listOf("全部", "开牌时间", "消费金额")

val ROOM_GROUP = listOf("不分组", "按楼层", "按房型", "按床位", "按房态")

/**
 * Matches ROOM_GROUP except the option at index 1, so positions 0, 2, 3 and 4 mean the same in
 * both lists.
 */
val ROOM_GROUP_AREA = listOf("不分组", "按区域", "按房型", "按床位", "按房态")
