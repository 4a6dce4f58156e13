/*
 * Tests the login and registration screens against the stub backend, in two classes that each log
 * out before every test so that every run starts as a guest. A screen is driven by filling its
 * inputs and clicking its button. Success shows as the activity finishing. Failure shows as a
 * toast, with the activity still open and nothing stored in the session. submit, defined at the
 * bottom, is shared with RegisterActivityTest, which registers and then logs in on a LoginActivity
 * it opened from the login screen's register link.
 */
package com.example.ormocar

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.example.ormocar.api.RetrofitClient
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each read builds a new SessionManager.
     */
    private val session get() = SessionManager(context)

    @Before
    fun guest() = SessionManager(context).logout()

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun theSeedBuyerLogsInAndTheWholeSessionIsStored() {
        val activity = login()
        activity.submit("buyer@ormocar.test", "buyer123")
        // The login request completes asynchronously, and the activity finishing is the only sign
        // of success waited on.
        awaitOnMainLooper { activity.isFinishing }

        // the stub's own record of the buyer (other tests may edit the seed's profile fields)
        val p = RetrofitClient.getInstance().getProfile(1).execute().body()!!.profile!!
        val s = session
        assertTrue(s.isLoggedIn())
        // All eight session fields are compared in one list, so a mismatch shows every field at
        // once. The user id is stored as the String "1".
        assertEquals(
            listOf("1", p.name, "buyer@ormocar.test", p.phone, p.city, p.barangay, p.street, "buyer"),
            listOf(s.getUserId(), s.userName, s.email, s.phone, s.city, s.barangay, s.street, s.role)
        )
    }

    @Test
    fun emptyFieldsAndAWrongPasswordAreRefusedAndStoreNothing() {
        val activity = login()
        // Both empty-field cases give the same toast with no wait, so they are refused before any
        // request is made.
        for ((email, password) in listOf("" to "buyer123", "buyer@ormocar.test" to "")) {
            activity.submit(email, password)
            assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast())
        }

        activity.submit("buyer@ormocar.test", "not-the-password")
        val button = activity.findViewById<Button>(R.id.btnLogin)
        // The button is disabled while the request is in flight. The toast is read only after the
        // button is enabled again, once the response has been handled.
        assertFalse(button.isEnabled)
        awaitOnMainLooper { button.isEnabled }
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertFalse(session.isLoggedIn())
        // With no login stored, getUserId returns null.
        assertNull(session.getUserId())
    }
}

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun guest() = SessionManager(context).logout()

    /**
     * Fills name, email, password and confirmation, then presses register.
     */
    private fun RegisterActivity.fill(name: String, email: String, password: String, confirm: String) {
        fill(R.id.nameInput to name, R.id.emailInput to email, R.id.passwordInput to password, R.id.confirmPasswordInput to confirm)
        findViewById<Button>(R.id.registerBtn).performClick()
    }

    @Test
    fun registerFromTheLoginLinkThenLogInWithTheNewAccount() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The register link's intent is captured and used to build RegisterActivity, reproducing
        // the navigation from the login screen.
        login.findViewById<TextView>(R.id.tvRegisterLink).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, intent.component!!.className)

        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        // A fresh address, so registration cannot fail because the email is already taken.
        val email = TestAccounts.uniqueEmail()
        register.fill("Ana Reyes", email, "secret1", "secret1")
        awaitOnMainLooper { register.isFinishing }
        assertEquals("Registration successful. Please log in.", ShadowToast.getTextOfLatestToast())

        // The same LoginActivity instance that opened the register screen is reused for the login.
        login.submit(email, "secret1")
        awaitOnMainLooper { login.isFinishing }
        val s = SessionManager(context)
        assertTrue(s.isLoggedIn())
        // A newly registered account logs in with the role "buyer".
        assertEquals(listOf("Ana Reyes", email, "buyer"), listOf(s.userName, s.email, s.role))
    }

    @Test
    fun emptyOrMismatchingFieldsAndATakenEmailAreRefused() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // Empty fields and mismatched passwords get their toasts at once, without waiting for any
        // request.
        register.fill("", TestAccounts.uniqueEmail(), "secret1", "secret1")
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast())
        register.fill("Ana Reyes", TestAccounts.uniqueEmail(), "secret1", "secret2")
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast())

        // The seed buyer's address is already taken. That is only known after the request, so the
        // check waits for the button to re-enable before reading the toast.
        register.fill("Ana Reyes", "buyer@ormocar.test", "secret1", "secret1")
        val button = register.findViewById<Button>(R.id.registerBtn)
        awaitOnMainLooper { button.isEnabled }
        assertEquals("Email is already registered", ShadowToast.getTextOfLatestToast())
        assertFalse(register.isFinishing)
    }
}

/**
 * internal so other test classes in this module, such as RegisterActivityTest, can log in the same
 * way.
 */
internal fun LoginActivity.submit(email: String, password: String) {
    fill(R.id.emailInput to email, R.id.passwordInput to password)
    findViewById<Button>(R.id.btnLogin).performClick()
}
