/*
 * Shows product reviews as list rows with the reviewer name, star rating, comment and date. update
 * swaps the whole list and redraws every row.
 */
package com.example.ormocar.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.models.Review

class ReviewAdapter(private var list: List<Review>) :
    RecyclerView.Adapter<ReviewAdapter.VH>() {

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvReviewer)
        val ratingBar: RatingBar = view.findViewById(R.id.tvRatingBar)
        val comment: TextView = view.findViewById(R.id.tvReviewComment)
        val date: TextView = view.findViewById(R.id.tvReviewDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_review, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val r = list[position]

        // A missing name falls back to "User", and a missing comment or date leaves the field
        // blank rather than showing "null".
        holder.name.text = r.user_name ?: "User"
        // RatingBar takes a Float, so the rating is converted, for example 4 becomes 4.0 stars.
        holder.ratingBar.rating = r.rating.toFloat()
        holder.comment.text = r.comment ?: ""
        holder.date.text = r.created_at ?: ""
    }

    override fun getItemCount(): Int = list.size

    fun update(newList: List<Review>) {
        // The given list is stored by reference, and notifyDataSetChanged rebinds all rows because
        // no per-item diff is computed.
        list = newList
        notifyDataSetChanged()
    }
}
