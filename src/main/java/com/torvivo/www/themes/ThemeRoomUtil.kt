/*
 * Turns a room status code (1 to 8, as in the status comment on the class) and a dark or light
 * flag into the colors and rounded backgrounds for the parts of a room display. Each public method
 * first asks the ThemesUtil singleton for a value keyed by the same status. When the branch taken
 * reads that value and it is non-null, its oe is used. Otherwise the method falls back to one of
 * the private Dark or Light color fields declared here, or to white or transparent for unknown
 * statuses. Background methods build a new GradientDrawable per call, text methods return a color
 * Int, and callers reach the class through the lazily created singleton in the companion.
 */
package com.torvivo.www.themes

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe

// 房态 status: 1-Idle 2-Rest 3-Reserve 4-Clock 5-Dirty 6-Settle 7-Repair 8-Guest
class ThemeRoomUtil {

    /**
     * Holds the single process-wide instance, so every caller reads the same color tables instead
     * of parsing all of the color strings again for each room it draws.
     */
    companion object {

        @Volatile
        private var shared: ThemeRoomUtil? = null

        @JvmStatic
        fun shared(): ThemeRoomUtil {
            // Double-checked creation: the first read outside the lock is the fast path once an
            // instance exists. On the first call it is null, so the thread locks the companion
            // object (this) and checks again before constructing. The elvis result is then written
            // back to the field.
            shared = shared ?: synchronized(
                this
            ) {
                // Second check inside the lock: a thread that waited while another thread built
                // the instance finds it already set and reuses it. Otherwise also stores the new
                // instance in the field before the block returns, so at most one ThemeRoomUtil is
                // created even when several threads race on the first call.
                shared ?: ThemeRoomUtil().also { shared = it }
            }
            return shared!!
        }

    }

    /**
     * Used as the fill behind the stroked statuses in roomBg and as the last fallback for statuses
     * outside 1 to 8 in every method except roomBottomBg.
     */
    private var white = Color.parseColor("#FFFFFF")
    /**
     * Color.parseColor reads an eight-digit string as #AARRGGBB, so the leading 00 is a zero
     * alpha. Only roomBottomBg's else branch uses this, so a status with no bottom color gets an
     * invisible strip unless ThemesUtil supplies a value.
     */
    private var transparent = Color.parseColor("#00000000")

    /* 底部背景
              深色默认背景色 */
    private var roomBgIdleDark = Color.parseColor("#F1F1F1")            // 已合房-待入住-背景色
    /**
     * Rows of this table have two uses. roomBg fills the cell with the Idle, Clock, Settle and
     * Guest values, but draws Rest, Reserve, Dirty and Repair as a 1-pixel stroke around a white
     * fill. roomBottomBg uses those same four stroke values as a solid fill. Idle holds the same
     * value in the Dark and Light tables.
     */
    private var roomBgRestDark = Color.parseColor("#249DDB")            // 休息房-背景色
    private var roomBgReserveDark = Color.parseColor("#F5A623")         // 已预约-背景色
    private var roomBgClockDark = Color.parseColor("#6FD0C1")           // 钟点房-背景色
    private var roomBgDirtyDark = Color.parseColor("#8B572A")           // 脏房-背景色
    private var roomBgSettleDark = Color.parseColor("#FF8F7A")          // 出租房-已结清-背景色
    private var roomBgRepairDark = Color.parseColor("#636D76")          // 维修房-背景色
    private var roomBgGuestDark = Color.parseColor("#81CAE8")           // 已登记_续住-背景色

    /*        浅色默认背景色 */
    private var roomBgIdleLight = Color.parseColor("#F1F1F1")           // 已合房-待入住-背景色
    /**
     * Chosen when isDark is false, with the same status-to-field mapping as the Dark table above.
     * Changing one of these changes both the stroke in roomBg and the fill in roomBottomBg for
     * that status, because both methods read the same field.
     */
    private var roomBgRestLight = Color.parseColor("#A8DCF5")           // 休息房-背景色
    private var roomBgReserveLight = Color.parseColor("#FFE29C")        // 已预约-背景色
    private var roomBgClockLight = Color.parseColor("#EAFFF8")          // 钟点房-背景色
    private var roomBgDirtyLight = Color.parseColor("#99836F")          // 脏房-背景色
    private var roomBgSettleLight = Color.parseColor("#FFE3EB")         // 出租房-已结清-背景色
    private var roomBgRepairLight = Color.parseColor("#A9A9A9")         // 维修房-背景色
    private var roomBgGuestLight = Color.parseColor("#EAEAFF")          // 已登记_续住-背景色

    /*                            楼层名称/房间标识、房间状态、房间号、房型文字              */
    private var roomStatusTxtIdleDark = Color.parseColor("#4A4A4A")     // 已合房-待入住-状态文字
    /**
     * Read only by roomStatusTxtColor. For Rest, Reserve, Dirty and Repair these fields are always
     * the result, because that method ignores the ThemesUtil value for statuses 2, 3, 5 and 7.
     * Idle is the only Dark entry that is not white apart from Dirty.
     */
    private var roomStatusTxtRestDark = Color.parseColor("#FFFFFF")     // 休息房-状态文字
    private var roomStatusTxtReserveDark = Color.parseColor("#FFFFFF")  // 已预约-状态文字
    private var roomStatusTxtClockDark = Color.parseColor("#FFFFFF")    // 钟点房-状态文字
    private var roomStatusTxtDirtyDark = Color.parseColor("#9B9B9B")    // 脏房-状态文字
    private var roomStatusTxtSettleDark = Color.parseColor("#FFFFFF")   // 出租房-已结清-状态文字
    private var roomStatusTxtRepairDark = Color.parseColor("#FFFFFF")   // 维修房-状态文字
    private var roomStatusTxtGuestDark = Color.parseColor("#FFFFFF")    // 已登记_续住-状态文字

    /**
     * Light counterpart read when isDark is false. Settle and Guest get their own distinct colors
     * here, while Reserve, Clock, Dirty and Repair share one grey.
     */
    private var roomStatusTxtIdleLight = Color.parseColor("#4A4A4A")    // 已合房-待入住-状态文字
    private var roomStatusTxtRestLight = Color.parseColor("#FFFFFF")    // 休息房-状态文字
    private var roomStatusTxtReserveLight = Color.parseColor("#9B9B9B") // 已预约-状态文字
    private var roomStatusTxtClockLight = Color.parseColor("#9B9B9B")   // 钟点房-状态文字
    private var roomStatusTxtDirtyLight = Color.parseColor("#9B9B9B")   // 脏房-状态文字
    private var roomStatusTxtSettleLight = Color.parseColor("#D0021B")  // 出租房-已结清-状态文字
    private var roomStatusTxtRepairLight = Color.parseColor("#9B9B9B")  // 维修房-状态文字
    private var roomStatusTxtGuestLight = Color.parseColor("#8339C5")   // 已登记_续住-状态文字

    /*                           楼层名称/房间标识、房间状态、房间号、房型文字              */
    private var roomCodeTxtIdleDark = Color.parseColor("#222222")        // 已合房-待入住-房间号文字
    /**
     * Read only by roomCodeTxtColor. The Dark values switch to white only for Clock, Settle and
     * Guest (statuses 4, 6 and 8), which are also the statuses roomBg draws with a solid fill
     * rather than a stroke.
     */
    private var roomCodeTxtRestDark = Color.parseColor("#222222")        // 休息房-房间号文字
    private var roomCodeTxtReserveDark = Color.parseColor("#222222")     // 已预约-房间号文字
    private var roomCodeTxtClockDark = Color.parseColor("#FFFFFF")       // 钟点房-房间号文字
    private var roomCodeTxtDirtyDark = Color.parseColor("#222222")       // 脏房-房间号文字
    private var roomCodeTxtSettleDark = Color.parseColor("#FFFFFF")      // 出租房-已结清-房间号文字
    private var roomCodeTxtRepairDark = Color.parseColor("#222222")      // 维修房-房间号文字
    private var roomCodeTxtGuestDark = Color.parseColor("#FFFFFF")       // 已登记_续住-房间号文字

    /**
     * In the Light table every entry except Settle shares one value. So in light mode the room
     * number color changes with status only for Settle or through a ThemesUtil value.
     */
    private var roomCodeTxtIdleLight = Color.parseColor("#222222")       // 已合房-待入住-房间号文字
    private var roomCodeTxtRestLight = Color.parseColor("#222222")       // 休息房-房间号文字
    private var roomCodeTxtReserveLight = Color.parseColor("#222222")    // 已预约-房间号文字
    private var roomCodeTxtClockLight = Color.parseColor("#222222")      // 钟点房-房间号文字
    private var roomCodeTxtDirtyLight = Color.parseColor("#222222")      // 脏房-房间号文字
    private var roomCodeTxtSettleLight = Color.parseColor("#D0021B")     // 出租房-已结清-房间号文字
    private var roomCodeTxtRepairLight = Color.parseColor("#222222")     // 维修房-房间号文字
    private var roomCodeTxtGuestLight = Color.parseColor("#222222")      // 已登记_续住-房间号文字

    /*                           楼层名称/房间标识、房间状态、房间号、房型文字              */
    private var roomTypeTxtIdleDark = Color.parseColor("#222222")        // 已合房-待入住-房型文字
    /**
     * Read only by roomTypeTxtColor. The Dark values follow the same pattern as the room code
     * table: white only for statuses 4, 6 and 8.
     */
    private var roomTypeTxtRestDark = Color.parseColor("#222222")        // 休息房-房型文字
    private var roomTypeTxtReserveDark = Color.parseColor("#222222")     // 已预约-房型文字
    private var roomTypeTxtClockDark = Color.parseColor("#FFFFFF")       // 钟点房-房型文字
    private var roomTypeTxtDirtyDark = Color.parseColor("#222222")       // 脏房-房型文字
    private var roomTypeTxtSettleDark = Color.parseColor("#FFFFFF")      // 出租房-已结清-房型文字
    private var roomTypeTxtRepairDark = Color.parseColor("#222222")      // 维修房-房型文字
    private var roomTypeTxtGuestDark = Color.parseColor("#FFFFFF")       // 已登记_续住-房型文字

    /**
     * Every Light entry holds the same value, so in light mode the room type color changes only
     * when ThemesUtil returns a value for statuses 1, 4, 6, 8 or an unknown status.
     */
    private var roomTypeTxtIdleLight = Color.parseColor("#222222")       // 已合房-待入住-房型文字
    private var roomTypeTxtRestLight = Color.parseColor("#222222")       // 休息房-房型文字
    private var roomTypeTxtReserveLight = Color.parseColor("#222222")    // 已预约-房型文字
    private var roomTypeTxtClockLight = Color.parseColor("#222222")      // 钟点房-房型文字
    private var roomTypeTxtDirtyLight = Color.parseColor("#222222")      // 脏房-房型文字
    private var roomTypeTxtSettleLight = Color.parseColor("#222222")     // 出租房-已结清-房型文字
    private var roomTypeTxtRepairLight = Color.parseColor("#222222")     // 维修房-房型文字
    private var roomTypeTxtGuestLight = Color.parseColor("#222222")      // 已登记_续住-房型文字

    /*                           预计退房提示
             深色默认文字颜色
     */
    private var roomRestTxtIdleDark = Color.parseColor("#FFFFFF")        // 已合房-待入住-文字
    /**
     * Read only by roomRestTxtColor. The Dark and Light tables hold identical values for all eight
     * statuses, so with the current values the isDark flag does not change that method's result.
     */
    private var roomRestTxtRestDark = Color.parseColor("#1BA9FB")        // 休息房-文字
    private var roomRestTxtReserveDark = Color.parseColor("#4A4A4A")     // 已预约-文字
    private var roomRestTxtClockDark = Color.parseColor("#FFFFFF")       // 钟点房-文字
    private var roomRestTxtDirtyDark = Color.parseColor("#FFFFFF")       // 脏房-文字
    private var roomRestTxtSettleDark = Color.parseColor("#FFFFFF")      // 出租房-已结清-文字
    private var roomRestTxtRepairDark = Color.parseColor("#FFFFFF")      // 维修房-文字
    private var roomRestTxtGuestDark = Color.parseColor("#FFFFFF")       // 已登记_续住-文字

    private var roomRestTxtIdleLight = Color.parseColor("#FFFFFF")       // 已合房-待入住-文字
    private var roomRestTxtRestLight = Color.parseColor("#1BA9FB")       // 休息房-文字
    private var roomRestTxtReserveLight = Color.parseColor("#4A4A4A")    // 已预约-文字
    private var roomRestTxtClockLight = Color.parseColor("#FFFFFF")      // 钟点房-文字
    private var roomRestTxtDirtyLight = Color.parseColor("#FFFFFF")      // 脏房-文字
    private var roomRestTxtSettleLight = Color.parseColor("#FFFFFF")     // 出租房-已结清-文字
    private var roomRestTxtRepairLight = Color.parseColor("#FFFFFF")     // 维修房-文字
    private var roomRestTxtGuestLight = Color.parseColor("#FFFFFF")      // 已登记_续住-文字

    /*                              房间底部状态
            深色默认文字颜色
    */
    private var roomBottomStatusIdleDark = Color.parseColor("#FFFFFF")       // 已合房-待入住-返台时间文字
    /**
     * Read only by roomBottomStatusColor, which honors the ThemesUtil value for every status from
     * 1 to 8. These fields are used only when that value is null. Every Dark entry is white.
     */
    private var roomBottomStatusRestDark = Color.parseColor("#FFFFFF")       // 休息房-返台时间文字
    private var roomBottomStatusReserveDark = Color.parseColor("#FFFFFF")    // 已预约-到店时间文字
    private var roomBottomStatusClockDark = Color.parseColor("#FFFFFF")      // 钟点房-返台时间文字
    private var roomBottomStatusDirtyDark = Color.parseColor("#FFFFFF")      // 脏房-正在保洁文字
    private var roomBottomStatusSettleDark = Color.parseColor("#FFFFFF")     // 出租房-已结清 返台时间文字
    private var roomBottomStatusRepairDark = Color.parseColor("#FFFFFF")     // 维修房-维修时间文字
    private var roomBottomStatusGuestDark = Color.parseColor("#FFFFFF")      // 已登记_续住-离店时间文字

    /**
     * The Light values differ from the Dark ones only for Rest and Reserve.
     */
    private var roomBottomStatusIdleLight = Color.parseColor("#FFFFFF")      // 已合房-待入住-返台时间文字
    private var roomBottomStatusRestLight = Color.parseColor("#4A4A4A")      // 休息房-返台时间文字
    private var roomBottomStatusReserveLight = Color.parseColor("#4A4A4A")   // 已预约-到店时间文字
    private var roomBottomStatusClockLight = Color.parseColor("#FFFFFF")     // 钟点房-返台时间文字
    private var roomBottomStatusDirtyLight = Color.parseColor("#FFFFFF")     // 脏房-正在保洁文字
    private var roomBottomStatusSettleLight = Color.parseColor("#FFFFFF")    // 出租房-已结清-返台时间文字
    private var roomBottomStatusRepairLight = Color.parseColor("#FFFFFF")    // 维修房-维修时间文字
    private var roomBottomStatusGuestLight = Color.parseColor("#FFFFFF")     // 已登记_续住-离店时间文字




    /*        右侧状态
              深色默认文字颜色 */
    private var roomAmountTxtIdleDark = Color.parseColor("#FFFFFF")       // 已合房-待入住-房费文字
    /**
     * Read only by roomAmountTxtColor. Every Dark entry is white, so in dark mode the status
     * affects this text only through a ThemesUtil value for statuses 1, 4, 6 or 8.
     */
    private var roomAmountTxtRestDark = Color.parseColor("#FFFFFF")       // 休息房-状态文字
    private var roomAmountTxtReserveDark = Color.parseColor("#FFFFFF")    // 已预约-状态文字
    private var roomAmountTxtClockDark = Color.parseColor("#FFFFFF")      // 钟点房-钟点房文字
    private var roomAmountTxtDirtyDark = Color.parseColor("#FFFFFF")      // 脏房-等待保洁
    private var roomAmountTxtSettleDark = Color.parseColor("#FFFFFF")     // 出租房-已结清-房费文字
    private var roomAmountTxtRepairDark = Color.parseColor("#FFFFFF")     // 维修房-维修文字
    private var roomAmountTxtGuestDark = Color.parseColor("#FFFFFF")      // 已登记_续住-房费文字


    /**
     * The Light values differ from the Dark ones only for Clock and Guest, the two statuses whose
     * Dark amount backgrounds in roomAmountBgColor carry their own alpha.
     */
    private var roomAmountTxtIdleLight = Color.parseColor("#FFFFFF")       // 已合房-待入住-房费文字
    private var roomAmountTxtRestLight = Color.parseColor("#FFFFFF")       // 休息房-状态文字
    private var roomAmountTxtReserveLight = Color.parseColor("#FFFFFF")    // 已预约-状态文字
    private var roomAmountTxtClockLight = Color.parseColor("#4A4A4A")      // 钟点房-钟点房文字
    private var roomAmountTxtDirtyLight = Color.parseColor("#FFFFFF")      // 脏房-等待保洁
    private var roomAmountTxtSettleLight = Color.parseColor("#FFFFFF")     // 出租房-已结清-房费文字
    private var roomAmountTxtRepairLight = Color.parseColor("#FFFFFF")     // 维修房-维修文字
    private var roomAmountTxtGuestLight = Color.parseColor("#4A4A4A")      // 已登记_续住-房费文字

    /*     中间房态 */
    // 深色默认文字颜色
    private var roomCenterTxtIdleDark = Color.parseColor("#a1FFFFFF")       // 已合房-待入住-中间文字
    /**
     * Read only by roomCenterTxtColor. Every Dark entry except Rest is an eight-digit string,
     * which Color.parseColor reads as #AARRGGBB. The leading byte is an alpha below full opacity,
     * so the white text partly shows what lies behind it.
     */
    private var roomCenterTxtRestDark = Color.parseColor("#9B9B9B")         // 休息房-文字
    private var roomCenterTxtReserveDark = Color.parseColor("#a1FFFFFF")    // 已预约-到店时间文字
    private var roomCenterTxtClockDark = Color.parseColor("#a1FFFFFF")      // 钟点房-文字
    private var roomCenterTxtDirtyDark = Color.parseColor("#a1FFFFFF")      // 脏房-预计返台文字
    private var roomCenterTxtSettleDark = Color.parseColor("#a1FFFFFF")     // 出租房-已结清-离店时间文字
    private var roomCenterTxtRepairDark = Color.parseColor("#a1FFFFFF")     // 维修房-预计修好时间文字
    private var roomCenterTxtGuestDark = Color.parseColor("#a1FFFFFF")      // 已登记_续住-离店时间文字

    /**
     * Every Light entry shares one grey, so in light mode the center text color changes only
     * through a ThemesUtil value for statuses 1, 4, 6 or 8.
     */
    private var roomCenterTxtIdleLight = Color.parseColor("#9B9B9B")       // 已合房-待入住-中间文字
    private var roomCenterTxtRestLight = Color.parseColor("#9B9B9B")         // 休息房-文字
    private var roomCenterTxtReserveLight = Color.parseColor("#9B9B9B")    // 已预约-到店时间文字
    private var roomCenterTxtClockLight = Color.parseColor("#9B9B9B")      // 钟点房-文字
    private var roomCenterTxtDirtyLight = Color.parseColor("#9B9B9B")      // 脏房-预计返台文字
    private var roomCenterTxtSettleLight = Color.parseColor("#9B9B9B")     // 出租房-已结清-离店时间文字
    private var roomCenterTxtRepairLight = Color.parseColor("#9B9B9B")     // 维修房-预计修好时间文字
    private var roomCenterTxtGuestLight = Color.parseColor("#9B9B9B")      // 已登记_续住-离店时间文字


    /*           右侧状态
                 深色默认背景色 */
    private var roomAmountBgIdleDark = Color.parseColor("#FFFFFF")       // 已合房-待入住-房费背景色
    /**
     * Fill colors for the pill-shaped drawable that roomAmountBgColor returns. Clock and Guest are
     * eight-digit #AARRGGBB strings, so their fill is partly transparent. Every other Dark entry
     * here is opaque.
     */
    private var roomAmountBgRestDark = Color.parseColor("#FFFFFF")       // 休息房-状态背景色
    private var roomAmountBgReserveDark = Color.parseColor("#FFFFFF")    // 已预约-状态背景色
    private var roomAmountBgClockDark = Color.parseColor("#b02DADB1")    // 钟点房-状态背景色
    private var roomAmountBgDirtyDark = Color.parseColor("#FFFFFF")      // 脏房-状态背景色
    private var roomAmountBgSettleDark = Color.parseColor("#F96666")     // 出租房-已结清-房费背景色
    private var roomAmountBgRepairDark = Color.parseColor("#FFFFFF")     // 维修房-状态背景色
    private var roomAmountBgGuestDark = Color.parseColor("#BB249DDB")    // 已登记_续住-房费背景色

    /*        浅色默认背景色 */
    private var roomAmountBgIdleLight = Color.parseColor("#FFFFFF")       // 已合房-待入住-房费背景色
    /**
     * Used when isDark is false. Unlike the Dark table, every entry here is an opaque six-digit
     * color.
     */
    private var roomAmountBgRestLight = Color.parseColor("#FFFFFF")       // 休息房-状态背景色
    private var roomAmountBgReserveLight = Color.parseColor("#FFFFFF")    // 已预约-状态背景色
    private var roomAmountBgClockLight = Color.parseColor("#CEFAE8")      // 钟点房-状态背景色
    private var roomAmountBgDirtyLight = Color.parseColor("#FFFFFF")      // 脏房-状态背景色
    private var roomAmountBgSettleLight = Color.parseColor("#D0021B")     // 出租房-已结清-房费背景色
    private var roomAmountBgRepairLight = Color.parseColor("#FFFFFF")     // 维修房-状态背景色
    private var roomAmountBgGuestLight = Color.parseColor("#EFE5FF")      // 已登记_续住-房费背景色


    /*                              其它信息
          浅色默认文字颜色 */
    private var roomChargingIdleLight = Color.parseColor("#9B9B9B")     // 已合房-待入住-文字颜色
    /**
     * Read only by roomChargingColor. This table lists the Light values before the Dark ones. Both
     * tables hold identical values for all eight statuses, so with the current values isDark does
     * not change that method's result.
     */
    private var roomChargingRestLight = Color.parseColor("#9B9B9B")     // 休息房-文字颜色
    private var roomChargingReserveLight = Color.parseColor("#9B9B9B")    // 已预约-文字颜色
    private var roomChargingClockLight = Color.parseColor("#FFFFFF")    // 钟点房-文字颜色
    private var roomChargingDirtyLight = Color.parseColor("#9B9B9B")    // 脏房-文字颜色
    private var roomChargingSettleLight = Color.parseColor("#FFFFFF")   // 出租房-已结清-文字颜色
    private var roomChargingRepairLight = Color.parseColor("#9B9B9B")   // 维修房-文字颜色
    private var roomChargingGuestLight = Color.parseColor("#FFFFFF")    // 已登记_续住-文字颜色

    /**
     * Dark counterpart of the table above. Its values are the same, entry for entry.
     */
    private var roomChargingIdleDark = Color.parseColor("#9B9B9B")      // 已合房-待入住-文字颜色
    private var roomChargingRestDark = Color.parseColor("#9B9B9B")      // 休息房-文字颜色
    private var roomChargingReserveDark = Color.parseColor("#9B9B9B")   // 已预约-文字颜色
    private var roomChargingClockDark = Color.parseColor("#FFFFFF")     // 钟点房-文字颜色
    private var roomChargingDirtyDark = Color.parseColor("#9B9B9B")     // 脏房-文字颜色
    private var roomChargingSettleDark = Color.parseColor("#FFFFFF")    // 出租房-已结清-文字颜色
    private var roomChargingRepairDark = Color.parseColor("#9B9B9B")    // 维修房-文字颜色
    private var roomChargingGuestDark = Color.parseColor("#FFFFFF")     // 已登记_续住-文字颜色


    /**
     * Builds the full background of a room display, with 2.dp corners on all four sides. Statuses
     * 1, 4, 6 and 8 get a solid fill. Statuses 2, 3, 5 and 7 get a white fill with a 1-pixel
     * colored border. Example: roomBg(true, 5) with a null ThemesUtil value gives a white fill
     * bordered in roomBgDirtyDark. The same call with a non-null value uses that value's oe for
     * the border instead. A null status falls to the else branch.
     */
    fun roomBg(isDark: Boolean, status: Int?): Drawable {
        // A new drawable is built on every call, so changing one returned drawable (its bounds or
        // color) cannot affect the background of another room.
        val bg = GradientDrawable()
        // All four corners of every branch use this one radius. roomBottomBg uses the same size so
        // that its rounded bottom corners line up.
        val radius = 2.dp.toFloat()

        // Looked up once, before the when. Depending on the branch, the result feeds either the
        // fill or the stroke. A null status is passed on to ThemesUtil unchanged.
        val newValue = ThemesUtil.shared().roomBg(status)

        when (status) {
            1 -> {
                // GradientDrawable.cornerRadii takes eight values, an x and a y radius for the
                // top-left, top-right, bottom-right and bottom-left corners in that order. Equal
                // values round all four corners the same way.
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                // Idle is a solid-fill status: the ThemesUtil value wins when present, otherwise
                // isDark picks roomBgIdleDark or roomBgIdleLight.
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgIdleDark
                        } else {
                            roomBgIdleLight
                        }
                    }
                )
            }

            2 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                // Stroked statuses keep the inside white. Their status color goes only into the
                // border set on the next line.
                bg.color = ColorStateList.valueOf(white)
                // setStroke takes its width in pixels, so this border stays one pixel wide at any
                // screen density rather than scaling the way the 2.dp corners do.
                bg.setStroke(1, ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgRestDark
                        } else {
                            roomBgRestLight
                        }
                    }
                ))
            }

            3 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                // Reserve follows the same white-fill-plus-border layout as Rest, using the
                // Reserve fields or the ThemesUtil value for the border.
                bg.color = ColorStateList.valueOf(white)
                bg.setStroke(1, ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgReserveDark
                        } else {
                            roomBgReserveLight
                        }
                    }
                ))
            }
            // Clock is drawn as a solid fill, like Idle, Settle and Guest.
            4 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgClockDark
                        } else {
                            roomBgClockLight
                        }
                    }
                )
            }

            5 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                // Dirty uses the white fill and 1-pixel border layout. Its border color is the
                // same field that roomBottomBg uses to fill the strip for status 5.
                bg.color = ColorStateList.valueOf(white)
                bg.setStroke(1, ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgDirtyDark
                        } else {
                            roomBgDirtyLight
                        }
                    }
                ))
            }

            6 -> {
                // Settle is drawn as a solid fill. The ThemesUtil value, when present, replaces
                // both the Dark and Light defaults.
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgSettleDark
                        } else {
                            roomBgSettleLight
                        }
                    }
                )
            }

            7 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                // Repair uses the white fill and 1-pixel border layout, like statuses 2, 3 and 5.
                bg.color = ColorStateList.valueOf(white)
                bg.setStroke(1, ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgRepairDark
                        } else {
                            roomBgRepairLight
                        }
                    }
                ))
            }

            8 -> {
                // Guest is the last solid-fill status.
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgGuestDark
                        } else {
                            roomBgGuestLight
                        }
                    }
                )
            }

            else -> {
                // Reached for a null status or any value outside 1 to 8. The ThemesUtil value is
                // still honored, with plain white as the fallback, and the drawable has no border.
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        white
                    }
                )
            }
        }

        return bg
    }

    /**
     * Builds the strip along the bottom of a room display, square on top and rounded 2.dp at the
     * bottom. Only the stroked statuses 2, 3, 5 and 7 have their own fallback colors, and those
     * are the same fields roomBg uses for their borders. Example: roomBottomBg(false, 4) with a
     * null ThemesUtil value returns a transparent strip. roomBottomBg(false, 2) returns one filled
     * with roomBgRestLight.
     */
    fun roomBottomBg(isDark: Boolean, status: Int): Drawable {
        val bg = GradientDrawable()
        val radius = 2.dp.toFloat()

        // Uses the same ThemesUtil lookup as roomBg. A non-null value therefore gives the border
        // in roomBg and the fill here the same color. status is a non-null Int here, unlike in
        // roomBg.
        val newValue = ThemesUtil.shared().roomBg(status)

        when (status) {
            3 -> {
                // The first four values (x and y for top-left and top-right) are zero, so the top
                // edge stays square where the strip meets the content above. Only the bottom-right
                // and bottom-left corners are rounded.
                bg.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgReserveDark
                        } else {
                            roomBgReserveLight
                        }
                    }
                )
            }

            2 -> {
                // Rest fills the strip with the color that roomBg draws as the border for status
                // 2.
                bg.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgRestDark
                        } else {
                            roomBgRestLight
                        }
                    }
                )
            }

            5 -> {
                // Dirty fills the strip with the color that roomBg draws as the border for status
                // 5.
                bg.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgDirtyDark
                        } else {
                            roomBgDirtyLight
                        }
                    }
                )
            }

            7 -> {
                // Repair fills the strip with the color that roomBg draws as the border for status
                // 7.
                bg.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomBgRepairDark
                        } else {
                            roomBgRepairLight
                        }
                    }
                )
            }

            else -> {
                // Covers statuses 1, 4, 6 and 8 as well as any unknown value. Without a ThemesUtil
                // value the strip is transparent, not white, so nothing shows beneath those
                // statuses' solid backgrounds.
                bg.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        transparent
                    }
                )
            }
        }

        return bg
    }


    /**
     * Returns the color for the status label text. The ThemesUtil font value is used only for
     * statuses 1, 4, 6 and 8. Statuses 2, 3, 5 and 7 always come from the tables, and anything
     * else, including null, is white. Example: roomStatusTxtColor(true, 2) returns
     * roomStatusTxtRestDark even when roomFont(2) is non-null.
     */
    fun roomStatusTxtColor(isDark: Boolean, status: Int?): Int {
        // The lookup runs for every status, but only the branches for 1, 4, 6 and 8 read the
        // result.
        val newValue = ThemesUtil.shared().roomFont(status)
        return when (status) {
            1 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomStatusTxtIdleDark
                    } else {
                        roomStatusTxtIdleLight
                    }
                }
            }

            // Rest never reads newValue, so the status text of a stroked status cannot be changed
            // through ThemesUtil in this method.
            2 -> {
                if (isDark) {
                    roomStatusTxtRestDark
                } else {
                    roomStatusTxtRestLight
                }
            }

            3 -> {
                if (isDark) {
                    roomStatusTxtReserveDark
                } else {
                    roomStatusTxtReserveLight
                }
            }
            4 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomStatusTxtClockDark
                    } else {
                        roomStatusTxtClockLight
                    }
                }
            }

            5 -> {
                if (isDark) {
                    roomStatusTxtDirtyDark
                } else {
                    roomStatusTxtDirtyLight
                }
            }

            6 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomStatusTxtSettleDark
                    } else {
                        roomStatusTxtSettleLight
                    }
                }
            }

            7 -> {
                if (isDark) {
                    roomStatusTxtRepairDark
                } else {
                    roomStatusTxtRepairLight
                }
            }

            8 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomStatusTxtGuestDark
                    } else {
                        roomStatusTxtGuestLight
                    }
                }
            }

            else -> {
                // Unknown or null statuses get white without consulting newValue. This differs
                // from roomCodeTxtColor and roomTypeTxtColor, whose else branches honor it.
                white
            }
        }
    }

    /**
     * Returns the room number text color. Statuses 1, 4, 6 and 8, and any unknown or null status,
     * prefer the ThemesUtil font value. Statuses 2, 3, 5 and 7 read only the tables. Example:
     * roomCodeTxtColor(false, 6) with a null value returns roomCodeTxtSettleLight. The same call
     * with isDark true returns roomCodeTxtSettleDark.
     */
    fun roomCodeTxtColor(isDark: Boolean, status: Int?): Int {
        val newValue = ThemesUtil.shared().roomFont(status)
        return when (status) {
            1 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomCodeTxtIdleDark
                    } else {
                        roomCodeTxtIdleLight
                    }
                }
            }

            // Rest ignores newValue and picks between the Dark and Light fields only.
            2 -> {
                if (isDark) {
                    roomCodeTxtRestDark
                } else {
                    roomCodeTxtRestLight
                }
            }

            3 -> {
                if (isDark) {
                    roomCodeTxtReserveDark
                } else {
                    roomCodeTxtReserveLight
                }
            }
            4 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomCodeTxtClockDark
                    } else {
                        roomCodeTxtClockLight
                    }
                }
            }

            5 -> {
                if (isDark) {
                    roomCodeTxtDirtyDark
                } else {
                    roomCodeTxtDirtyLight
                }
            }

            6 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomCodeTxtSettleDark
                    } else {
                        roomCodeTxtSettleLight
                    }
                }
            }

            7 -> {
                if (isDark) {
                    roomCodeTxtRepairDark
                } else {
                    roomCodeTxtRepairLight
                }
            }

            8 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomCodeTxtGuestDark
                    } else {
                        roomCodeTxtGuestLight
                    }
                }
            }

            else -> {
                // Unlike roomStatusTxtColor, an unknown or null status still takes the ThemesUtil
                // value's oe before falling back to white.
                if (newValue != null) {
                    newValue.oe
                } else {
                    white
                }
            }
        }
    }

    /**
     * Returns the room type text color, with the same branch rules as roomCodeTxtColor: the
     * ThemesUtil value for statuses 1, 4, 6, 8 and unknown statuses, tables only for 2, 3, 5 and
     * 7. Example: roomTypeTxtColor(false, 4) with a null value returns roomTypeTxtClockLight.
     * roomTypeTxtColor(true, 4) returns roomTypeTxtClockDark.
     */
    fun roomTypeTxtColor(isDark: Boolean, status: Int?): Int {
        val newValue = ThemesUtil.shared().roomFont(status)
        return when (status) {
            1 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomTypeTxtIdleDark
                    } else {
                        roomTypeTxtIdleLight
                    }
                }
            }

            2 -> {
                if (isDark) {
                    roomTypeTxtRestDark
                } else {
                    roomTypeTxtRestLight
                }
            }

            3 -> {
                if (isDark) {
                    roomTypeTxtReserveDark
                } else {
                    roomTypeTxtReserveLight
                }
            }
            4 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomTypeTxtClockDark
                    } else {
                        roomTypeTxtClockLight
                    }
                }
            }

            5 -> {
                if (isDark) {
                    roomTypeTxtDirtyDark
                } else {
                    roomTypeTxtDirtyLight
                }
            }

            6 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomTypeTxtSettleDark
                    } else {
                        roomTypeTxtSettleLight
                    }
                }
            }

            7 -> {
                if (isDark) {
                    roomTypeTxtRepairDark
                } else {
                    roomTypeTxtRepairLight
                }
            }

            8 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomTypeTxtGuestDark
                    } else {
                        roomTypeTxtGuestLight
                    }
                }
            }

            else -> {
                // An unknown or null status honors the ThemesUtil value, then falls back to white.
                if (newValue != null) {
                    newValue.oe
                } else {
                    white
                }
            }
        }
    }

    /**
     * Returns the color for the expected-checkout hint text. status is a non-null Int here.
     * Statuses 1, 4, 6 and 8 and any value outside 1 to 8 prefer the ThemesUtil font value, while
     * 2, 3, 5 and 7 read only the tables. Since the Dark and Light tables match, only newValue or
     * the status itself changes the result.
     */
    fun roomRestTxtColor(isDark: Boolean, status: Int): Int {
        val newValue = ThemesUtil.shared().roomFont(status)
        return when (status) {
            1 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomRestTxtIdleDark
                    } else {
                        roomRestTxtIdleLight
                    }
                }
            }

            // Rest returns roomRestTxtRestDark or roomRestTxtRestLight, and newValue is ignored.
            2 -> {
                if (isDark) {
                    roomRestTxtRestDark
                } else {
                    roomRestTxtRestLight
                }
            }
            3 -> {
                if (isDark) {
                    roomRestTxtReserveDark
                } else {
                    roomRestTxtReserveLight
                }
            }
            4 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomRestTxtClockDark
                    } else {
                        roomRestTxtClockLight
                    }
                }
            }
            5 -> {
                if (isDark) {
                    roomRestTxtDirtyDark
                } else {
                    roomRestTxtDirtyLight
                }
            }
            6 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomRestTxtSettleDark
                    } else {
                        roomRestTxtSettleLight
                    }
                }
            }
            7 -> {
                if (isDark) {
                    roomRestTxtRepairDark
                } else {
                    roomRestTxtRepairLight
                }
            }
            8 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomRestTxtGuestDark
                    } else {
                        roomRestTxtGuestLight
                    }
                }
            }
            else -> {
                // A status outside 1 to 8 still takes the ThemesUtil value before falling back to
                // white.
                if (newValue != null) {
                    newValue.oe
                } else {
                    white
                }
            }
        }
    }

    /**
     * Returns the color for the bottom status text. This is the only text method here that honors
     * the ThemesUtil font value for all eight statuses. Example: roomBottomStatusColor(false, 3)
     * with a null value returns roomBottomStatusReserveLight. With a non-null value it returns
     * that value's oe whatever isDark is.
     */
    fun roomBottomStatusColor(isDark: Boolean, status: Int): Int {
        val newValue = ThemesUtil.shared().roomFont(status)
        return when (status) {
            1 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomBottomStatusIdleDark
                    } else {
                        roomBottomStatusIdleLight
                    }
                }
            }

            // Unlike the other text methods, Rest checks newValue before the tables.
            2 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomBottomStatusRestDark
                    } else {
                        roomBottomStatusRestLight
                    }
                }
            }
            3 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomBottomStatusReserveDark
                    } else {
                        roomBottomStatusReserveLight
                    }
                }
            }
            4 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomBottomStatusClockDark
                    } else {
                        roomBottomStatusClockLight
                    }
                }
            }
            5 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomBottomStatusDirtyDark
                    } else {
                        roomBottomStatusDirtyLight
                    }
                }
            }
            6 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomBottomStatusSettleDark
                    } else {
                        roomBottomStatusSettleLight
                    }
                }
            }
            7 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomBottomStatusRepairDark
                    } else {
                        roomBottomStatusRepairLight
                    }
                }
            }
            8 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomBottomStatusGuestDark
                    } else {
                        roomBottomStatusGuestLight
                    }
                }
            }
            else -> {
                // Values outside 1 to 8 get white even when newValue is non-null, because this
                // branch does not read it.
                white
            }
        }
    }

    /**
     * Returns the center text color. The ThemesUtil font value is used for statuses 1, 4, 6 and 8
     * only. Statuses 2, 3, 5 and 7 read the tables, and other values get white. Example:
     * roomCenterTxtColor(true, 1) with a null value returns roomCenterTxtIdleDark, the partly
     * transparent white.
     */
    fun roomCenterTxtColor(isDark: Boolean, status: Int): Int {
        val newValue = ThemesUtil.shared().roomFont(status)
        return when (status) {
            1 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomCenterTxtIdleDark
                    } else {
                        roomCenterTxtIdleLight
                    }
                }
            }

            // Rest is the one Dark center color without an alpha byte, so in dark mode this status
            // shows opaque grey text rather than translucent white.
            2 -> {
                if (isDark) {
                    roomCenterTxtRestDark
                } else {
                    roomCenterTxtRestLight
                }
            }

            3 -> {
                if (isDark) {
                    roomCenterTxtReserveDark
                } else {
                    roomCenterTxtReserveLight
                }
            }

            4 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomCenterTxtClockDark
                    } else {
                        roomCenterTxtClockLight
                    }
                }
            }

            5 -> {
                if (isDark) {
                    roomCenterTxtDirtyDark
                } else {
                    roomCenterTxtDirtyLight
                }
            }

            6 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomCenterTxtSettleDark
                    } else {
                        roomCenterTxtSettleLight
                    }
                }
            }

            7 -> {
                if (isDark) {
                    roomCenterTxtRepairDark
                } else {
                    roomCenterTxtRepairLight
                }
            }

            8 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomCenterTxtGuestDark
                    } else {
                        roomCenterTxtGuestLight
                    }
                }

            }
            else -> {
                // Other values return white without reading newValue.
                white
            }
        }
    }

    /**
     * Returns the amount text color, with the same branch rules as roomCenterTxtColor. Example:
     * roomAmountTxtColor(false, 8) with a null value returns roomAmountTxtGuestLight.
     * roomAmountTxtColor(true, 8) returns roomAmountTxtGuestDark.
     */
    fun roomAmountTxtColor(isDark: Boolean, status: Int): Int {
        val newValue = ThemesUtil.shared().roomFont(status)
        return when (status) {
            1 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomAmountTxtIdleDark
                    } else {
                        roomAmountTxtIdleLight
                    }
                }
            }

            // Rest reads only the tables, so ThemesUtil cannot recolor this text for status 2.
            2 -> {
                if (isDark) {
                    roomAmountTxtRestDark
                } else {
                    roomAmountTxtRestLight
                }
            }
            3 -> {
                if (isDark) {
                    roomAmountTxtReserveDark
                } else {
                    roomAmountTxtReserveLight
                }
            }
            4 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomAmountTxtClockDark
                    } else {
                        roomAmountTxtClockLight
                    }
                }
            }
            5 -> {
                if (isDark) {
                    roomAmountTxtDirtyDark
                } else {
                    roomAmountTxtDirtyLight
                }
            }
            6 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomAmountTxtSettleDark
                    } else {
                        roomAmountTxtSettleLight
                    }
                }
            }
            7 -> {
                if (isDark) {
                    roomAmountTxtRepairDark
                } else {
                    roomAmountTxtRepairLight
                }
            }
            8 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomAmountTxtGuestDark
                    } else {
                        roomAmountTxtGuestLight
                    }
                }
            }
            else -> {
                // Values outside 1 to 8 return white and ignore newValue.
                white
            }
        }
    }

    /**
     * Despite its name, this returns a drawable: an 11.dp-radius shape filled with the amount
     * background color. It queries ThemesUtil's roomAmountBg rather than roomBg, and every branch,
     * including unknown statuses, prefers that value before the tables or white. Example:
     * roomAmountBgColor(true, 4) with a null value is filled with roomAmountBgClockDark.
     */
    fun roomAmountBgColor(isDark: Boolean, status: Int): Drawable {
        val bg = GradientDrawable()
        // This is a larger radius than the 2.dp of the room backgrounds, applied to all four
        // corners.
        val radius = 11.dp.toFloat()

        // This lookup uses a separate ThemesUtil key from roomBg, so the amount background can be
        // themed apart from the room background for the same status.
        val newValue = ThemesUtil.shared().roomAmountBg(status)
        when (status) {
            1 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomAmountBgIdleDark
                        } else {
                            roomAmountBgIdleLight
                        }
                    }
                )
            }
            // Even the stroked statuses take the ThemesUtil value here, unlike the text color
            // methods.
            2 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomAmountBgRestDark
                        } else {
                            roomAmountBgRestLight
                        }
                    }
                )


            }
            3 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomAmountBgReserveDark
                        } else {
                            roomAmountBgReserveLight
                        }
                    }
                )
            }
            4 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomAmountBgClockDark
                        } else {
                            roomAmountBgClockLight
                        }
                    }
                )
            }
            5 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomAmountBgDirtyDark
                        } else {
                            roomAmountBgDirtyLight
                        }
                    }
                )
            }
            // Settle's fallback is an opaque color in both tables.
            6 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomAmountBgSettleDark
                        } else {
                            roomAmountBgSettleLight
                        }
                    }
                 )
            }
            7 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomAmountBgRepairDark
                        } else {
                            roomAmountBgRepairLight
                        }
                    }
                )
            }
            // Guest's Dark fallback carries its own alpha byte, so the fill is partly transparent.
            8 -> {
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        if (isDark) {
                            roomAmountBgGuestDark
                        } else {
                            roomAmountBgGuestLight
                        }
                    }
                 )
            }
            else -> {
                // Unknown statuses still get the 11.dp shape, filled with the ThemesUtil value or
                // white.
                bg.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                bg.color = ColorStateList.valueOf(
                    if (newValue != null) {
                        newValue.oe
                    } else {
                        white
                    }
                )
            }
        }

        return bg
    }

    /**
     * Returns the color for the charging text. status may be null. Statuses 1, 4, 6 and 8 prefer
     * the ThemesUtil font value, and statuses 2, 3, 5 and 7 read only the tables. Null and any
     * other value try the ThemesUtil value, then fall back to white. Example:
     * roomChargingColor(false, 4) with a null value returns roomChargingClockLight.
     */
    fun roomChargingColor(isDark: Boolean, status: Int?): Int {
        val newValue = ThemesUtil.shared().roomFont(status)
        return when (status) {
            1 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomChargingIdleDark
                    } else {
                        roomChargingIdleLight
                    }
                }
            }

            // Rest returns a table field without consulting newValue.
            2 -> {
                if (isDark) {
                    roomChargingRestDark
                } else {
                    roomChargingRestLight
                }
            }
            3 -> {
                if (isDark) {
                    roomChargingReserveDark
                } else {
                    roomChargingReserveLight
                }
            }
            4 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomChargingClockDark
                    } else {
                        roomChargingClockLight
                    }
                }
            }
            5 -> {
                if (isDark) {
                    roomChargingDirtyDark
                } else {
                    roomChargingDirtyLight
                }
            }
            6 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomChargingSettleDark
                    } else {
                        roomChargingSettleLight
                    }
                }
            }
            7 -> {
                if (isDark) {
                    roomChargingRepairDark
                } else {
                    roomChargingRepairLight
                }
            }
            8 -> {
                if (newValue != null) {
                    newValue.oe
                } else {
                    if (isDark) {
                        roomChargingGuestDark
                    } else {
                        roomChargingGuestLight
                    }
                }
            }
            else -> {
                // Null or out-of-range statuses take the ThemesUtil value's oe when it exists,
                // otherwise white.
                if (newValue != null) {
                    newValue.oe
                } else {
                    white
                }
            }
        }
    }
}
