package com.torvivo.www.ui.fragment

/**
 * One row of the manager home's news marquee: type 1 is an on-clock notice (上钟提醒), any other
 * type a service notice (服务提醒); content is the text shown and time its HH:mm:ss time.
 */
class MsgModel(val type: Int, val content: String?, val time: String?)
