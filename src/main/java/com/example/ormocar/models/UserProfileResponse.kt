/*
 * A success flag and message, with a profile that may be null.
 */
package com.example.ormocar.models

data class UserProfileResponse(
    val success: Boolean,
    val message: String?,
    val profile: UserProfile?
)
