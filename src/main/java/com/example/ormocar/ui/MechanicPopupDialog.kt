/*
 * Popup dialog for one mechanic: it shows the given name with a fixed subtitle and runs the
 * caller's onCall or onDirections lambda when the matching button is tapped.
 */
package com.example.ormocar.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.example.ormocar.R

class MechanicPopupDialog(
    context: Context,
    private val name: String,
    private val contact: String?,
    private val onCall: () -> Unit,
    private val onDirections: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_mechanic)

        // A transparent window background means only what the popup layout itself draws is
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Popup takes 90% of the screen width
        val metrics = DisplayMetrics()
        window?.windowManager?.defaultDisplay?.getMetrics(metrics)
        // For example, a screen 1080 px wide gives a popup 972 px wide, with its height sized to
        // the content.
        val width = (metrics.widthPixels * 0.9).toInt()
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        val title = findViewById<TextView>(R.id.mechanicName)
        val info = findViewById<TextView>(R.id.mechanicInfo)
        val btnCall = findViewById<Button>(R.id.btnCallMechanic)
        val btnDirections = findViewById<Button>(R.id.btnMechanicDirections)

        title.text = name
        info.text = "Certified Auto Mechanic"

        btnCall.setOnClickListener {
            // The dialog is dismissed before the callback runs, so it is already closed when the
            // caller's action starts.
            dismiss()
            onCall()
        }

        btnDirections.setOnClickListener {
            dismiss()
            onDirections()
        }
    }
}
