/*
 * Shows products as cards in a RecyclerView, filling each card from the Product at its position
 * and loading its image with Glide. Cards with zero stock are dimmed and overlaid, and only cards
 * with stock open ProductDetailActivity, which reads the Product from the same "product" extra
 * key. updateList swaps the whole backing list and redraws every row.
 */
package com.example.ormocar

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.ormocar.models.Product

class ProductAdapter(
    private val context: Context,
    private var products: List<Product>
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    /**
     * Looks up each card's child views once, when the holder is made, so that binding can reuse
     * them instead of searching the layout again.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productImage: ImageView = itemView.findViewById(R.id.productImage)
        val productName: TextView = itemView.findViewById(R.id.productName)
        val productPrice: TextView = itemView.findViewById(R.id.productPrice)
        val productStock: TextView = itemView.findViewById(R.id.productStock)
        val productDesc: TextView = itemView.findViewById(R.id.productDesc)
        val outOfStockOverlay: LinearLayout = itemView.findViewById(R.id.outOfStockOverlay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]

        holder.productName.text = product.name
        holder.productPrice.text = "₱${product.price}"
        holder.productStock.text = "Stock: ${product.stock}"
        holder.productDesc.text = product.description ?: "No description available"
        Glide.with(context)
            .load(product.image)
            .placeholder(R.drawable.placeholder)
            .into(holder.productImage)


        // Both branches set visibility and alpha because holders are recycled; without the else
        // branch, a card dimmed for a product with no stock would stay dimmed when it is reused
        // for one that has stock.
        if (product.stock == 0) {
            holder.outOfStockOverlay.visibility = View.VISIBLE
            holder.itemView.alpha = 0.5f
        } else {
            holder.outOfStockOverlay.visibility = View.GONE
            holder.itemView.alpha = 1f
        }

        // A listener is still set on cards with no stock, but the check inside it makes a tap on
        // them do nothing.
        holder.itemView.setOnClickListener {
            if (product.stock > 0) {
                val intent = Intent(context, ProductDetailActivity::class.java)
                intent.putExtra("product", product)
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount() = products.size

    fun updateList(newList: List<Product>) {
        products = newList
        notifyDataSetChanged()
    }
}
