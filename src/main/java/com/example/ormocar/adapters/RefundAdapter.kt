/*
 * Shows refund requests as list rows, one per RefundItem in the order given, with each field
 * placed in its own labeled text. onCreateViewHolder inflates refund_item, and onBindViewHolder
 * copies the values straight in with no formatting or color.
 */
package com.example.ormocar.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.models.RefundItem

class RefundAdapter(
    private val refundList: List<RefundItem>
) : RecyclerView.Adapter<RefundAdapter.ViewHolder>() {

    /**
     * Looks up the six text views once when the row is created.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtOrderId: TextView = view.findViewById(R.id.txtRefundOrderId)
        val txtStatus: TextView = view.findViewById(R.id.txtRefundStatus)
        val txtAmount: TextView = view.findViewById(R.id.txtRefundAmount)
        val txtReason: TextView = view.findViewById(R.id.txtRefundReason)
        val txtPaymentStatus: TextView = view.findViewById(R.id.txtRefundPaymentStatus)
        val txtDate: TextView = view.findViewById(R.id.txtRefundDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.refund_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * The list is fixed at construction, and this adapter has no update method.
     */
    override fun getItemCount(): Int = refundList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = refundList[position]

        holder.txtOrderId.text = "Order #${item.order_id}"
        holder.txtStatus.text = "Status: ${item.refund_status}"
        // The amount is interpolated as is with no decimal formatting, unlike the order total in
        // OrderAdapter.
        holder.txtAmount.text = "Amount: ₱${item.refund_amount}"
        // A null reason is shown as "None". The other fields are printed however their values
        // convert to text.
        holder.txtReason.text = "Reason: ${item.refund_reason ?: "None"}"
        holder.txtPaymentStatus.text = "Payment Refund: ${item.payment_refund_status}"
        holder.txtDate.text = "Requested on: ${item.created_at}"
    }
}
