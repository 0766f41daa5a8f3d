package com.torvivo.www.utils

/**
 * An entry of a paged list split into sections (EasyPagingSectionHolder): either a section's title
 * or a row under it.
 */
interface SectionModel {
    /** True for a section title, false for a row. */
    val isTitle: Boolean
}
