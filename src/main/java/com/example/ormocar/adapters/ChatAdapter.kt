/*
 * Picks one of two layouts for each message by comparing its sender_id with the current user's id,
 * then fills either layout the same way with the text and the timestamp. The view-type constants
 * choose the layout in onCreateViewHolder and keep RecyclerView from reusing a sent row for a
 * received message.
 */
package com.example.ormocar.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.models.Message

/**
 * Messages of one order's chat. The current user's own messages (the buyer's when isBuyer, else
 * the seller's) use the sender bubble, the other side's the receiver bubble.
 */
class ChatAdapter(
    private val messages: List<Message>,
    private val context: Context,
    private val buyerId: Int,
    private val sellerId: Int,
    private val isBuyer: Boolean
) : RecyclerView.Adapter<ChatAdapter.MessageViewHolder>() {

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        val txtDate: TextView = itemView.findViewById(R.id.txtDate)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with buyerId 7, sellerId 12 and isBuyer false, only messages whose
        // sender_id is 12 count as sent.
        val myId = if (isBuyer) buyerId else sellerId
        return if (messages[position].sender_id == myId) VIEW_SENT else VIEW_RECEIVED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val layout = if (viewType == VIEW_SENT) R.layout.item_chat_sender else R.layout.item_chat_receiver
        return MessageViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messages[position]
        holder.tvMessage.text = message.message
        // The timestamp is shown exactly as stored, with no parsing or formatting.
        holder.txtDate.text = message.timestamp
    }

    override fun getItemCount() = messages.size

    companion object {
        const val VIEW_SENT = 1
        const val VIEW_RECEIVED = 2
    }
}
