package com.torvivo.www.utils.picker

/**
 * The batch operation the ticket-card picker performs: extend, void or restore tickets.
 */
enum class CardTicketOptType {
    /** 次卡延期 */
    delay,

    /** 次卡作废 */
    invalid,

    /** 次卡恢复 */
    resotore
}
