/*
 * Holds a success flag, a required message and a user that may be null.
 */
package com.example.ormocar.models

data class LoginResponse(
    val success: Boolean,
    val message: String,
    val user: User?
)
