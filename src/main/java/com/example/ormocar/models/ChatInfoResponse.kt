/*
 * Buyer and seller ids that getOrderChatInfo returns for an order.
 */
package com.example.ormocar.models

data class ChatInfoResponse(
    val success: Boolean,
    val buyer_id: Int,
    val seller_id: Int
)
