package com.torvivo.www.net.model

import com.torvivo.www.utils.getOe
import kotlin.math.min

/**
 * Donated consumes add 0. Any other consume with a ticket adds its own price, whatever the ticket
 * type. One without a ticket falls back to discMoney.getOe().
 */
val List<ResConsumeListModel.RetData.Consume>.total: Double
    get() {
        return sumOf {
            if (it.isDonate) 0.0
            else {
                it.ticket?.run {
                    if (listOf<Int?>(3, 4).contains(it.ticket?.ticketType)) it.price
                    else it.price
                } ?: it.discMoney.getOe()
            }
        }
    }


val List<ResConsumeListModel.RetData.Consume>.totalQuan: Double
    get() {
        // Only ticket types 1 and 2 count. A consume with no ticket has a null type, which is not
        // in the list, so it is skipped.
        return filter { listOf<Int?>(1, 2).contains(it.ticket?.ticketType) }
            .sumOf {
                // Takes the smaller of the two amounts. For example, ticket price 50 against price
                // 20 × count 3 = 60 adds 50.
                min(it.ticket?.price.getOe(), (it.price * it.count))
            }
    }

val List<ResConsumeListModel.RetData.Consume>.totalKa: Double
    get() {
        // Only consumes with ticket type 3 or 4 are summed, using price alone (count is not
        // applied). A consume without a ticket is left out.
        return filter { listOf<Int?>(3, 4).contains(it.ticket?.ticketType) }.sumOf { it.price }
    }
