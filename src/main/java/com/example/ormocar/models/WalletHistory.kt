/*
 * Holds one wallet history entry: its type, amount, description and date text.
 */
package com.example.ormocar.models

data class WalletHistory(
    val id: Int,
    val user_id: Int,
    val type: String,
    val amount: Double,
    val description: String,
    val date: String
)
