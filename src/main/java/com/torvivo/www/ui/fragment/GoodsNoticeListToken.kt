package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ui.model.GoodsNoticeInfo

/**
 * Subclassing keeps the List<GoodsNoticeInfo> type, so Gson can read the goods notices of a
 * socket reply.
 */
class GoodsNoticeListToken : TypeToken<List<GoodsNoticeInfo>>()
