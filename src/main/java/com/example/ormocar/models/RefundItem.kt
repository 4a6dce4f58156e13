/*
 * One refund entry linking an order, transaction, buyer and seller, with property names kept in
 * snake_case, unlike Refund.
 */
package com.example.ormocar.models

data class RefundItem(
    val order_id: Int,
    val transaction_id: Int,
    val buyer_id: Int,
    val seller_id: Int,
    val total: Double,
    val refund_status: String,
    val refund_reason: String?,
    val refund_amount: Double,
    val payment_refund_status: String,
    val refund_proof: String?,
    val created_at: String
)
