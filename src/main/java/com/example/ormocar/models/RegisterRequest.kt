package com.example.ormocar.models

/**
 * JSON body of register.php; the server gives a new account the buyer role.
 */
data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String
)
