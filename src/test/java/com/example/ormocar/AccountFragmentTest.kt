/*
 * Robolectric tests that drive MainActivity's Account tab as a user would. Each test starts logged
 * out, logs in or creates a test buyer, and opens the tab. The tests check the greeting, the order
 * badges against a direct order-count request, the intent each button fires, and the logout flow.
 * Started intents are taken one at a time from the activity's shadow, so each check reads the
 * launch caused by the click just before it.
 */
package com.example.ormocar

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.ui.HelpCenterActivity
import com.example.ormocar.ui.MyRefundsActivity
import com.example.ormocar.ui.ProfileActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountFragmentTest {
    /**
     * RuleChain makes DalvikVmRule the outer rule, so StubBackendRule is set up inside it and torn
     * down before it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The five order-status buttons, in the same order as the labels and counts compared below.
     */
    private val orderButtons = listOf(R.id.btnToPay, R.id.btnToShip, R.id.btnForPickup, R.id.btnToReceive, R.id.btnCompleted)

    @Before
    fun guest() = SessionManager(context).logout()

    private fun logInSeedBuyer() = TestAccounts.login("buyer@ormocar.test", "buyer123")

    /** MainActivity switched to the Account tab as a user does; its view exists, the badge reply is not yet handled. */
    private fun openAccountTab(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_account
        // Runs any fragment transaction the selection queued, so the container already holds
        // AccountFragment when it is checked below.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is AccountFragment)
        return activity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.badge(button: Int) = findViewById<View>(button).findViewById<TextView>(R.id.badgeText)
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * nextStartedActivity removes the intent it returns, so consecutive calls give consecutive
     * launches.
     */
    private fun MainActivity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun theBuyerSeesGreetingAndBadgesOpensOrdersByStatusAndLogsOut() {
        logInSeedBuyer()
        val activity = openAccountTab()
        // The greeting uses whatever name the login stored, so the test reads that name back
        // instead of hard-coding it.
        assertEquals("Hello, ${SessionManager(context).userName}!", activity.text(R.id.userName))
        assertEquals("buyer@ormocar.test", activity.text(R.id.userEmail))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.userEmail).visibility)
        assertEquals(listOf("To Pay", "Prep", "Pickup", "To Receive", "Done"),
            orderButtons.map { activity.findViewById<View>(it).findViewById<TextView>(R.id.iconLabel).text.toString() })

        // Fetches the counts synchronously for user id 1. Requiring at least one nonzero count
        // keeps the badge check from passing with every badge hidden.
        val c = RetrofitClient.getInstance().getOrderCount(1).execute().body()!!
        val counts = listOf(c.pending, c.processing, c.ready_for_pickup, c.to_receive, c.delivered)
        assertTrue(counts.any { it > 0 })
        // Waits until each badge matches its count: n = 3 needs a visible badge reading "3", and n
        // = 0 needs the badge GONE.
        awaitOnMainLooper {
            orderButtons.zip(counts).all { (button, n) ->
                val badge = activity.badge(button)
                if (n > 0) badge.visibility == View.VISIBLE && badge.text.toString() == "$n" else badge.visibility == View.GONE
            }
        }

        activity.click(R.id.btnForPickup)
        val orders = activity.started()
        assertEquals(MyOrdersActivity::class.java.name, orders.component!!.className)
        // The Pickup button filters by status and delivery method together.
        assertEquals("Ready for Pickup", orders.getStringExtra("status_filter"))
        assertEquals("Pickup", orders.getStringExtra("delivery_method"))

        activity.click(R.id.btnLogout)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work posted by the dialog's positive button before the session is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(SessionManager(context).isLoggedIn())
        assertNull(SessionManager(context).getUserId())
        // After logout a new MainActivity is launched and the current one is finishing.
        assertEquals(MainActivity::class.java.name, activity.started().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutEmailOrOrdersTheEmailRowAndEveryBadgeAreHidden() {
        TestAccounts.newBuyer("Ana Reyes")
        // A blank stored email stands for an account without one, and the email row must then be
        // hidden.
        SessionManager(context).saveUserEmail("")
        val activity = openAccountTab()
        assertEquals("Hello, Ana Reyes!", activity.text(R.id.userName))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.userEmail).visibility)

        // shown before the reply arrives: a count of zero must hide each badge again
        orderButtons.forEach { activity.badge(it).apply { visibility = View.VISIBLE; text = "9" } }
        awaitOnMainLooper { orderButtons.all { activity.badge(it).visibility == View.GONE } }
    }

    @Test
    fun eachShortcutOpensItsScreenAndEachOrderButtonItsFilter() {
        logInSeedBuyer()
        val activity = openAccountTab()
        val orders = MyOrdersActivity::class.java
        // Each row gives the button ID, the expected screen, and the status_filter and
        // delivery_method extras; null to null means neither extra is set. To Receive and Pickup
        // share the status Ready for Pickup and differ only in delivery_method.
        val expected = listOf(
            Triple(R.id.btnToPay, orders, "Pending" to null),
            Triple(R.id.btnToShip, orders, "Processing" to null),
            Triple(R.id.btnForPickup, orders, "Ready for Pickup" to "Pickup"),
            Triple(R.id.btnToReceive, orders, "Ready for Pickup" to "Delivery"),
            Triple(R.id.btnCompleted, orders, "Delivered" to null),
            Triple(R.id.btnMyRefunds, MyRefundsActivity::class.java, null to null),
            Triple(R.id.btnGarage, GarageActivity::class.java, null to null),
            Triple(R.id.btnNearby, NearbyShopsActivity::class.java, null to null),
            Triple(R.id.btnPickupQR, PickupQRActivity::class.java, null to null),
            Triple(R.id.btnHelpCenter, HelpCenterActivity::class.java, null to null),
            Triple(R.id.btnEditProfile, ProfileActivity::class.java, null to null),
            Triple(R.id.cardSettings, ProfileActivity::class.java, null to null),
        )
        for ((id, screen, filter) in expected) {
            activity.click(id)
            val intent = activity.started()
            // The button's resource entry name is the assertion message, so a failure names the
            // button that broke.
            val name = context.resources.getResourceEntryName(id)
            assertEquals(name, screen.name, intent.component!!.className)
            assertEquals(name, filter, intent.getStringExtra("status_filter") to intent.getStringExtra("delivery_method"))
        }
    }

    @Test
    fun termsFromTheSupportCardShowTheTermsText() {
        logInSeedBuyer()
        val activity = openAccountTab()
        activity.click(R.id.btnTerms)
        val intent = activity.started()
        assertEquals(TermsActivity::class.java.name, intent.component!!.className)

        // The terms screen is built from the captured intent, so it starts exactly as the tab
        // would start it.
        val terms = Robolectric.buildActivity(TermsActivity::class.java, intent).setup().get()
        val text = terms.findViewById<TextView>(R.id.tvTermsContent).text.toString()
        assertEquals(context.getString(R.string.terms_policies_text), text)
        // Also checks the heading of the resource itself, so an empty or wrong string cannot pass
        // just by matching itself.
        assertTrue(text.startsWith("Terms and Policies"))
    }
}
