/*
 * Runs MainActivity's home product list against the stub backend. The test waits for the list to
 * fill, types into the search field, and reads the product names shown after each change. It then
 * taps rows to check that an out-of-stock product starts nothing and an in-stock one starts
 * ProductDetailActivity with the product attached. In the RuleChain, DalvikVmRule is outermost, so
 * its setup runs before StubBackendRule's and its teardown after.
 */
package com.example.ormocar

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.models.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeCatalogTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private fun RecyclerView.names() = texts(R.id.productName)

    @Test
    fun listsTheStubsProductsNarrowsThemByNameAndOpensAnInStockOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The products arrive asynchronously, so the list is read only once its adapter reports at
        // least one item.
        awaitOnMainLooper { (list.adapter?.itemCount ?: 0) > 0 }
        val all = list.names()
        assertTrue(all.containsAll(listOf("Engine Oil Filter", "Iridium Spark Plug (4 pcs)")))

        activity.findViewById<EditText>(R.id.searchInput).setText("filter")
        // Lowercase "filter" matches "Engine Oil Filter" and "Air Filter Element", so the search
        // matches case-insensitively anywhere in the name. The list is read without waiting,
        // straight after setText.
        assertEquals(listOf("Engine Oil Filter", "Air Filter Element"), list.names())

        // an out-of-stock product ignores the tap, an in-stock one opens its detail screen
        activity.findViewById<EditText>(R.id.searchInput).setText("Iridium")
        assertEquals(listOf("Iridium Spark Plug (4 pcs)"), list.names())
        list.getChildAt(0).performClick()
        // A null next-started intent means the tap launched nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.findViewById<EditText>(R.id.searchInput).setText("Oil Filter")
        assertEquals(listOf("Engine Oil Filter"), list.names())
        list.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, started.component!!.className)
        // The tapped product travels as a Serializable extra under "product".
        assertEquals("Engine Oil Filter", (started.getSerializableExtra("product") as Product).name)
    }
}
