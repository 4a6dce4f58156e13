/*
 * Pairs a success flag and a balance with a list of wallet history entries.
 */
package com.example.ormocar.models

data class WalletHistoryResponse(
    val success: Boolean,
    val balance: Double,
    val history: List<WalletHistory>
)
