/*
 * Pairs a success flag with order counts for five separate statuses.
 */
package com.example.ormocar.models

data class OrderCountResponse(
    val success: Boolean,
    val pending: Int,
    val processing: Int,
    val ready_for_pickup: Int,
    val to_receive: Int,
    val delivered: Int
)
