/*
 * Holds one refund record whose snake_case JSON keys Gson maps onto camelCase properties through
 * SerializedName.
 */
package com.example.ormocar.models

import com.google.gson.annotations.SerializedName

/**
 * Every field except id is nullable, so a missing key leaves null.
 */
data class Refund(
    @SerializedName("id") val id: Int,
    @SerializedName("refund_status") val refundStatus: String?,
    @SerializedName("refund_amount") val refundAmount: Double?,
    @SerializedName("refund_reason") val refundReason: String?,
    @SerializedName("payment_refund_status") val paymentRefundStatus: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("total") val total: Double?
)
