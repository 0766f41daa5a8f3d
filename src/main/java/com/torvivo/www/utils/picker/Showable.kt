package com.torvivo.www.utils.picker

/**
 * An item that a wheel picker (pickerWheel) can list: the wheel shows each item's toString(), so
 * an implementing model returns its display name there.
 */
interface Showable
