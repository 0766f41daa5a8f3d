/*
 * Maps a numeric status code and a dark/light flag to colors, rounded background drawables and an
 * icon resource for a hand room view. One lazily created instance parses every color string once,
 * when it is built, into private fields. Each public method switches on status: codes 1 to 8 pick
 * the Dark or Light field for that state, and any other code returns a Default field that ignores
 * isDark. The two drawable methods build a new GradientDrawable on every call, with all corners
 * rounded by one radius. The methods only read fields, so they can be called in any order.
 */
package com.torvivo.www.themes

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.torvivo.www.R
import com.torvivo.www.utils.getDp

/**
 * Holds only immutable Int color fields, so the single shared instance can be read from any thread
 * once it is built.
 */
class ThemeHandUtil {

    /**
     * Lazy singleton with double-checked locking, so the color strings are parsed at most once per
     * process.
     */
    companion object {
        /**
         * Volatile makes the write of a newly built instance visible to threads that read the
         * field without taking the lock.
         */
        @Volatile
        private var shared: ThemeHandUtil? = null
        /**
         * JvmStatic lets Java callers write ThemeHandUtil.shared() without going through the
         * Companion object.
         */
        @JvmStatic
        fun shared() = shared ?: synchronized(this) { shared ?: ThemeHandUtil().also { shared = it } }
    }

//    Hand Room Background
    private val handBgDefault = Color.parseColor("#F1F1F1")
    /**
     * Dark room backgrounds: idle uses the same string as the default, and states 2 to 8 all share
     * one other string, so only idle looks different.
     */
    private val handBgIdleDark = Color.parseColor("#F1F1F1")
    private val handBgOccupationDark = Color.parseColor("#6FD0C1")
    private val handBgDeactivateDark = Color.parseColor("#6FD0C1")
    private val handBgKeepCardsDark = Color.parseColor("#6FD0C1")
    private val handBgLockingDark = Color.parseColor("#6FD0C1")
    private val handBgPreTimeOutDark = Color.parseColor("#6FD0C1")
    private val handBgTimeOutDark = Color.parseColor("#6FD0C1")
    private val handBgOverConsumeDark = Color.parseColor("#6FD0C1")
    /**
     * Light room backgrounds follow the same split: idle equals the default, and states 2 to 8
     * share one string that differs from the dark one.
     */
    private val handBgIdleLight = Color.parseColor("#F1F1F1")
    private val handBgOccupationLight = Color.parseColor("#EAFFF8")
    private val handBgDeactivateLight = Color.parseColor("#EAFFF8")
    private val handBgKeepCardsLight = Color.parseColor("#EAFFF8")
    private val handBgLockingLight = Color.parseColor("#EAFFF8")
    private val handBgPreTimeOutLight = Color.parseColor("#EAFFF8")
    private val handBgTimeOutLight = Color.parseColor("#EAFFF8")
    private val handBgOverConsumeLight = Color.parseColor("#EAFFF8")
//    Hand Room Amount Background
    private val handAmountBgDefault = Color.parseColor("#F1F1F1")
    /**
     * Dark amount backgrounds: idle equals the default, and states 2 to 8 share one string.
     */
    private val handAmountBgIdleDark = Color.parseColor("#F1F1F1")
    private val handAmountBgOccupationDark = Color.parseColor("#2DADB1")
    private val handAmountBgDeactivateDark = Color.parseColor("#2DADB1")
    private val handAmountBgKeepCardsDark = Color.parseColor("#2DADB1")
    private val handAmountBgLockingDark = Color.parseColor("#2DADB1")
    private val handAmountBgPreTimeOutDark = Color.parseColor("#2DADB1")
    private val handAmountBgTimeOutDark = Color.parseColor("#2DADB1")
    private val handAmountBgOverConsumeDark = Color.parseColor("#2DADB1")
    /**
     * Light amount backgrounds: idle equals the default, and states 2 to 8 share a lighter string
     * than the dark set.
     */
    private val handAmountBgIdleLight = Color.parseColor("#F1F1F1")
    private val handAmountBgOccupationLight = Color.parseColor("#CEFAE8")
    private val handAmountBgDeactivateLight = Color.parseColor("#CEFAE8")
    private val handAmountBgKeepCardsLight = Color.parseColor("#CEFAE8")
    private val handAmountBgLockingLight = Color.parseColor("#CEFAE8")
    private val handAmountBgPreTimeOutLight = Color.parseColor("#CEFAE8")
    private val handAmountBgTimeOutLight = Color.parseColor("#CEFAE8")
    private val handAmountBgOverConsumeLight = Color.parseColor("#CEFAE8")
//    Hand Room Status Text
    private val handStatusTxtDefault = Color.parseColor("#4A4A4A")
    /**
     * Status text uses three values in both themes: idle and pre-timeout (6) match the default,
     * occupation through locking (2 to 5) share one, and timeout (7) and over-consume (8) share
     * another. The dark and light lists are identical, so isDark has no effect on status text.
     */
    private val handStatusTxtIdleDark = Color.parseColor("#4A4A4A")
    private val handStatusTxtOccupationDark = Color.parseColor("#13B880")
    private val handStatusTxtDeactivateDark = Color.parseColor("#13B880")
    private val handStatusTxtKeepCardsDark = Color.parseColor("#13B880")
    private val handStatusTxtLockingDark = Color.parseColor("#13B880")
    private val handStatusTxtPreTimeOutDark = Color.parseColor("#4A4A4A")
    private val handStatusTxtTimeOutDark = Color.parseColor("#FF0000")
    private val handStatusTxtOverConsumeDark = Color.parseColor("#FF0000")
    private val handStatusTxtIdleLight = Color.parseColor("#4A4A4A")
    private val handStatusTxtOccupationLight = Color.parseColor("#13B880")
    private val handStatusTxtDeactivateLight = Color.parseColor("#13B880")
    private val handStatusTxtKeepCardsLight = Color.parseColor("#13B880")
    private val handStatusTxtLockingLight = Color.parseColor("#13B880")
    private val handStatusTxtPreTimeOutLight = Color.parseColor("#4A4A4A")
    private val handStatusTxtTimeOutLight = Color.parseColor("#FF0000")
    private val handStatusTxtOverConsumeLight = Color.parseColor("#FF0000")
//    Hand Room Amount Text
    private val handAmountTxtDefault = Color.parseColor("#4A4A4A")
    /**
     * In dark mode the amount text is one value for every state, 1 to 8, and it differs from the
     * default.
     */
    private val handAmountTxtIdleDark = Color.parseColor("#FFFFFF")
    private val handAmountTxtOccupationDark = Color.parseColor("#FFFFFF")
    private val handAmountTxtDeactivateDark = Color.parseColor("#FFFFFF")
    private val handAmountTxtKeepCardsDark = Color.parseColor("#FFFFFF")
    private val handAmountTxtLockingDark = Color.parseColor("#FFFFFF")
    private val handAmountTxtPreTimeOutDark = Color.parseColor("#FFFFFF")
    private val handAmountTxtTimeOutDark = Color.parseColor("#FFFFFF")
    private val handAmountTxtOverConsumeDark = Color.parseColor("#FFFFFF")
    /**
     * In light mode every state's amount text equals the default, so status has no effect on
     * amount text in light mode.
     */
    private val handAmountTxtIdleLight = Color.parseColor("#4A4A4A")
    private val handAmountTxtOccupationLight = Color.parseColor("#4A4A4A")
    private val handAmountTxtDeactivateLight = Color.parseColor("#4A4A4A")
    private val handAmountTxtKeepCardsLight = Color.parseColor("#4A4A4A")
    private val handAmountTxtLockingLight = Color.parseColor("#4A4A4A")
    private val handAmountTxtPreTimeOutLight = Color.parseColor("#4A4A4A")
    private val handAmountTxtTimeOutLight = Color.parseColor("#4A4A4A")
    private val handAmountTxtOverConsumeLight = Color.parseColor("#4A4A4A")
//    Hand Room Other Text
    private val handOtherTxtDefault = Color.parseColor("#4A4A4A")
    /**
     * Dark other-text is the default value for idle and a single other value for states 2 to 8.
     */
    private val handOtherTxtIdleDark = Color.parseColor("#4A4A4A")
    private val handOtherTxtOccupationDark = Color.parseColor("#FFFFFF")
    private val handOtherTxtDeactivateDark = Color.parseColor("#FFFFFF")
    private val handOtherTxtKeepCardsDark = Color.parseColor("#FFFFFF")
    private val handOtherTxtLockingDark = Color.parseColor("#FFFFFF")
    private val handOtherTxtPreTimeOutDark = Color.parseColor("#FFFFFF")
    private val handOtherTxtTimeOutDark = Color.parseColor("#FFFFFF")
    private val handOtherTxtOverConsumeDark = Color.parseColor("#FFFFFF")
    /**
     * Light other-text equals the default for every state.
     */
    private val handOtherTxtIdleLight = Color.parseColor("#4A4A4A")
    private val handOtherTxtOccupationLight = Color.parseColor("#4A4A4A")
    private val handOtherTxtDeactivateLight = Color.parseColor("#4A4A4A")
    private val handOtherTxtKeepCardsLight = Color.parseColor("#4A4A4A")
    private val handOtherTxtLockingLight = Color.parseColor("#4A4A4A")
    private val handOtherTxtPreTimeOutLight = Color.parseColor("#4A4A4A")
    private val handOtherTxtTimeOutLight = Color.parseColor("#4A4A4A")
    private val handOtherTxtOverConsumeLight = Color.parseColor("#4A4A4A")


    /**
     * Returns a rectangle rounded by the radius that getDp gives for 2, filled with the color for
     * status and theme. For example, handBg(true, 3) fills with handBgDeactivateDark, and
     * handBg(true, 0) fills with handBgDefault whatever the theme.
     */
    fun handBg(isDark: Boolean, status: Int): Drawable {
        // A new instance on each call means two views never share, or change, one drawable's
        // state.
        val drawable = GradientDrawable()
        // cornerRadii takes floats, so the Int that getDp returns is converted once and reused for
        // every corner.
        val dp2 = getDp(2).toFloat()
        when (status) {
            1 -> {
                // The eight values are x and y radius pairs for the top-left, top-right,
                // bottom-right and bottom-left corners, so every corner gets the same rounding.
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                // ColorStateList.valueOf gives a single-color list, so the fill stays the same in
                // every view state, such as pressed or disabled.
                drawable.setColor(ColorStateList.valueOf(if (isDark) handBgIdleDark else handBgIdleLight))
            }
            2 -> {
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handBgOccupationDark else handBgOccupationLight))
            }
            3 -> {
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handBgDeactivateDark else handBgDeactivateLight))
            }
            4 -> {
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handBgKeepCardsDark else handBgKeepCardsLight))
            }
            5 -> {
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handBgLockingDark else handBgLockingLight))
            }
            6 -> {
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handBgPreTimeOutDark else handBgPreTimeOutLight))
            }
            7 -> {
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handBgTimeOutDark else handBgTimeOutLight))
            }
            8 -> {
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handBgOverConsumeDark else handBgOverConsumeLight))
            }
            else -> {
                drawable.cornerRadii = floatArrayOf(dp2, dp2, dp2, dp2, dp2, dp2, dp2, dp2)
                // The fallback ignores isDark and always uses handBgDefault.
                drawable.setColor(ColorStateList.valueOf(handBgDefault))
            }
        }
        return drawable
    }

    /**
     * Works the same way as handBg, but with a radius from getDp(9) and the handAmountBg fields.
     * handAmountBg(false, 8) fills with handAmountBgOverConsumeLight, and status 9 falls back to
     * handAmountBgDefault.
     */
    fun handAmountBg(isDark: Boolean, status: Int): Drawable {
        val drawable = GradientDrawable()
        val dp9 = getDp(9).toFloat()
        when (status) {
            1 -> {
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handAmountBgIdleDark else handAmountBgIdleLight))
            }
            2 -> {
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handAmountBgOccupationDark else handAmountBgOccupationLight))
            }
            3 -> {
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handAmountBgDeactivateDark else handAmountBgDeactivateLight))
            }
            4 -> {
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handAmountBgKeepCardsDark else handAmountBgKeepCardsLight))
            }
            5 -> {
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handAmountBgLockingDark else handAmountBgLockingLight))
            }
            6 -> {
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handAmountBgPreTimeOutDark else handAmountBgPreTimeOutLight))
            }
            7 -> {
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handAmountBgTimeOutDark else handAmountBgTimeOutLight))
            }
            8 -> {
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(if (isDark) handAmountBgOverConsumeDark else handAmountBgOverConsumeLight))
            }
            else -> {
                // Unknown codes keep the same 9-radius shape and use the theme-independent default
                // fill.
                drawable.cornerRadii = floatArrayOf(dp9, dp9, dp9, dp9, dp9, dp9, dp9, dp9)
                drawable.setColor(ColorStateList.valueOf(handAmountBgDefault))
            }
        }
        return drawable
    }

    /**
     * Returns a packed ARGB color Int, ready for a text color setter, not a resource id. For
     * example, status 7 gives the timeout value in either theme, and 42 gives
     * handStatusTxtDefault.
     */
    fun handStatusTxtColor(isDark: Boolean, status: Int): Int {
        return when (status) {
            1 -> if (isDark) handStatusTxtIdleDark else handStatusTxtIdleLight
            2 -> if (isDark) handStatusTxtOccupationDark else handStatusTxtOccupationLight
            3 -> if (isDark) handStatusTxtDeactivateDark else handStatusTxtDeactivateLight
            4 -> if (isDark) handStatusTxtKeepCardsDark else handStatusTxtKeepCardsLight
            5 -> if (isDark) handStatusTxtLockingDark else handStatusTxtLockingLight
            6 -> if (isDark) handStatusTxtPreTimeOutDark else handStatusTxtPreTimeOutLight
            7 -> if (isDark) handStatusTxtTimeOutDark else handStatusTxtTimeOutLight
            8 -> if (isDark) handStatusTxtOverConsumeDark else handStatusTxtOverConsumeLight
            else -> handStatusTxtDefault
        }
    }

    /**
     * Follows the same status-to-field table as the other text methods. handOtherTxtColor(true, 2)
     * gives handOtherTxtOccupationDark, and the same call with false gives the value that matches
     * the default.
     */
    fun handOtherTxtColor(isDark: Boolean, status: Int): Int {
        return when (status) {
            1 -> if (isDark) handOtherTxtIdleDark else handOtherTxtIdleLight
            2 -> if (isDark) handOtherTxtOccupationDark else handOtherTxtOccupationLight
            3 -> if (isDark) handOtherTxtDeactivateDark else handOtherTxtDeactivateLight
            4 -> if (isDark) handOtherTxtKeepCardsDark else handOtherTxtKeepCardsLight
            5 -> if (isDark) handOtherTxtLockingDark else handOtherTxtLockingLight
            6 -> if (isDark) handOtherTxtPreTimeOutDark else handOtherTxtPreTimeOutLight
            7 -> if (isDark) handOtherTxtTimeOutDark else handOtherTxtTimeOutLight
            8 -> if (isDark) handOtherTxtOverConsumeDark else handOtherTxtOverConsumeLight
            else -> handOtherTxtDefault
        }
    }

    /**
     * Returns an ARGB Int in the same way. For any dark call with status 1 to 8 it gives the same
     * value, and for an unknown status it gives handAmountTxtDefault even when isDark is true.
     */
    fun handAmountTxtColor(isDark: Boolean, status: Int): Int {
        return when (status) {
            1 -> if (isDark) handAmountTxtIdleDark else handAmountTxtIdleLight
            2 -> if (isDark) handAmountTxtOccupationDark else handAmountTxtOccupationLight
            3 -> if (isDark) handAmountTxtDeactivateDark else handAmountTxtDeactivateLight
            4 -> if (isDark) handAmountTxtKeepCardsDark else handAmountTxtKeepCardsLight
            5 -> if (isDark) handAmountTxtLockingDark else handAmountTxtLockingLight
            6 -> if (isDark) handAmountTxtPreTimeOutDark else handAmountTxtPreTimeOutLight
            7 -> if (isDark) handAmountTxtTimeOutDark else handAmountTxtTimeOutLight
            8 -> if (isDark) handAmountTxtOverConsumeDark else handAmountTxtOverConsumeLight
            else -> handAmountTxtDefault
        }
    }

    /**
     * This is the only method that returns a resource id, a mipmap drawable reference, not a
     * color. The white icon is used only when isDark is true and status is 2 to 8. Idle (1) and
     * any unknown code always get the plain icon, even in dark mode.
     */
    fun handRoomImage(isDark: Boolean, status: Int): Int {
        return when (status) {
            2,3,4,5,6,7,8 -> if (isDark) R.mipmap.icon_hand_room_white else R.mipmap.icon_hand_room
            else -> R.mipmap.icon_hand_room
        }
    }


}
