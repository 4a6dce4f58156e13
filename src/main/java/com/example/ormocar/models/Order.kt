/*
 * Holds one order's product list, total, status, creation time, delivery method, and nullable
 * payment method and refund status.
 */
package com.example.ormocar.models

data class Order(
    val id: Int,
    val transaction_id: String,
    val total: Double,
    val status: String,
    val created_at: String,
    val items: List<Product>,
    val delivery_method: String,
    val payment_method: String?,
    val refund_status: String?
)
