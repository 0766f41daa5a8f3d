package com.torvivo.www.utils.picker

/**
 * What the member picker was opened for: manage the member, recharge a card, or select a card for
 * settlement or transfer.
 */
enum class MemberOptType {
    MANAGER,
    RECHARGE,
    SELECTION
}
