/*
 * Supplies the Gson type token for parsing ActionConsumeUpdatePayment message bodies.
 */
package com.torvivo.www.ui

import com.google.gson.reflect.TypeToken
import com.torvivo.www.ActionConsumeUpdatePayment

internal class UpdatePaymentType : TypeToken<ActionConsumeUpdatePayment>()
