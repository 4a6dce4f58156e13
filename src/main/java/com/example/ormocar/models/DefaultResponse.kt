/*
 * Success flag and message returned by vehicle add and delete calls.
 */
package com.example.ormocar.models

data class DefaultResponse(
    val success: Boolean,
    val message: String
)
