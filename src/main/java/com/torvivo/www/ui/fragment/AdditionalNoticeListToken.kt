package com.torvivo.www.ui.fragment

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ui.model.AdditionalNoticeInfo

/**
 * Subclassing keeps the List<AdditionalNoticeInfo> type, so Gson can read the extra-item notices
 * of a socket reply.
 */
class AdditionalNoticeListToken : TypeToken<List<AdditionalNoticeInfo>>()
