/*
 * Maps an integer state code (1 to 10, with null or any other value treated as a default) and a
 * dark/light flag to the colors and rounded-rectangle drawables for a status tile: its background,
 * bottom strip, center badge and several text areas. Most methods first ask ThemesUtil.shared()
 * for a custom color for the state, using a second lookup that also takes clockType for state 2,
 * and fall back to the hard-coded Dark or Light palette only when that lookup gives null. Callers
 * reach the class through the shared() singleton. The palette is a set of read-only ARGB ints
 * built once at construction, each drawable method returns a fresh GradientDrawable per call, and
 * the methods need no particular call order.
 */
package com.torvivo.www.themes

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe

/**
 * After construction the class holds no mutable state, because every field is a read-only color
 * int, so one instance can serve all callers.
 */
class ThemeTechUtil {
    companion object {
        @Volatile
        private var shared: ThemeTechUtil? = null
        /**
         * Double-checked locking: the fast path reads the field without a lock, and only when it
         * is null does the caller lock the companion and check again, so racing first calls still
         * produce one instance and later calls skip the lock.
         */
        @JvmStatic
        fun shared(): ThemeTechUtil = shared ?: synchronized(this) {
            // This second null check inside the lock stops two threads that both saw null from
            // each building and publishing their own instance.
            shared ?: ThemeTechUtil().also { shared = it }
        }
    }

    /**
     * This is the fill for the outlined states 3 to 6 in techBg, and techBgColor returns it for
     * those states.
     */
    private val white = Color.parseColor("#FFFFFF")

    /**
     * Used only when state is null or outside 1 to 10, and in that case isDark is not consulted.
     */
    private val techBgDefault = Color.parseColor("#F1F1F1") // 대기중 (공통)

    /**
     * Main background palette, read by techBg, techBgColor and techBottomBg. Each value is only a
     * fallback, because a non-null custom color from ThemesUtil for the state wins. For states 3
     * to 6, techBg paints these as a 1-pixel outline over white, while techBottomBg uses them as
     * the solid fill.
     */
    private val techBgIdleDark = Color.parseColor("#F1F1F1") // 대기중 Dark
    private val techBgClockDark = Color.parseColor("#6FD0C1") // 출근 등록중 Dark
    private val techBgCircleDark = Color.parseColor("#E4C7FF") // 순회경비 기록중 Dark
    private val techBgPresDark = Color.parseColor("#FFE094") // 출석체크 요청됨 Dark
    private val techBgOffWorkDark = Color.parseColor("#BFBFBF") // 퇴근 등록됨 Dark
    private val techBgHolidayDark = Color.parseColor("#EC949F") // 휴무 Dark
    private val techBgWaitClockDark = Color.parseColor("#81CAE8") // 재출근 대기중 Dark
    private val techBgRefundClockDark = Color.parseColor("#F1F1F1") // 출근초과시 (공통)
    private val techBgPointClockDark = Color.parseColor("#F1F1F1") // 재출근 포인트시
    private val techBgResignationDark = Color.parseColor("#F1F1F1") // 퇴사됨

    /**
     * Light counterparts, chosen when isDark is false. Several equal the idle grey, so editing one
     * constant changes only the state it is named for.
     */
    private val techBgIdleLight = Color.parseColor("#F1F1F1") // 대기중 Light
    private val techBgClockLight = Color.parseColor("#EAFFF8") // 출근 등록중 Light
    private val techBgCircleLight = Color.parseColor("#FFFFFF") // 순회경비 기록중 Light
    private val techBgPresLight = Color.parseColor("#FFEBE4") // 출석체크 요청됨 Light
    private val techBgOffWorkLight = Color.parseColor("#BFBFBF") // 퇴근 등록됨 Light
    private val techBgHolidayLight = Color.parseColor("#EC949F") // 휴무 Light
    private val techBgWaitClockLight = Color.parseColor("#EAEAFF") // 재출근 대기중 Light
    private val techBgRefundClockLight = Color.parseColor("#F1F1F1") // 출근초과시
    private val techBgPointClockLight = Color.parseColor("#F1F1F1") // 재출근 포인트시
    private val techBgResignationLight = Color.parseColor("#F1F1F1") // 퇴사됨

    // Fill
    private val techCenterBgDefault = Color.parseColor("#9B9B9B")
    /**
     * Center badge fills, read only by techCenterBg. That method never consults ThemesUtil, so
     * these values are the only source for the badge color.
     */
    private val techCenterBgIdleDark = Color.parseColor("#9B9B9B")
    /**
     * Eight-digit hex is ARGB: the leading 1A is alpha 26 of 255, about 10 percent opacity, so
     * this black shows as a faint tint over whatever lies beneath.
     */
    private val techCenterBgClockDark = Color.parseColor("#1A000000")
    private val techCenterBgCircleDark = Color.parseColor("#E4C7FF")
    private val techCenterBgPresDark = Color.parseColor("#FFE094")
    private val techCenterBgOffWorkDark = Color.parseColor("#9B9B9B")
    private val techCenterBgHolidayDark = Color.parseColor("#9B9B9B")
    private val techCenterBgWaitClockDark = Color.parseColor("#1A000000")
    private val techCenterBgRefundClockDark = Color.parseColor("#9B9B9B")
    private val techCenterBgPointClockDark = Color.parseColor("#9B9B9B")
    private val techCenterBgResignationDark = Color.parseColor("#9B9B9B")

    private val techCenterBgIdleLight = Color.parseColor("#9B9B9B")
    private val techCenterBgClockLight = Color.parseColor("#1A000000")
    private val techCenterBgCircleLight = Color.parseColor("#9A9A9A")
    /**
     * The same 1A alpha applied to a grey gives a translucent grey, unlike the opaque #9A9A9A used
     * for the circle state just above.
     */
    private val techCenterBgPresLight = Color.parseColor("#1A9A9A9A")
    private val techCenterBgOffWorkLight = Color.parseColor("#9B9B9B")
    private val techCenterBgHolidayLight = Color.parseColor("#9B9B9B")
    private val techCenterBgWaitClockLight = Color.parseColor("#1A9A9A9A")
    private val techCenterBgRefundClockLight = Color.parseColor("#9B9B9B")
    private val techCenterBgPointClockLight = Color.parseColor("#1A000000")
    private val techCenterBgResignationLight = Color.parseColor("#9B9B9B")

    // Center 영역 글자
    private val techCenterTxtColorDefault = Color.parseColor("#9B9B9B") // 대기중 Default
    /**
     * Center text palette for techCenterTxtColor, which lets a custom font color override every
     * state, including 3 to 6.
     */
    private val techCenterTxtColorIdleDark = Color.parseColor("#9B9B9B") // 대기중 dark
    private val techCenterTxtColorClockDark = Color.parseColor("#FFFFFF") // 출근 등록됨 Dark
    private val techCenterTxtColorCircleDark = Color.parseColor("#9013FE") // 순회경비 기록중 Dark
    private val techCenterTxtColorPresDark = Color.parseColor("#F5A623") // 출석체크 요청됨 Dark
    private val techCenterTxtColorOffWorkDark = Color.parseColor("#9B9B9B") // 퇴근 등록됨 Dark
    private val techCenterTxtColorHolidayDark = Color.parseColor("#9B9B9B") // 휴무 Dark
    private val techCenterTxtColorWaitClockDark = Color.parseColor("#FFFFFF") // 재출근 대기중 Dark
    private val techCenterTxtColorRefundClockDark = Color.parseColor("#9B9B9B") // 출근초과시
    private val techCenterTxtColorPointClockDark = Color.parseColor("#9B9B9B") // 재출근 포인트시
    private val techCenterTxtColorResignationDark = Color.parseColor("#9B9B9B") // 퇴사됨

    private val techCenterTxtColorIdleLight = Color.parseColor("#9B9B9B") // 대기중 Light
    /**
     * In light mode every center text entry is the same grey except the circle state, which is
     * darker.
     */
    private val techCenterTxtColorClockLight = Color.parseColor("#9B9B9B") // 출근 등록됨 Light
    private val techCenterTxtColorCircleLight = Color.parseColor("#4A4A4A") // 순회경비 기록중 Light
    private val techCenterTxtColorPresLight = Color.parseColor("#9B9B9B") // 출석체크 요청됨 Light
    private val techCenterTxtColorOffWorkLight = Color.parseColor("#9B9B9B") // 퇴근 등록됨 Light
    private val techCenterTxtColorHolidayLight = Color.parseColor("#9B9B9B") // 휴무 Light
    private val techCenterTxtColorWaitClockLight = Color.parseColor("#9B9B9B") // 재출근 대기중 Light
    private val techCenterTxtColorRefundClockLight = Color.parseColor("#9B9B9B") // 출근초과시
    private val techCenterTxtColorPointClockLight = Color.parseColor("#9B9B9B") // 재출근 포인트시
    private val techCenterTxtColorResignationLight = Color.parseColor("#9B9B9B") // 퇴사됨

    // Classic 영역 글자
    private val techClassicTxtColorDefault = Color.parseColor("#9B9B9B") // 대기중 Default
    /**
     * Classic text palette. For states 3 to 6, techClassicTxtColor returns these entries directly
     * and ignores any custom font color, so there they are final.
     */
    private val techClassicTxtColorIdleDark = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorClockDark = Color.parseColor("#FFFFFF")
    private val techClassicTxtColorCircleDark = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorPresDark = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorOffWorkDark = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorHolidayDark = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorWaitClockDark = Color.parseColor("#FFFFFF")
    private val techClassicTxtColorRefundClockDark = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorPointClockDark = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorResignationDark = Color.parseColor("#9B9B9B")

    /**
     * Every light classic entry is the same grey; on the dark side only Clock and WaitClock
     * differ, being white.
     */
    private val techClassicTxtColorIdleLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorClockLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorCircleLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorPresLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorOffWorkLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorHolidayLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorWaitClockLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorRefundClockLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorPointClockLight = Color.parseColor("#9B9B9B")
    private val techClassicTxtColorResignationLight = Color.parseColor("#9B9B9B")

    // Status 영역 글자
    private val techStatusTxtDefault = Color.parseColor("#9B9B9B") // 대기중 Default
    /**
     * Status text palette for techStatusTxt. Dark mode uses one value per state, while light mode
     * for states 2 and 7 is further split by cState and duration using the extra entries below.
     */
    private val techStatusTxtIdleDark = Color.parseColor("#9B9B9B")
    private val techStatusTxtClockDark = Color.parseColor("#FFFFFF")
    private val techStatusTxtCircleDark = Color.parseColor("#9013FE")
    private val techStatusTxtPresDark = Color.parseColor("#F5A623")
    private val techStatusTxtOffWorkDark = Color.parseColor("#4A4A4A")
    private val techStatusTxtHolidayDark = Color.parseColor("#D0021B")
    private val techStatusTxtWaitClockDark = Color.parseColor("#FFFFFF")
    private val techStatusTxtRefundClockDark = Color.parseColor("#9B9B9B")
    private val techStatusTxtPointClockDark = Color.parseColor("#9B9B9B")
    private val techStatusTxtResignationDark = Color.parseColor("#9B9B9B")

    private val techStatusTxtIdleLight = Color.parseColor("#9B9B9B")
    private val techStatusTxtClockLight = Color.parseColor("#9B9B9B")
    /**
     * Light-only variants for state 2: Wait when cState is 2, Remain when cState is 3 and duration
     * is positive, and Timeout when cState is 3 and duration is zero or negative.
     */
    private val techStatusTxtClockWaitLight = Color.parseColor("#2274D4")
    private val techStatusTxtClockRemainLight = Color.parseColor("#417505")
    private val techStatusTxtClockTimeoutLight = Color.parseColor("#D0021B")
    private val techStatusTxtCircleLight = Color.parseColor("#9013FE")
    private val techStatusTxtPresLight = Color.parseColor("#F5A623")
    private val techStatusTxtOffWorkLight = Color.parseColor("#4A4A4A")
    private val techStatusTxtHolidayLight = Color.parseColor("#D0021B")
    private val techStatusTxtWaitClockLight = Color.parseColor("#9B9B9B")
    /**
     * The same three-way split for state 7. techStatusTxtWaitClockLight covers any cState other
     * than 2 or 3.
     */
    private val techStatusTxtWaitClockWaitLight = Color.parseColor("#2274D4")
    private val techStatusTxtWaitClockRemainLight = Color.parseColor("#417505")
    private val techStatusTxtWaitClockTimeoutLight = Color.parseColor("#D0021B")
    private val techStatusTxtRefundClockLight = Color.parseColor("#9B9B9B")
    private val techStatusTxtPointClockLight = Color.parseColor("#9B9B9B")
    private val techStatusTxtResignationLight = Color.parseColor("#9B9B9B")

    // Clock 영역 글자
    private val techClockTxtColorDefault = Color.parseColor("#9B9B9B") // 대기중 Default
    /**
     * Clock text palette: in dark mode every state from 2 to 10 is white and only idle and default
     * stay grey, while all light entries share one grey.
     */
    private val techClockTxtColorIdleDark = Color.parseColor("#9B9B9B")
    private val techClockTxtColorClockDark = Color.parseColor("#FFFFFF")
    private val techClockTxtColorCircleDark = Color.parseColor("#FFFFFF")
    private val techClockTxtColorPresDark = Color.parseColor("#FFFFFF")
    private val techClockTxtColorOffWorkDark = Color.parseColor("#FFFFFF")
    private val techClockTxtColorHolidayDark = Color.parseColor("#FFFFFF")
    private val techClockTxtColorWaitClockDark = Color.parseColor("#FFFFFF")
    private val techClockTxtColorRefundClockDark = Color.parseColor("#FFFFFF")
    private val techClockTxtColorPointClockDark = Color.parseColor("#FFFFFF")
    private val techClockTxtColorResignationDark = Color.parseColor("#FFFFFF")

    private val techClockTxtColorIdleLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorClockLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorCircleLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorPresLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorOffWorkLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorHolidayLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorWaitClockLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorRefundClockLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorPointClockLight = Color.parseColor("#9B9B9B")
    private val techClockTxtColorResignationLight = Color.parseColor("#9B9B9B")

    // Code 영역 글자
    private val techCodeTxtColorDefault = Color.parseColor("#4A4A4A") // 대기중 Default
    /**
     * Code text palette. As with the classic one, techCodeTxtColor takes these values for states 3
     * to 6 without checking for a custom font color.
     */
    private val techCodeTxtColorIdleDark = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorClockDark = Color.parseColor("#FFFFFF")
    private val techCodeTxtColorCircleDark = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorPresDark = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorOffWorkDark = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorHolidayDark = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorWaitClockDark = Color.parseColor("#FFFFFF")
    private val techCodeTxtColorRefundClockDark = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorPointClockDark = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorResignationDark = Color.parseColor("#4A4A4A")

    private val techCodeTxtColorIdleLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorClockLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorCircleLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorPresLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorOffWorkLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorHolidayLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorWaitClockLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorRefundClockLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorPointClockLight = Color.parseColor("#4A4A4A")
    private val techCodeTxtColorResignationLight = Color.parseColor("#4A4A4A")

    // 상태별 배경 drawable 리턴
    fun techBg(isDark: Boolean, state:Int?, clockType:Int?): Drawable {
        // A new instance is made on each call, so a caller can mutate or tint it without affecting
        // drawables handed to other views.
        val drawable = GradientDrawable()
        val corner = 2.dp.toFloat()
        val customBg = ThemesUtil.shared().techBg(state)
        when (state) {
            1 -> { // idle
                // The eight radii are four x/y pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so repeating corner rounds all four corners equally.
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgIdleDark else techBgIdleLight)
            }
            2 -> { // clock
                val customBgClockIn = ThemesUtil.shared().techBg(state, clockType)
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                // Example: state 2 in dark mode with a null clockType-specific lookup falls back
                // to techBgClockDark, while a non-null lookup result is used unchanged in either
                // mode.
                drawable.color = ColorStateList.valueOf(customBgClockIn ?: if (isDark) techBgClockDark else techBgClockLight)
            }

            3 -> { // circle
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(white)
                // setStroke takes its width in pixels, so the outline is a single pixel whatever
                // the screen density.
                drawable.setStroke(1, ColorStateList.valueOf(customBg ?: if (isDark) techBgCircleDark else techBgCircleLight)) // 순검중
            }

            4 -> { // 출석체크 요청
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                // White fill with a colored border. techBgColor reports white for this state so
                // that it matches this fill.
                drawable.color = ColorStateList.valueOf(white)
                drawable.setStroke(1, ColorStateList.valueOf(customBg ?: if (isDark) techBgPresDark else techBgPresLight))

            }

            5 -> { // 퇴근하기
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(white)
                drawable.setStroke(1, ColorStateList.valueOf(customBg ?: if (isDark) techBgOffWorkDark else techBgOffWorkLight))
            }

            6 -> { // 휴무중
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(white)
                drawable.setStroke(1, ColorStateList.valueOf(customBg ?: if (isDark) techBgHolidayDark else techBgHolidayLight)) // 휴무중
            }
            7 -> { // 재출근 대기중
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgWaitClockDark else techBgWaitClockLight)
            }

            8 -> { // 출근초과시
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgRefundClockDark else techBgRefundClockLight)
            }

            9 -> { // 재출근 포인트시
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgPointClockDark else techBgPointClockLight)
            }

            10 -> { // 퇴사됨
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgResignationDark else techBgResignationLight)
            }

            else -> {
                // Fallback for a null or unlisted state: there is no isDark branch, so both modes
                // get techBgDefault unless a custom color exists.
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: techBgDefault)
            }
        }
        return drawable
    }

    /**
     * Returns, as a plain int, the color the fill of techBg would use, for callers that need a
     * color rather than a drawable. For states 3 to 6 it returns white and ignores both custom and
     * palette colors, because techBg sends those only to the outline. Example: state 3, dark mode,
     * custom color present gives white here, while techBg fills white with the custom outline.
     */
    fun techBgColor(isDark: Boolean, state:Int?, clockType:Int?): Int {
        val customBg = ThemesUtil.shared().techBg(state)
        return when (state) {
            1 -> { // idle
                customBg ?: if (isDark) techBgIdleDark else techBgIdleLight
            }
            2 -> { // 출근등록
                // For state 2 the custom lookup is keyed by clockType as well, so different clock
                // types can carry different custom backgrounds.
                val customBgClockIn = ThemesUtil.shared().techBg(state, clockType)
                customBgClockIn ?: if (isDark) techBgClockDark else techBgClockLight
            }
            3 -> { // 순회경비 기록중
                white
            }
            4 -> { // 출석체크
                white
            }
            5 -> { // 퇴근하기
                white
            }
            6 -> { // 휴무중
                white
            }
            7 -> { // 재출근 대기중
                customBg ?: if (isDark) techBgWaitClockDark else techBgWaitClockLight
            }
            8 -> { // 출근초과
                customBg ?: if (isDark) techBgRefundClockDark else techBgRefundClockLight
            }
            9 -> { // 재출근포인트
                customBg ?: if (isDark) techBgPointClockDark else techBgPointClockLight
            }
            10 -> { // 퇴사됨
                customBg ?: if (isDark) techBgResignationDark else techBgResignationLight
            }
            else -> {
                // A null or unlisted state gives the custom color or techBgDefault with no
                // dark/light split, matching the fallback fill in techBg.
                customBg ?: techBgDefault
            }
        }
    }

    /**
     * Builds the bottom strip drawable. It picks colors the same way as techBg, but only the two
     * lower corners are rounded, and states 3 to 6 are filled solid with their state color instead
     * of drawn as an outline on white. A new GradientDrawable is returned on each call.
     */
    fun techBottomBg(isDark: Boolean, state:Int?, clockType:Int?): Drawable {
        val drawable = GradientDrawable()
        val corner = 2.dp.toFloat()
        val customBg = ThemesUtil.shared().techBg(state)
        when (state) {
            1 -> { // 대기중
                // The first four zeros square off top-left and top-right (one x/y pair each), and
                // the last four values round bottom-right and bottom-left.
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgIdleDark else techBgIdleLight)
            }
            2 -> { // 출근처리
                val customBgClockIn = ThemesUtil.shared().techBg(state, clockType)
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBgClockIn ?: if (isDark) techBgClockDark else techBgClockLight)
            }
            3 -> { // 순회경비기록중
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                // Unlike techBg, here the state color becomes the fill, so the strip is a solid
                // band for states that get only an outline in techBg.
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgCircleDark else techBgCircleLight) // 순검중
            }
            4 -> { // 출석체크 요청됨
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgPresDark else techBgPresLight)
            }
            5 -> { // 퇴근하기
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgOffWorkDark else techBgOffWorkLight)
            }
            6 -> { // 휴무중
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgHolidayDark else techBgHolidayLight) // 휴무중
            }
            7 -> {
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgWaitClockDark else techBgWaitClockLight) // 재출근 대기중
            }

            8 -> { // 출근초과시
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgRefundClockDark else techBgRefundClockLight)
            }

            9 -> { // 재출근 포인트시
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgPointClockDark else techBgPointClockLight)
            }

            10 -> { // 퇴사됨
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(customBg ?: if (isDark) techBgResignationDark else techBgResignationLight)
            }
            else -> {
                drawable.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)
                // A null or unlisted state gets the custom color or techBgDefault, with the same
                // corner shape as the listed states.
                drawable.color = ColorStateList.valueOf(customBg ?: techBgDefault)
            }
        }
        return drawable
    }
    /**
     * Builds the center badge drawable with a 9.dp radius on all four corners. It takes no
     * clockType and makes no ThemesUtil lookup, so its color depends only on state and isDark, and
     * a null or unknown state gets techCenterBgDefault in both modes.
     */
    fun techCenterBg(isDark: Boolean, state:Int?): Drawable {
        val drawable = GradientDrawable()
        val corner = 9.dp.toFloat()
        when (state) {
            1 -> { // idle
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgIdleDark else techCenterBgIdleLight)
            }
            2 -> {
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                // For state 2 both modes end up with the same translucent black tint, because the
                // Dark and Light constants hold equal values.
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgClockDark else techCenterBgClockLight)
            }
            3 -> { // 순회경비기록중
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgCircleDark else techCenterBgCircleLight)
            }
            4 -> { // 출석체크 요청됨
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgPresDark else techCenterBgPresLight)
            }
            5 -> { // 퇴근하기
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgOffWorkDark else techCenterBgOffWorkLight)
            }
            6 -> { // 휴무중
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgHolidayDark else techCenterBgHolidayLight)
            }
            7 -> { // 재출근 대기 중
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgWaitClockDark else techCenterBgWaitClockLight)
            }

            8 -> { // 출근초과되었을 때
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgRefundClockDark else techCenterBgRefundClockLight)
            }

            9 -> { // 재출근 포인트시
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgPointClockDark else techCenterBgPointClockLight)
            }

            10 -> { // 퇴사됨
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(if (isDark) techCenterBgResignationDark else techCenterBgResignationLight)
            }
            else -> {
                drawable.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
                drawable.color = ColorStateList.valueOf(techCenterBgDefault)
            }
        }
        return drawable
    }

    /**
     * Text color for the center area. The custom font value for the state, passed through getOe,
     * is used whenever that chain is non-null; otherwise the method returns the Dark or Light
     * palette entry. Every state, including 3 to 6, honors the custom value, and state 2 uses the
     * clockType-aware lookup instead of the plain one.
     */
    fun techCenterTxtColor(isDark: Boolean, state:Int?, clockType:Int?): Int {
        val customTextColor = ThemesUtil.shared().techFont(state)
        return when (state) {
            1 -> { // 대기중 Default
                // With ?. a null custom font skips getOe, and the elvis operator then falls
                // through to the palette choice.
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorIdleDark else techCenterTxtColorIdleLight
            }
            2 -> { // 출근 등록됨
                val customTextColorClockIn = ThemesUtil.shared().techFont(state, clockType)
                // Example: state 2, isDark false, no clockType-specific custom font gives
                // techCenterTxtColorClockLight; with isDark true it gives white from
                // techCenterTxtColorClockDark.
                customTextColorClockIn?.getOe() ?: if (isDark) techCenterTxtColorClockDark else techCenterTxtColorClockLight
            }
            3 -> { // 순회경비 기록중
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorCircleDark else techCenterTxtColorCircleLight
            }
            4 -> { // 출석체크 요청
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorPresDark else techCenterTxtColorPresLight
            }
            5 -> { // 퇴근하기
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorOffWorkDark else techCenterTxtColorOffWorkLight
            }
            6 -> { // 휴무중
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorHolidayDark else techCenterTxtColorHolidayLight
            }
            7 -> { // 재출근 대기중
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorWaitClockDark else techCenterTxtColorWaitClockLight
            }

            8 -> { // 출근초과
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorRefundClockDark else techCenterTxtColorRefundClockLight
            }

            9 -> { // 재출근 포인트시
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorPointClockDark else techCenterTxtColorPointClockLight
            }

            10 -> { // 퇴사됨
                customTextColor?.getOe() ?: if (isDark) techCenterTxtColorResignationDark else techCenterTxtColorResignationLight
            }
            else -> {
                // A null or unknown state still checks the custom font before falling back to the
                // shared default, which has no dark/light split.
                customTextColor?.getOe() ?: techCenterTxtColorDefault
            }
        }
    }

    /**
     * Text color for the classic area. States 1, 2 and 7 to 10 and the fallback prefer the custom
     * font value. States 3 to 6 skip it and return the palette directly, so a theme cannot recolor
     * classic text for those states even though the techFont lookup runs first on every call.
     */
    fun techClassicTxtColor(isDark: Boolean, state:Int?, clockType:Int?): Int {
        val customTextColor = ThemesUtil.shared().techFont(state)
        return when (state) {
            1 -> { // 대기중 Default
                customTextColor?.getOe() ?: if (isDark) techClassicTxtColorIdleDark else techClassicTxtColorIdleLight
            }
            2 -> { // 출근 등록됨
                val customTextColorClockIn = ThemesUtil.shared().techFont(state, clockType)
                customTextColorClockIn?.getOe() ?: if (isDark) techClassicTxtColorClockDark else techClassicTxtColorClockLight
            }
            3 -> { // 순회경비 기록중
                // There is no custom check here: the result is the palette grey even when
                // ThemesUtil has a font color for state 3.
                if (isDark) techClassicTxtColorCircleDark else techClassicTxtColorCircleLight
            }
            4 -> { // 출석체크 요청
                if (isDark) techClassicTxtColorPresDark else techClassicTxtColorPresLight
            }
            5 -> { // 퇴근하기
                if (isDark) techClassicTxtColorOffWorkDark else techClassicTxtColorOffWorkLight
            }
            6 -> { // 휴무중
                if (isDark) techClassicTxtColorHolidayDark else techClassicTxtColorHolidayLight
            }
            7 -> { // 재출근 대기중
                customTextColor?.getOe() ?: if (isDark) techClassicTxtColorWaitClockDark else techClassicTxtColorWaitClockLight
            }

            8 -> { // 출근초과
                customTextColor?.getOe() ?: if (isDark) techClassicTxtColorRefundClockDark else techClassicTxtColorRefundClockLight
            }

            9 -> { // 재출근 포인트시
                customTextColor?.getOe() ?: if (isDark) techClassicTxtColorPointClockDark else techClassicTxtColorPointClockLight
            }

            10 -> { // 퇴사됨
                customTextColor?.getOe() ?: if (isDark) techClassicTxtColorResignationDark else techClassicTxtColorResignationLight
            }
            else -> {
                customTextColor?.getOe() ?: techClassicTxtColorDefault
            }
        }
    }

    /**
     * Text color for the status line. A custom font color, when present, wins over everything
     * else, including the cState and duration logic. Without one, dark mode picks one color per
     * state, while light mode for states 2 and 7 uses cState and duration to choose a wait,
     * remaining or timed-out color. duration is only compared with zero, so its unit does not
     * affect the result.
     */
    fun techStatusTxt(isDark: Boolean, state:Int?, cState:Int?, duration:Int, clockType:Int?): Int {
        val customTextColor = ThemesUtil.shared().techFont(state)
        return when (state) {
            1 -> { // 대기중 Default
                customTextColor?.getOe() ?: if (isDark) techStatusTxtIdleDark else techStatusTxtIdleLight
            }
            2 -> { // 출근 등록됨
                val customTextColorClockIn = ThemesUtil.shared().techFont(state, clockType)
                // The nested if-else parses as: dark gives the Dark color; otherwise cState 2
                // gives Wait; otherwise cState 3 gives Remain when duration > 0 and Timeout when
                // it is not, because the inner if takes the nearer else; otherwise the last branch
                // applies. Example: isDark false, cState 3, duration 0 gives
                // techStatusTxtClockTimeoutLight.
                customTextColorClockIn?.getOe() ?: if (isDark) techStatusTxtClockDark else if (cState == 2) techStatusTxtClockWaitLight else if (cState == 3) if(duration > 0) techStatusTxtClockRemainLight else techStatusTxtClockTimeoutLight else techClockTxtColorClockLight
            }
            3 -> { // 순회경비 기록중
                customTextColor?.getOe() ?: if (isDark) techStatusTxtCircleDark else techStatusTxtCircleLight
            }
            4 -> { // 출석체크 요청
                customTextColor?.getOe() ?: if (isDark) techStatusTxtPresDark else techStatusTxtPresLight
            }
            5 -> { // 퇴근하기
                customTextColor?.getOe() ?: if (isDark) techStatusTxtOffWorkDark else techStatusTxtOffWorkLight
            }
            6 -> { // 휴무중
                customTextColor?.getOe() ?: if (isDark) techStatusTxtHolidayDark else techStatusTxtHolidayLight
            }
            7 -> { // 재출근 대기중
                // State 7 has the same structure with the WaitClock variants. For example, isDark
                // false, cState 3, duration 12 gives techStatusTxtWaitClockRemainLight, and cState
                // 1 gives techStatusTxtWaitClockLight.
                customTextColor?.getOe() ?: if (isDark) techStatusTxtWaitClockDark else if (cState == 2) techStatusTxtWaitClockWaitLight else if (cState == 3) if(duration > 0) techStatusTxtWaitClockRemainLight else techStatusTxtWaitClockTimeoutLight else techStatusTxtWaitClockLight
            }

            8 -> { // 출근초과
                customTextColor?.getOe() ?: if (isDark) techStatusTxtRefundClockDark else techStatusTxtRefundClockLight
            }

            9 -> { // 재출근 포인트시
                customTextColor?.getOe() ?: if (isDark) techStatusTxtPointClockDark else techStatusTxtPointClockLight
            }

            10 -> { // 퇴사됨
                customTextColor?.getOe() ?: if (isDark) techStatusTxtResignationDark else techStatusTxtResignationLight
            }
            else -> {
                // A null or unknown state gets the custom font or techStatusTxtDefault, and cState
                // and duration are not consulted.
                customTextColor?.getOe() ?: techStatusTxtDefault
            }
        }
    }

    /**
     * Text color for the clock area. Every state, including 3 to 6, honors a custom font value,
     * with state 2 using the clockType lookup. Without one, dark mode returns white for states 2
     * to 10 and grey for idle and unknown states, while light mode returns grey throughout.
     */
    fun techClockTxtColor(isDark: Boolean, state:Int?, clockType:Int?): Int {
        val customTextColor = ThemesUtil.shared().techFont(state)
        return when (state) {
            1 -> { // 대기중 Default
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorIdleDark else techClockTxtColorIdleLight
            }
            2 -> { // 출근 등록됨
                val customTextColorClockIn = ThemesUtil.shared().techFont(state, clockType)
                customTextColorClockIn?.getOe() ?: if (isDark) techClockTxtColorClockDark else techClockTxtColorClockLight
            }
            3 -> { // 순회경비 기록중
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorCircleDark else techClockTxtColorCircleLight
            }
            4 -> { // 출석체크 요청
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorPresDark else techClockTxtColorPresLight
            }
            5 -> { // 퇴근하기
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorOffWorkDark else techClockTxtColorOffWorkLight
            }
            6 -> { // 휴무중
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorHolidayDark else techClockTxtColorHolidayLight
            }
            7 -> { // 재출근 대기중
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorWaitClockDark else techClockTxtColorWaitClockLight
            }

            8 -> { // 출근초과
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorRefundClockDark else techClockTxtColorRefundClockLight
            }

            9 -> { // 재출근 포인트시
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorPointClockDark else techClockTxtColorPointClockLight
            }

            10 -> { // 퇴사됨
                customTextColor?.getOe() ?: if (isDark) techClockTxtColorResignationDark else techClockTxtColorResignationLight
            }
            else -> {
                // A null or unlisted state gets techClockTxtColorDefault in both modes unless a
                // custom font color exists.
                customTextColor?.getOe() ?: techClockTxtColorDefault
            }
        }
    }

    /**
     * Text color for the code area, with the same shape as techClassicTxtColor: custom font first
     * for states 1, 2, 7 to 10 and unknown states, and palette only for states 3 to 6. Without
     * custom colors the result is the same dark grey in every case except states 2 and 7 in dark
     * mode, which give white.
     */
    fun techCodeTxtColor(isDark: Boolean, state:Int?, clockType:Int?): Int {
        val customTextColor = ThemesUtil.shared().techFont(state)
        return when (state) {
            1 -> { // 대기중 Default
                customTextColor?.getOe() ?: if (isDark) techCodeTxtColorIdleDark else techCodeTxtColorIdleLight
            }
            2 -> { // 출근 등록됨
                val customTextColorClockIn = ThemesUtil.shared().techFont(state, clockType)
                customTextColorClockIn?.getOe() ?: if (isDark) techCodeTxtColorClockDark else techCodeTxtColorClockLight
            }
            3 -> { // 순회경비 기록중
                // Palette only: a custom font color for state 3 is not applied to code text.
                if (isDark) techCodeTxtColorCircleDark else techCodeTxtColorCircleLight
            }
            4 -> { // 출석체크 요청
                if (isDark) techCodeTxtColorPresDark else techCodeTxtColorPresLight
            }
            5 -> { // 퇴근하기
                if (isDark) techCodeTxtColorOffWorkDark else techCodeTxtColorOffWorkLight
            }
            6 -> { // 휴무중
                if (isDark) techCodeTxtColorHolidayDark else techCodeTxtColorHolidayLight
            }
            7 -> { // 재출근 대기중
                customTextColor?.getOe() ?: if (isDark) techCodeTxtColorWaitClockDark else techCodeTxtColorWaitClockLight
            }

            8 -> { // 출근초과
                customTextColor?.getOe() ?: if (isDark) techCodeTxtColorRefundClockDark else techCodeTxtColorRefundClockLight
            }

            9 -> { // 재출근 포인트시
                customTextColor?.getOe() ?: if (isDark) techCodeTxtColorPointClockDark else techCodeTxtColorPointClockLight
            }

            10 -> { // 퇴사됨
                customTextColor?.getOe() ?: if (isDark) techCodeTxtColorResignationDark else techCodeTxtColorResignationLight
            }
            else -> {
                customTextColor?.getOe() ?: techCodeTxtColorDefault
            }
        }
    }
}
