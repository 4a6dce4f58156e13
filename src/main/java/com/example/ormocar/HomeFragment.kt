/*
 * Fetches the product list once each time the view is created, keeps the full list in allProducts,
 * and shows only the products whose names contain the search text. Every edit of the search box
 * and every successful load both end in filter, so the grid always shows the current query applied
 * to the latest loaded list. A failed request shows a toast and leaves the grid as it was. An HTTP
 * error, an empty body or a reply with success false changes nothing.
 */
package com.example.ormocar

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.Product
import com.example.ormocar.models.ProductResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home tab: the product catalog from get_products.php in a two-column grid; the search box
 * narrows the list by product name.
 */
class HomeFragment : Fragment() {

    private lateinit var searchInput: EditText
    private lateinit var adapter: ProductAdapter
    /**
     * Unfiltered copy of the last successful load; filter reads from it, so filtering never
     * shrinks it.
     */
    private val allProducts = mutableListOf<Product>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts empty and is filled only when the network reply reaches filter.
        adapter = ProductAdapter(requireContext(), emptyList())
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.adapter = adapter

        searchInput = view.findViewById(R.id.searchInput)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = filter()
        })

        // Called last because the reply's filter call reads searchInput and adapter, and both are
        // set above.
        loadProducts()
    }

    private fun filter() {
        // The query is trimmed, so the text " brake " matches "Brake Pads". An empty query matches
        // every name, because contains("") is always true.
        val query = searchInput.text.toString().trim()
        adapter.updateList(allProducts.filter { it.name.contains(query, ignoreCase = true) })
    }

    private fun loadProducts() {
        RetrofitClient.getInstance().getProducts().enqueue(object : Callback<ProductResponse> {
            override fun onResponse(call: Call<ProductResponse>, response: Response<ProductResponse>) {
                val body = response.body()
                // isAdded drops a reply that arrives after the fragment has left its activity. The
                // other checks drop HTTP errors, missing bodies and replies with success false.
                if (!isAdded || !response.isSuccessful || body == null || !body.success) return
                allProducts.clear()
                allProducts.addAll(body.products)
                filter()
            }

            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                // isAdded is checked first because requireContext throws once the fragment is
                // detached.
                if (isAdded) Toast.makeText(requireContext(), "Failed to load products", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
