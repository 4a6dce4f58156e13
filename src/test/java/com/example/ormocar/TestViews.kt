package com.example.ormocar

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Lays a list out at phone width, tall enough for every row (Robolectric runs no layout pass of its own here); the rows in adapter order. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView }
}

fun RecyclerView.texts(id: Int) = rows().map { it.findViewById<TextView>(id).text.toString() }

fun RecyclerView.row(id: Int, text: String) = rows()[texts(id).indexOf(text)]

/** Whether an image view shows a loaded picture rather than its placeholder resource. */
fun ImageView.loaded() = drawable?.let { org.robolectric.Shadows.shadowOf(it).createdFromResId == -1 } == true

/** Types each text into its EditText. */
fun Activity.fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
