/*
 * Carries one order's checkout data. Reserve fee and days default to zero, and status can be
 * changed after construction.
 */
package com.example.ormocar.models

data class OrderRequest(
    val transaction_id: String,
    val user_id: Int,
    val total_amount: Double,
    val items: List<OrderItem>,
    val address: String,
    val fulfillment_type: String,
    val payment_method: String,
    
    val reserve_fee: Double = 0.0,
    val reserve_days: Int = 0,
    
    var status: String? = null
)
