// Stand-in for the unserved AShadow library (com.mosect.ashadow): a rounded shape with a soft shadow
// around it, described by its Key (corner radii, fill colour, shadow reach and colour).
package com.mosect.ashadow

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

class RoundShadow(private val key: Key) {

    class Key {
        /** Eight corner radii, two (x, y) per corner from the top-left, clockwise. */
        var radii: FloatArray? = null
        var solidColor = Color.WHITE
        var shadowRadius = 0f
        var shadowColor = 0x33000000
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Draws the shape filling the bounds, with its shadow spreading outside them. */
    internal fun draw(canvas: Canvas, bounds: RectF) {
        val path = Path().apply { addRoundRect(bounds, key.radii ?: FloatArray(8), Path.Direction.CW) }
        paint.color = key.solidColor
        if (key.shadowRadius > 0f) paint.setShadowLayer(key.shadowRadius, 0f, 0f, key.shadowColor) else paint.clearShadowLayer()
        canvas.drawPath(path, paint)
    }
}
