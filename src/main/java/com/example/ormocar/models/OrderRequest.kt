package com.example.ormocar.models

/**
 * Reservation fee and days default to zero, so orders without a reservation can omit them.
 */
data class OrderRequest(
    val transaction_id: String,
    val user_id: Int,
    val total: Double,
    val items: List<OrderItem>,
    val address: String,
    val delivery_method: String,
    val payment_method: String,
    
    val reservation_fee: Double = 0.0,
    val reservation_days: Int = 0,
    
    var status: String? = null
)
