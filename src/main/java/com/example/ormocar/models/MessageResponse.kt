/*
 * Pairs a success flag and message text with a message list that defaults to null.
 */
package com.example.ormocar.models

data class MessageResponse(
    val success: Boolean,
    val message: String,
    val messages: List<Message>? = null
)
