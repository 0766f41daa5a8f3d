/*
 * Binds one frozen-period row's text. Type 1 shows the accumulated frozen time; any other type
 * shows start and end as MM-dd HH:mm plus getDuration(), and every text ends with an apostrophe.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.HandFrozenModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate
import com.saas.xyu.R

internal val HandFrozenItemBinder = { holder: EasyHolder<HandFrozenModel> ->
  holder.onHasItem {
    holder.setText(
      R.id.text_hand_deposit,
      (if (this.type == 1) "累计冻结：${this.totalTime}" else "${
        formatDate("MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", this.sTime.oe))
      } 至 ${
        formatDate("MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", this.eTime.oe))
      } 冻结${this.getDuration()}") + "'"
    )
  }
}
