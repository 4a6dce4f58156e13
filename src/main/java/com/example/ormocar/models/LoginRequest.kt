package com.example.ormocar.models

/**
 * JSON body of login.php.
 */
data class LoginRequest(
    val email: String,
    val password: String
)
