/*
 * Holds a question and answer pair with a mutable expanded flag that starts false.
 */
package com.example.ormocar.models

data class FAQItem(
    val question: String,
    val answer: String,
    var expanded: Boolean = false
)
