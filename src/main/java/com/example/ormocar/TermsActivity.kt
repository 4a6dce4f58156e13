/*
 * Sets the content view and fills tvTermsContent once in onCreate; the screen has no other
 * behaviour.
 */
package com.example.ormocar

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the shop's terms and policies (string terms_policies_text).
 */
class TermsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)
        findViewById<TextView>(R.id.tvTermsContent).setText(R.string.terms_policies_text)
    }
}
