/*
 * Holds one order's status, seller, delivery, payment, cancellation, refund and seller-coordinate
 * fields, plus an optional list of line items.
 */
package com.example.ormocar.models

/**
 * Only id, status and total_amount are non-null, so items may be null rather than empty.
 */
data class OrderDetail(
    val id: Int,
    val status: String,
    val pickup_location: String?,
    val seller_name: String?,
    val seller_contact: String?,
    val total_amount: Double,
    val product_list: String?,

    val seller_id: Int?,
    val delivery_method: String?,

    val refund_status: String?,
    val payment_method: String?,
    val cancel_reason: String?,
    val refund_reason: String?,
    val refund_amount: Double?,
    val refund_proof: String?,

    val seller_lat: Double?,
    val seller_lng: Double?,

    val items: List<OrderDetailItem>?
)
