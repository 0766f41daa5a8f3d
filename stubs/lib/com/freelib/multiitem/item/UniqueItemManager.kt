// Stand-in for the unserved MultiItem library (com.freelib.multiitem): an item that brings its own
// row manager, so that its rows are made and filled by that manager alone.
package com.freelib.multiitem.item

import com.freelib.multiitem.adapter.holder.BaseViewHolderManager

class UniqueItemManager(val viewHolderManager: BaseViewHolderManager<UniqueItemManager>)
