/*
 * Shows the pickup QR layout with the title "Pickup QR", with no further logic.
 */
package com.example.ormocar

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class PickupQRActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pickup_qr)

        setTitle("Pickup QR")
    }
}
