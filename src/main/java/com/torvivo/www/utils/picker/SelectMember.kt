package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberModel

/**
 * What the member editor hands back once the member was saved: the edited member.
 */
typealias SelectMember = (MemberModel?) -> Unit
