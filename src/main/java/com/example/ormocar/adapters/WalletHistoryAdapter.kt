/*
 * RecyclerView adapter that shows a fixed list of WalletHistory entries, one wallet_history_item
 * row per entry. The framework calls onCreateViewHolder to inflate a row and wrap it in a Holder,
 * then onBindViewHolder to copy an entry's type, amount, description and date into that Holder's
 * views. getItemCount bounds the positions passed to onBindViewHolder.
 */
package com.example.ormocar.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.models.WalletHistory

class WalletHistoryAdapter(private val list: List<WalletHistory>) :
    RecyclerView.Adapter<WalletHistoryAdapter.Holder>() {

    /**
     * Looks up the row's four TextViews once, so rebinding a recycled row does not repeat
     * findViewById.
     */
    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val txtType: TextView = v.findViewById(R.id.txtType)
        val txtAmount: TextView = v.findViewById(R.id.txtAmount)
        val txtDesc: TextView = v.findViewById(R.id.txtDescription)
        val txtDate: TextView = v.findViewById(R.id.txtDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.wallet_history_item, parent, false)
        return Holder(v)
    }

    override fun onBindViewHolder(h: Holder, pos: Int) {
        val item = list[pos]
        h.txtType.text = item.type
        // Shows two decimals after a peso sign; for example, an amount of 1250.5 becomes
        // "₱1250.50".
        h.txtAmount.text = "₱%.2f".format(item.amount)
        h.txtDesc.text = item.description
        h.txtDate.text = item.date
    }

    override fun getItemCount() = list.size
}
