/*
 * A predicate that matches a PackageModel with the same id as the holder's current item and the
 * given sIndex.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.utils.EasyHolder

class SIndexMatcher(
    private val holder: EasyHolder<PackageModel>,
    private val sIndex: Int
) : (PackageModel) -> Boolean {
    override fun invoke(model: PackageModel): Boolean {
        return model.id == holder.item?.id && model.sIndex == sIndex
    }
}
