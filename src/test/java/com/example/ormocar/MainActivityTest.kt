/*
 * Tests MainActivity's bottom navigation. A guest who selects cart or account is sent to
 * LoginActivity and stays on home. A user marked logged in moves between home and cart. Each test
 * starts from a logged-out session, and the second writes the login flag and user id straight into
 * SessionManager before the activity starts.
 */
package com.example.ormocar

import android.content.Context
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun guest() = SessionManager(context).logout()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Reads whichever fragment currently sits in the activity's fragment container.
     */
    private fun MainActivity.current() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    @Test
    fun startsOnHomeAndSendsAGuestToLoginForCartAndAccount() {
        val activity = start()
        val nav = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation)
        assertTrue(activity.current() is HomeFragment)

        // For a guest, both tabs must start LoginActivity, put the selection back on home and
        // leave HomeFragment in place.
        for (tab in listOf(R.id.nav_cart, R.id.nav_account)) {
            nav.selectedItemId = tab
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, started.component!!.className)
            assertEquals(R.id.nav_home, nav.selectedItemId)
            assertTrue(activity.current() is HomeFragment)
        }
    }

    @Test
    fun aLoggedInUserSwitchesTabs() {
        // Only the stored flag and id are set, and no login request is made.
        SessionManager(context).apply { saveLoginStatus(true); saveUserId("1") }
        val activity = start()
        val nav = activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigation)

        nav.selectedItemId = R.id.nav_cart
        // The main looper is idled so the fragment swap has run before the container is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.current() is CartFragment)

        nav.selectedItemId = R.id.nav_home
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.current() is HomeFragment)
    }
}
