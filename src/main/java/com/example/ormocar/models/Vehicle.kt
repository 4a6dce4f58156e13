/*
 * Holds one vehicle record; year and nickname may be null.
 */
package com.example.ormocar.models

data class Vehicle(
    val id: Int,
    val brand: String,
    val model: String,
    val year: String?,
    val nickname: String?
)
