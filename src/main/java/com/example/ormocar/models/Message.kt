/*
 * Holds one message's own id, its sender, receiver and order ids, its text and its timestamp
 * string.
 */
package com.example.ormocar.models

data class Message(
    val id: Int,
    val sender_id: Int,
    val receiver_id: Int,
    val order_id: Int,
    val message: String,
    val timestamp: String
)
