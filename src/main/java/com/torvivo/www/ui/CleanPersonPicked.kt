/*
 * Person-picker callback that runs the clean action with the picked person's code as operator.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.RetDataPerson

// 选中清房人后，以其编码执行清房
internal class CleanPersonPicked(
    private val clean: (operator: String?) -> Unit,
) : (RetDataPerson) -> Unit {
    override fun invoke(person: RetDataPerson) = clean(person.code)
}
