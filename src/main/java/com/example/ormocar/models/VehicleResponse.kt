/*
 * Wraps a vehicle-list reply, with an empty list and null message when these are omitted.
 */
package com.example.ormocar.models

data class VehicleResponse(
    val success: Boolean,
    val vehicles: List<Vehicle> = emptyList(),
    val message: String? = null
)
