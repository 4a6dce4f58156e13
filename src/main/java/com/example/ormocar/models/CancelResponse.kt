/*
 * Server reply to cancelOrder, with optional refund states alongside the outcome.
 */
package com.example.ormocar.models

data class CancelResponse(
    val success: Boolean,
    val message: String,
    val refund_status: String?,
    val payment_refund_status: String?
)
