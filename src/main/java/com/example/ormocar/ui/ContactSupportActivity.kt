/*
 * Offers three support channels from tappable rows: an email draft, a Facebook page and a
 * Messenger link. Each row builds an implicit intent and starts it. If no installed app can handle
 * the intent, it catches ActivityNotFoundException and shows a toast.
 */
package com.example.ormocar.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.ormocar.R

class ContactSupportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_support)

        val emailBtn = findViewById<LinearLayout>(R.id.btnEmail)
        val fbBtn = findViewById<LinearLayout>(R.id.btnFacebook)
        val messengerBtn = findViewById<LinearLayout>(R.id.btnMessenger)

        // EMAIL
        emailBtn.setOnClickListener {
            // ACTION_SENDTO with a mailto: URI limits the handlers to email apps, and the subject
            // is prefilled.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:yourEmail@gmail.com")
            intent.putExtra(Intent.EXTRA_SUBJECT, "OrmoCar Support Inquiry")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show()
            }
        }

        // FACEBOOK PROFILE
        fbBtn.setOnClickListener {
            // A plain web URL with ACTION_VIEW, so any browser or app that claims the link can
            // open it.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/YOUR_PAGE")
            )
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "No app found to open Facebook", Toast.LENGTH_SHORT).show()
            }
        }

        // MESSENGER
        messengerBtn.setOnClickListener {
            // Here the intent is built inside the try, but only the startActivity call can throw
            // the caught exception.
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://m.me/YOUR_PAGE")
                )
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "No app found to open Messenger", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
