package com.example.ormocar.models

/**
 * is_read is mutable and isRead is recomputed on every access, so in-place updates show
 * immediately.
 */
data class NotificationItem(
    val id: Int,
    val user_id: Int,
    val title: String,
    val message: String,
    val type: String,
    val reference_id: Int?,
    var is_read: Int,
    val created_at: String
) {
    // A notification counts as read only when is_read is exactly 1
    val isRead: Boolean get() = is_read == 1
}
