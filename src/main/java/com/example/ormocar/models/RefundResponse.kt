/*
 * Pairs a success flag with the refund entries it carries.
 */
package com.example.ormocar.models

data class RefundResponse(
    val success: Boolean,
    val refunds: List<RefundItem>
)
