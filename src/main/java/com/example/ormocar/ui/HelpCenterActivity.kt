/*
 * Shows the help center screen and links its two buttons to FAQActivity and
 * ContactSupportActivity; the views are looked up only after setContentView, once the layout
 * exists.
 */
package com.example.ormocar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.ormocar.R

class HelpCenterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)

        findViewById<View>(R.id.btnFAQ)
            .setOnClickListener {
                startActivity(Intent(this, FAQActivity::class.java))
            }

        findViewById<View>(R.id.btnSupport)
            .setOnClickListener {
                startActivity(Intent(this, ContactSupportActivity::class.java))
            }
    }
}
