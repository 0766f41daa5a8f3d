package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PackageModel

class SIndexComparator<T> : Comparator<PackageModel> {
    /**
     * Ascending by sIndex, so a lower index comes first.
     */
    override fun compare(o1: PackageModel, o2: PackageModel): Int {
        // packages without an index are sorted last
        return compareValues(o1.sIndex ?: Integer.MAX_VALUE, o2.sIndex ?: Integer.MAX_VALUE)
    }
}
