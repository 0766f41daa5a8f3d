package com.torvivo.www.ui

/**
 * The payment methods a QR or top-up payment can go through, by their names in the store's
 * payment list: cash, WeChat and Alipay.
 */
val PAYS: List<String> = listOf("现金", "微信", "支付宝")
