/*
 * Binds a fixed list of products to small cards, loading each image through Glide with a
 * placeholder while it loads. The list is taken once in the constructor and never changed here, so
 * showing other products means building a new adapter.
 */
package com.example.ormocar

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.ormocar.models.Product

/**
 * The seller shop's product grid. A product without an image shows the shop's logo; a tap opens
 * the product's detail screen.
 */
class SellerProductAdapter(
    private val context: Context,
    private val products: List<Product>,
    private val sellerLogoUrl: String?
) : RecyclerView.Adapter<SellerProductAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage: ImageView = itemView.findViewById(R.id.productImage)
        val productName: TextView = itemView.findViewById(R.id.productName)
        val productPrice: TextView = itemView.findViewById(R.id.productPrice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_small, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position]
        holder.productName.text = product.name
        // The price string is shown as received, with no number formatting, so "1500" appears as
        // ₱1500.
        holder.productPrice.text = "₱${product.price}"
        Glide.with(context)
            .load(if (product.image.isNullOrBlank()) sellerLogoUrl else product.image)
            .placeholder(R.drawable.placeholder)
            .into(holder.productImage)

        holder.itemView.setOnClickListener {
            val intent = Intent(context, ProductDetailActivity::class.java)
            // The whole product object goes into the extra under the key "product".
            intent.putExtra("product", product)
            context.startActivity(intent)
        }
    }

    override fun getItemCount() = products.size
}
