/*
 * Shows the signed-in user's stored cart as a list, lets the user swipe items away or select them,
 * keeps a running total of the selection and sends the selection to checkout. The adapter is built
 * in onViewCreated on the cartItems field. onResume fills that same list from CartManager, so the
 * fragment and the adapter share one list. A swipe deletes from the store first and then from that
 * list. updateTotal asks the adapter for the selected total and enables checkout only when the
 * total is positive.
 */
package com.example.ormocar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.adapters.CartAdapter
import com.example.ormocar.databinding.FragmentCartBinding
import com.example.ormocar.models.CartItem
import com.google.gson.Gson

class CartFragment : Fragment() {

    private var _binding: FragmentCartBinding? = null
    /**
     * Non-null accessor for _binding; it throws when read before onCreateView or after
     * onDestroyView, since _binding is null then.
     */
    private val binding get() = _binding!!

    private lateinit var cartAdapter: CartAdapter
    private var cartItems: MutableList<CartItem> = mutableListOf()
    /**
     * Owner id for every CartManager call this fragment makes; it is set in onViewCreated, which
     * runs before onResume reads the cart.
     */
    private var userId = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sessionManager = SessionManager(requireContext())
        // A missing or non-numeric session id falls back to 0, so the cart is then read and
        // written under the key for user 0.
        userId = sessionManager.getUserId()?.toIntOrNull() ?: 0

        // The adapter gets this same mutable list (filled in onResume), so swipe removals below
        // keep adapter positions in step.
        // Both adapter callbacks do the same thing: refresh the total label and the checkout
        // button state.
        cartAdapter = CartAdapter(
            requireContext(),
            cartItems,
            { updateTotal() },
            { updateTotal() }
        )

        binding.cartRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.cartRecyclerView.adapter = cartAdapter

        // Swipe to delete
        val swipeToDelete = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Returning false refuses every drag move.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.bindingAdapterPosition
                // The position can be NO_POSITION while the adapter is updating; the swipe is
                // ignored then.
                if (position == RecyclerView.NO_POSITION) return

                val item = cartItems[position]
                // The store is updated before the local list, so the next onResume reload does not
                // bring the item back. Every entry with this product id is dropped.
                CartManager.removeItem(item.product.id, userId)
                cartItems.removeAt(position)
                // Notifying just this row animates its removal and keeps the other positions in
                // step with cartItems.
                cartAdapter.notifyItemRemoved(position)
                updateTotal()

                Toast.makeText(requireContext(), "${item.product.name} removed", Toast.LENGTH_SHORT).show()
            }
        }
        ItemTouchHelper(swipeToDelete).attachToRecyclerView(binding.cartRecyclerView)

        // Select all checkbox
        binding.root.findViewById<CheckBox>(R.id.checkSelect)?.setOnCheckedChangeListener { _, checked ->
            cartAdapter.selectAll(checked)
        }

        // Checkout button
        binding.checkoutButton.setOnClickListener {
            val selectedItems = cartAdapter.getSelectedItems()
            // An empty selection stops here with a toast, before the session is read.
            if (selectedItems.isEmpty()) {
                Toast.makeText(requireContext(), "Select at least one item", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The session is read again here instead of using the field. A missing or non-numeric
            // id stops checkout with a toast, where the field would fall back to 0.
            val userId = SessionManager(requireContext()).getUserId()?.toIntOrNull() ?: run {
                Toast.makeText(requireContext(), "You must be logged in to checkout", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The adapter sums only the selected items; this value is passed as the "total" extra.
            val total = cartAdapter.calculateSelectedTotal()

            // Prepare product IDs and quantities
            val productIds = mutableListOf<Int>()
            val quantities = mutableListOf<Int>()

            selectedItems.forEach { item ->
                productIds.add(item.product.id)
                quantities.add(item.quantity)
            }

            // Create Intent and add data
            val intent = Intent(requireContext(), CheckoutActivity::class.java).apply {
                putExtra("total", total)
                putExtra("user_id", userId)

                // Pass product details as JSON string
                // Whole selected CartItem objects, products included, go into
                // "selected_items_json" as one Gson string.
                putExtra("selected_items_json", Gson().toJson(selectedItems))
            }

            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded from the stored cart whenever the tab comes back, e.g. after a checkout removed
        // the ordered items.
        cartItems.clear()
        cartItems.addAll(CartManager.getCartItems(userId))
        cartAdapter.notifyDataSetChanged()
        updateTotal()
    }

    private fun updateTotal() {
        val total = cartAdapter.calculateSelectedTotal()
        // The pattern adds grouping and two decimals, so 1234.5 shows as "Total: ₱1,234.50" in an
        // English locale.
        binding.totalPriceText.text = "Total: ₱%,.2f".format(total)
        // A zero total, such as when nothing is selected, disables checkout.
        binding.checkoutButton.isEnabled = total > 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view tree while it
        // stays alive.
        _binding = null
    }
}
