/*
 * Shows checkout items grouped by seller, one card per seller, each with a shop header, item count
 * and subtotal, a map button and a product list that can be expanded. The seller ids are sorted
 * once, and each adapter position maps to one seller id, which is the key into the grouped map.
 * Expansion is kept as a set of seller ids that lives as long as the adapter. Tapping the header
 * or arrow changes that set, then rebinds the card, and the rebind reads the set again to show or
 * hide the product rows and refill them.
 */
package com.example.ormocar.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.models.CartItem
import com.squareup.picasso.Picasso
import java.net.URLEncoder
import java.util.Locale

class CheckoutSellerAdapter(
    private val context: Context,
    private val sellerGroups: Map<Int, List<CartItem>>
) : RecyclerView.Adapter<CheckoutSellerAdapter.SellerGroupVH>() {

    /**
     * Sorting the keys ascending gives a fixed position order that does not depend on the map's
     * iteration order; for example keys {7, 3} give position 0 for seller 3.
     */
    private val sellerIds = sellerGroups.keys.toList().sorted()

    /**
     * Holds seller ids rather than positions, so a card's open or closed state follows its seller
     * when holders are recycled.
     */
    private val expanded = mutableSetOf<Int>()

    class SellerGroupVH(v: View) : RecyclerView.ViewHolder(v) {
        val headerRow: View = v.findViewById(R.id.headerRow)

        val productImage: ImageView = v.findViewById(R.id.productImage)
        val shopName: TextView = v.findViewById(R.id.shopName)
        val shopAddress: TextView = v.findViewById(R.id.shopAddress)
        val itemCount: TextView = v.findViewById(R.id.itemCount)
        val btnExpand: ImageView = v.findViewById(R.id.btnExpand)
        val btnMap: Button = v.findViewById(R.id.btnMap)
        val itemsContainer: LinearLayout = v.findViewById(R.id.itemsContainer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SellerGroupVH {
        val v = LayoutInflater.from(context).inflate(R.layout.item_checkout_seller, parent, false)
        return SellerGroupVH(v)
    }

    override fun getItemCount(): Int = sellerIds.size

    override fun onBindViewHolder(h: SellerGroupVH, position: Int) {
        val sellerId = sellerIds[position]
        val items = sellerGroups[sellerId] ?: emptyList()
        // A seller key with no items stops binding here.
        if (items.isEmpty()) return

        // Seller info from first item
        val sample = items.first().product
        // The name falls back from shop_name to seller_name and then to the literal "Seller".
        val shop = sample.shop_name ?: sample.seller_name ?: "Seller"
        // This default text must match the literal checked in the map click handler, which treats
        // it as having no real address.
        val address = sample.seller_address ?: "Pickup at seller’s shop"

        h.shopName.text = shop
        h.shopAddress.text = address

        // Image: first product image
        val img = sample.image
        if (!img.isNullOrEmpty()) {
            Picasso.get().load(img).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(h.productImage)
        } else {
            // A load still pending for this recycled view's last seller must not land here.
            Picasso.get().cancelRequest(h.productImage)
            h.productImage.setImageResource(R.drawable.placeholder)
        }

        // Summary: item count + subtotal
        var subtotal = 0.0
        for (item in items) {
            // A price string that does not parse counts as 0.0, so for example prices "120.00" x2
            // and "abc" x1 give a subtotal of 240.0 and the text "2 item(s) • ₱240.00".
            val price = item.product.price.toDoubleOrNull() ?: 0.0
            subtotal += price * item.quantity
        }
        h.itemCount.text = "${items.size} item(s) • ${formatPeso(subtotal)}"

        // Map button
        h.btnMap.setOnClickListener {
            val q = when {
                address.isNullOrBlank() -> null
                address == "Pickup at seller’s shop" -> null
                else -> {
                    // The query is "shop, address", URL-encoded; if that encoding throws, it falls
                    // back to encoding the address alone.
                    try { URLEncoder.encode("$shop, $address", "UTF-8") }
                    catch (e: Exception) { URLEncoder.encode(address, "UTF-8") }
                }
            }

            if (q.isNullOrBlank()) {
                Toast.makeText(context, "No address available for this shop.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Try Google Maps app first, fallback to browser if not installed
            val uri = Uri.parse("https://www.google.com/maps/search/?api=1&query=$q")
            // setPackage limits the intent to the Google Maps app; if Maps is not installed,
            // startActivity throws ActivityNotFoundException and the catch resends the same URL as
            // a plain VIEW intent that any handler, such as a browser, can open.
            val mapIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                setPackage("com.google.android.apps.maps")
            }

            try {
                context.startActivity(mapIntent)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }


        // Expandable list
        val isExpanded = expanded.contains(sellerId)
        h.itemsContainer.visibility = if (isExpanded) View.VISIBLE else View.GONE
        h.btnExpand.setImageResource(
            if (isExpanded) android.R.drawable.arrow_up_float else android.R.drawable.arrow_down_float
        )

        if (isExpanded) {
            // The holder may be recycled from another seller, so old rows are cleared first;
            // without this, rows would pile up on every rebind.
            h.itemsContainer.removeAllViews()
            val inflater = LayoutInflater.from(context)

            for (ci in items) {
                // The row is inflated with attachToRoot false so it takes the container's layout
                // params, and it is added explicitly further down.
                val row = inflater.inflate(R.layout.item_checkout_product_row, h.itemsContainer, false)

                val rowImg = row.findViewById<ImageView>(R.id.img)
                val rowName = row.findViewById<TextView>(R.id.name)
                val rowQtyPrice = row.findViewById<TextView>(R.id.qtyPrice)
                val rowLineTotal = row.findViewById<TextView>(R.id.lineTotal)

                val p = ci.product
                if (!p.image.isNullOrEmpty()) {
                    Picasso.get().load(p.image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(rowImg)
                } else {
                    rowImg.setImageResource(R.drawable.placeholder)
                }

                rowName.text = p.name

                val price = p.price.toDoubleOrNull() ?: 0.0
                rowQtyPrice.text = "x${ci.quantity} • ${formatPeso(price)}"
                rowLineTotal.text = formatPeso(price * ci.quantity)

                h.itemsContainer.addView(row)
            }
        }

        // The listener flips membership using the isExpanded and position captured at this bind,
        // then notifyItemChanged rebinds the card so it shows the new state.
        val toggle = View.OnClickListener {
            if (isExpanded) expanded.remove(sellerId) else expanded.add(sellerId)
            notifyItemChanged(position)
        }
        h.headerRow.setOnClickListener(toggle)
        h.btnExpand.setOnClickListener(toggle)
    }

    /**
     * Uses the device locale for grouping and decimal marks; in an English locale, 1234.5 becomes
     * "₱1,234.50".
     */
    private fun formatPeso(v: Double): String {
        val s = String.format(Locale.getDefault(), "%,.2f", v)
        return "₱$s"
    }
}
