/*
 * Order-creation reply; its order id and sum may be absent.
 */
package com.example.ormocar.models

data class CreateOrderResponse(
    val success: Boolean,
    val message: String?,
    val order_id: Int?,
    val computed_sum: Double?
)
