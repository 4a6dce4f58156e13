/*
 * Shows each CartItem with its unit price, quantity and subtotal, and writes selection and
 * quantity changes straight into the items list the caller passed in. After each change the
 * adapter redraws the affected rows and then calls the matching callback. A listener that reads
 * getSelectedItems or calculateSelectedTotal therefore sees the new values. selectAll sets every
 * item at once.
 */
package com.example.ormocar.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.ormocar.R
import com.example.ormocar.models.CartItem

/**
 * Cart rows with a selection box and a quantity kept within 1..stock. Changes go to the items
 * themselves; the callbacks let the screen refresh its total.
 */
class CartAdapter(
    private val context: Context,
    private val items: MutableList<CartItem>,
    private val onQuantityChanged: () -> Unit,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<CartAdapter.CartViewHolder>() {

    class CartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkSelect: CheckBox = itemView.findViewById(R.id.checkSelect)
        val productImage: ImageView = itemView.findViewById(R.id.cartProductImage)
        val productName: TextView = itemView.findViewById(R.id.cartProductName)
        val pricePerItem: TextView = itemView.findViewById(R.id.cartPricePerItem)
        val quantityText: TextView = itemView.findViewById(R.id.cartQuantityText)
        val subtotal: TextView = itemView.findViewById(R.id.cartSubtotal)
        val btnMinus: View = itemView.findViewById(R.id.btnMinus)
        val btnPlus: View = itemView.findViewById(R.id.btnPlus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder =
        CartViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false))

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val item = items[position]
        // A price that does not parse as a number counts as 0.0, here and in
        // calculateSelectedTotal, so such items add nothing to any total.
        val price = item.product.price.toDoubleOrNull() ?: 0.0

        holder.productName.text = item.product.name
        holder.pricePerItem.text = "₱%,.2f".format(price)
        holder.quantityText.text = item.quantity.toString()
        // Formatted with grouping and two decimals. For price "1250.5" and quantity 2, an English
        // locale shows ₱2,501.00.
        holder.subtotal.text = "₱%,.2f".format(price * item.quantity)
        Glide.with(context)
            .load(item.product.image)
            .placeholder(R.drawable.placeholder)
            .into(holder.productImage)

        // The listener is cleared first so that setting the recycled box's state fires nothing.
        holder.checkSelect.setOnCheckedChangeListener(null)
        holder.checkSelect.isChecked = item.isSelected
        holder.checkSelect.setOnCheckedChangeListener { _, checked ->
            item.isSelected = checked
            // Runs after the item is updated, so the screen's total sees the new selection.
            onSelectionChanged()
        }

        holder.btnMinus.setOnClickListener {
            // The minus button does nothing at quantity 1, so quantity never goes below 1 here.
            if (item.quantity > 1) changeQuantity(holder, item, item.quantity - 1)
        }
        holder.btnPlus.setOnClickListener {
            // Plus stops at product.stock. With stock 3, taps go 1→2→3 and then do nothing. A
            // stock of 0 or less blocks every increase.
            if (item.quantity < item.product.stock) changeQuantity(holder, item, item.quantity + 1)
        }
    }

    private fun changeQuantity(holder: CartViewHolder, item: CartItem, quantity: Int) {
        item.quantity = quantity
        // Rebinding the row refreshes its quantity and subtotal texts from the updated item.
        notifyItemChanged(holder.bindingAdapterPosition)
        onQuantityChanged()
    }

    override fun getItemCount() = items.size

    fun selectAll(selected: Boolean) {
        items.forEach { it.isSelected = selected }
        // Every row may change, so the whole list is redrawn. Because the rebind clears each box's
        // listener before setting it, onSelectionChanged runs once rather than once per item.
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun getSelectedItems(): List<CartItem> = items.filter { it.isSelected }

    /**
     * Sums price × quantity over selected items only, and gives 0.0 when none is selected. For
     * example, selected items at "100" × 2 and "50.5" × 1 give 250.5.
     */
    fun calculateSelectedTotal(): Double =
        getSelectedItems().sumOf { (it.product.price.toDoubleOrNull() ?: 0.0) * it.quantity }
}
