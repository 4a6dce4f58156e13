/*
 * Shows a list of questions whose answers can be expanded. The open or closed flag is stored on
 * each FAQItem, not in the adapter, so a row keeps its state when it is recycled or rebound.
 * Tapping a question flips that flag, asks for the row to be rebound, and plays a fade-in on the
 * answer view.
 */
package com.example.ormocar.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.models.FAQItem

class FAQAdapter(private val faqList: List<FAQItem>) :
    RecyclerView.Adapter<FAQAdapter.FaqViewHolder>() {

    class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val question: TextView = itemView.findViewById(R.id.txtQuestion)
        val answer: TextView = itemView.findViewById(R.id.txtAnswer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_faq, parent, false)
        return FaqViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        val item = faqList[position]

        holder.question.text = item.question
        holder.answer.text = item.answer
        // The visibility comes only from the item's flag, so every rebind shows the item's current
        // state.
        holder.answer.visibility = if (item.expanded) View.VISIBLE else View.GONE

        holder.question.setOnClickListener {
            // Changes the shared list element itself, so the new state outlives this holder.
            item.expanded = !item.expanded
            // Rebinding the row applies the new visibility through onBindViewHolder.
            notifyItemChanged(position)

            // Smooth fade animation
            val animation = AnimationUtils.loadAnimation(holder.itemView.context, android.R.anim.fade_in)
            holder.answer.startAnimation(animation)
        }
    }

    override fun getItemCount(): Int = faqList.size
}
