package com.torvivo.www.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * Turns a Parcelable into bytes and back, to carry it where only plain data goes, such as the
 * extras of an alarm's PendingIntent (which the system may not be able to unparcel).
 */
object ParcelablesUtil {
    /** The Parcelable's bytes. */
    fun toByteArray(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        try {
            parcelable.writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }

    /** A Parcel positioned at the start of bytes; the caller recycles it. */
    fun toParcel(bytes: ByteArray): Parcel = Parcel.obtain().apply {
        unmarshall(bytes, 0, bytes.size)
        setDataPosition(0)
    }

    /** Rebuilds the object that toByteArray wrote, with the class's CREATOR. */
    fun <T> toParcelable(bytes: ByteArray, creator: Parcelable.Creator<T>): T {
        val parcel = toParcel(bytes)
        try {
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
