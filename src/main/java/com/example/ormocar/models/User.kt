/*
 * A user account; name, email, role and status are required, while phone and address are optional.
 */
package com.example.ormocar.models

data class User(
    val id: Int,
    val name: String,
    val email: String,
    val role: String,
    val status: String,
    val phone: String?,
    val city: String?,
    val barangay: String?,
    val street: String?
)
