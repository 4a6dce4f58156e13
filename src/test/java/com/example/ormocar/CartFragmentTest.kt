/*
 * Drives MainActivity's Cart tab over a cart that cartTab fills with pairs of product id and
 * quantity. It checks what the rows, the total line and the checkout button show as rows are
 * ticked, stepped, unticked and swiped away. The checkout click is followed into the started
 * intent, whose JSON item list and total must match only the ticked rows. The swipe is checked
 * against CartManager as well as against the screen.
 */
package com.example.ormocar

import android.view.View
import android.widget.TextView
import android.widget.CheckBox
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.shopping.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CartFragmentTest {
    /**
     * DalvikVmRule is the outer rule, so it wraps StubBackendRule: it is applied first and torn
     * down last around every test.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    /**
     * Finds a cart row by the text of its product-name view.
     */
    private fun MainActivity.item(name: String) = cart().row(R.id.cartProductName, name)

    @Test
    fun theCartTabListsTheUsersItemsWithTheirTotalAndChecksOutTheSelection() {
        // Product 2 at quantity 2 gives the ₱700.00 subtotal, ₱350 each; the Wiper Blade at
        // quantity 1 adds ₱280, making ₱980.00.
        val (main, _) = cartTab(2 to 2, 7 to 1)
        assertEquals(listOf("2", "₱700.00"), listOf(R.id.cartQuantityText, R.id.cartSubtotal).map { main.item("Engine Oil Filter").findViewById<TextView>(it).text.toString() })
        assertEquals("Total: ₱980.00", main.text(R.id.totalPriceText))
        assertTrue(main.findViewById<View>(R.id.checkoutButton).isEnabled)

        // Unticking the wiper leaves only the filter's ₱700 in the total, and only the filter in
        // the checkout extras.
        main.item("Wiper Blade 22in").findViewById<CheckBox>(R.id.checkSelect).performClick()
        assertEquals("Total: ₱700.00", main.text(R.id.totalPriceText))
        main.click(R.id.checkoutButton)
        val intent = main.started()!!
        assertEquals(CheckoutActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf(2 to 2), cartItems(intent.getStringExtra("selected_items_json")).map { it.product.id to it.quantity })
        assertEquals(700.0, intent.getDoubleExtra("total", 0.0), 0.001)
    }

    @Test
    fun selectAllTheQuantityBoundsAndSwipeToRemove() {
        val (main, userId) = cartTab(5 to 1, 2 to 1)
        val stock = Shop.product(5).stock
        val battery = "Motorcycle Battery 12V 5Ah"
        // This is one tap more than the stock, so the quantity must stop at the stock rather than
        // go over it.
        repeat(stock + 1) { main.item(battery).findViewById<View>(R.id.btnPlus).performClick() }
        assertEquals("$stock", main.cart().texts(R.id.cartQuantityText)[0])
        // Likewise, one tap too many down stops at 1, so the minus button can never bring a row to
        // zero.
        repeat(stock + 1) { main.item(battery).findViewById<View>(R.id.btnMinus).performClick() }
        assertEquals("1", main.cart().texts(R.id.cartQuantityText)[0])
        // The battery's ₱1,100 plus the filter's ₱350 gives ₱1,450.00.
        assertEquals("Total: ₱1,450.00", main.text(R.id.totalPriceText))

        main.click(R.id.checkSelect) // select all off
        assertEquals("Total: ₱0.00", main.text(R.id.totalPriceText))
        assertFalse(main.findViewById<View>(R.id.checkoutButton).isEnabled)
        assertFalse(main.item("Engine Oil Filter").findViewById<CheckBox>(R.id.checkSelect).isChecked)
        main.click(R.id.checkSelect)
        assertEquals("Total: ₱1,450.00", main.text(R.id.totalPriceText))
        assertTrue(main.findViewById<View>(R.id.checkoutButton).isEnabled)

        // swipe the battery row away: gone from the list, the total and CartManager
        val list = main.cart()
        // The swipe handler is the ItemTouchHelper attached as an item decoration, and there must
        // be exactly one of them.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // ItemTouchHelper keeps its callback in a private field, so it is read here by reflection
        // and onSwiped is called directly instead of faking a drag.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        swipe.onSwiped(list.getChildViewHolder(main.item(battery)), ItemTouchHelper.LEFT)
        assertEquals("$battery removed", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Engine Oil Filter"), list.texts(R.id.cartProductName))
        assertEquals("Total: ₱350.00", main.text(R.id.totalPriceText))
        assertEquals(listOf(2), CartManager.getCartItems(userId).map { it.product.id })
    }
}
