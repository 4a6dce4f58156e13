/*
 * Lists a fixed set of question-and-answer pairs on a screen with a back button. The pairs are
 * built in onCreate rather than loaded from anywhere. They are handed to FAQAdapter in a vertical
 * LinearLayoutManager list.
 */
package com.example.ormocar.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.ormocar.adapters.FAQAdapter
import com.example.ormocar.databinding.ActivityFaqBinding
import com.example.ormocar.models.FAQItem

class FAQActivity : AppCompatActivity() {

    /**
     * Set in onCreate by inflate; every view reference goes through it instead of findViewById.
     */
    private lateinit var binding: ActivityFaqBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFaqBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back simply finishes the activity, returning to whatever screen launched it.
        binding.backButton.setOnClickListener { finish() }

        // Example FAQ data
        val faqs = listOf(
            FAQItem(
                "How do I track my order?",
                "Go to Account → My Orders. Choose the order status section to view progress."
            ),
            FAQItem(
                "How do I request a refund?",
                "Open the order → tap 'Request Refund'. Fill out the reason and attach evidence."
            ),
            FAQItem(
                "How do I change my delivery address?",
                "Go to Account → Edit Profile and update your address before placing an order."
            ),
            FAQItem(
                "What payment methods are supported?",
                "We support Cash on Delivery (COD) and GCash."
            ),
            FAQItem(
                "How do I contact support?",
                "Go to Help Center → Contact Support and send us a message."
            ),
        )

        // Items are shown in list order; the trailing comma after the last FAQItem is allowed in
        // Kotlin and adds no entry.
        binding.faqRecycler.layoutManager = LinearLayoutManager(this)
        binding.faqRecycler.adapter = FAQAdapter(faqs)
    }
}
