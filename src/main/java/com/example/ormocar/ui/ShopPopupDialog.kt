/*
 * Shows a popup card for a shop or mechanic with its name, an optional status and a logo, plus two
 * buttons that hand control back to the caller. All content comes from constructor values, and the
 * dialog keeps no other state. onCreate sizes the window, colours the status, loads the logo
 * through Glide with a fallback icon, and wires each button to dismiss the dialog before running
 * its callback.
 */
package com.example.ormocar.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.example.ormocar.R

class ShopPopupDialog(
    context: Context,
    private val shopName: String,
    private val logoUrl: String?,
    private val isMechanic: Boolean = false,
    private val status: String? = null,
    private val onDirections: () -> Unit,
    private val onOpenShop: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_shop)

        // A transparent window background means only the layout's own background is drawn, without
        // the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Set width to 90% of screen
        val displayMetrics = DisplayMetrics()
        window?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // For example, a 1080-pixel-wide display gives a width of 972 pixels, while the height
        // wraps the content.
        val width = (displayMetrics.widthPixels * 0.9).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        val shopLogo = findViewById<ImageView>(R.id.shopLogo)
        val shopNameText = findViewById<TextView>(R.id.shopName)
        val shopStatus = findViewById<TextView>(R.id.shopStatus)
        val btnDirections = findViewById<Button>(R.id.btDirections)
        val btnOpenShop = findViewById<Button>(R.id.btOpenShop)

        // Set name
        shopNameText.text = shopName

        // Display status if provided
        if (!status.isNullOrBlank()) {
            shopStatus.visibility = View.VISIBLE
            shopStatus.text = status
            // Change color based on status
            if (status.equals("open", true)) {
                shopStatus.setTextColor(ContextCompat.getColor(context, R.color.green_600))
            } else {
                shopStatus.setTextColor(ContextCompat.getColor(context, R.color.red_600))
            }
        } else {
            shopStatus.visibility = View.GONE
        }

        // Load logo using Glide
        if (!logoUrl.isNullOrBlank()) {
            // isMechanic chooses between the orange mechanic icon and the blue shop icon, shown as
            // the placeholder while the URL loads or set directly when there is no URL.
            Glide.with(context)
                .load(logoUrl)
                .placeholder(if (isMechanic) R.drawable.ic_mechanic_orange else R.drawable.ic_shop_blue)
                .into(shopLogo)
        } else {
            shopLogo.setImageResource(
                if (isMechanic) R.drawable.ic_mechanic_orange else R.drawable.ic_shop_blue
            )
        }

        // Handle directions
        btnDirections.setOnClickListener {
            // Dismissing first means the popup is already closing when the callback opens another
            // screen or dialog.
            dismiss()
            onDirections()
        }

        // Handle open shop
        btnOpenShop.setOnClickListener {
            dismiss()
            onOpenShop()
        }
    }
}
