/*
 * Shows favorite shops as rows, each with a logo loaded by Glide and a name. It reports taps to
 * the caller through two callbacks: one for opening a shop and one for removing it. The list is
 * read-only here, so removing a row from the data is left to whoever handles onRemove.
 */
package com.example.ormocar.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.ormocar.R
import com.example.ormocar.models.FavoriteShop

/**
 * onClick gets the seller id. onRemove gets the seller id and the row's position at the tap.
 */
class FavoriteShopAdapter(
    private val context: Context,
    private val list: List<FavoriteShop>,
    private val onClick: (Int) -> Unit,
    private val onRemove: (sellerId: Int, position: Int) -> Unit
) : RecyclerView.Adapter<FavoriteShopAdapter.VH>() {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.favoriteShopLogo)
        val name: TextView = view.findViewById(R.id.favoriteShopName)
        val remove: ImageView = view.findViewById(R.id.favRemoveIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(context).inflate(R.layout.item_favorite_shop, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val shop = list[position]
        holder.name.text = shop.shopName

        // Glide shows the placeholder while the logo loads; Glide.with(context) ties the request
        // to that context's lifecycle.
        Glide.with(context)
            .load(shop.shopLogo)
            .placeholder(R.drawable.placeholder)
            .into(holder.logo)

        // Passes the seller id rather than a position, so the callback does not depend on where
        // the row sits.
        holder.itemView.setOnClickListener { onClick(shop.sellerId) }

        // The position is read at tap time instead of taken from bind time, so it reflects later
        // inserts or removals; it can be RecyclerView.NO_POSITION (-1) if the holder is no longer
        // bound to the adapter.
        holder.remove.setOnClickListener { onRemove(shop.sellerId, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = list.size
}
