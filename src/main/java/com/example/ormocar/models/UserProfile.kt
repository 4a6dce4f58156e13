/*
 * A user profile with optional phone and address; password defaults to null if omitted.
 */
package com.example.ormocar.models

data class UserProfile(
    val id: Int,
    val name: String,
    val email: String,
    val phone: String?,
    val city: String?,
    val barangay: String?,
    val street: String?,
    val role: String,
    val password: String? = null
)
