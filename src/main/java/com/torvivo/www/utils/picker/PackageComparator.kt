package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PackageModel

/**
 * Orders the package offers of one group: offers of the same package stay together (by package
 * id) in the order of their index, offers without an index last.
 */
class PackageComparator : Comparator<PackageModel> {
    override fun compare(o1: PackageModel, o2: PackageModel): Int {
        val byId = compareValues(o1.id, o2.id)
        if (byId != 0) return byId
        return compareValues(o1.sIndex ?: Int.MAX_VALUE, o2.sIndex ?: Int.MAX_VALUE)
    }
}
