/*
 * Checks ProfileActivity for a freshly created buyer who is signed in through TestAccounts. One
 * test saves new values and verifies them in three places: the session, the stub's stored profile
 * and a login with the new password. It then confirms that the Account tab greeting follows after
 * a pause and resume. The other test walks the field checks in order and requires each bad value
 * to stop the save on that field only. The @Before logout runs first, so the screen only sees the
 * user that openLoadedProfile creates.
 */
package com.example.ormocar

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.LoginRequest
import com.example.ormocar.ui.ProfileActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun guest() = SessionManager(context).logout()

    /** A fresh user's profile screen, opened as the Account tab's edit-profile shortcut does, once it has loaded. */
    private fun openLoadedProfile(name: String): ProfileActivity {
        // Creates a buyer with this name; its session is the one the profile screen then loads.
        TestAccounts.newBuyer(name)
        val activity = Robolectric.buildActivity(ProfileActivity::class.java, Intent(context, ProfileActivity::class.java)).setup().get()
        // The profile is filled in asynchronously, so the name field showing the given name marks
        // the load as finished.
        awaitOnMainLooper { activity.field(R.id.etName).text.toString() == name }
        return activity
    }

    private fun ProfileActivity.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun loadsTheProfileAndSavesItToTheStubAndTheSession() {
        val activity = openLoadedProfile("Ana Reyes")
        // The Account tab is set up before the save, so its later resume has to pick up the
        // changed name.
        val account = Robolectric.buildActivity(MainActivity::class.java).setup()
        account.get().findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_account
        account.get().supportFragmentManager.executePendingTransactions()
        val id = SessionManager(context).getUserIdInt()
        val email = SessionManager(context).email!!
        assertEquals(email, activity.field(R.id.etEmail).text.toString())
        // A new buyer's city comes back from the stub as Ormoc City, and the save below keeps it
        // unchanged.
        assertEquals("Ormoc City", activity.field(R.id.etCity).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)

        activity.fill(R.id.etName to "Ana Cruz", R.id.etPhone to "09181234567", R.id.etBarangay to "Ipil",
            R.id.etStreet to "Purok 2", R.id.etPassword to "newpass1", R.id.etConfirmPassword to "newpass1")
        // A valid save finishes the screen once the stub replies, which is what the next line
        // waits for.
        activity.findViewById<Button>(R.id.btnSaveProfile).performClick()
        awaitOnMainLooper { activity.isFinishing }
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast())

        val s = SessionManager(context)
        val expected = listOf("Ana Cruz", email, "09181234567", "Ormoc City", "Ipil", "Purok 2")
        // Session fields are compared in the same order as the stub's profile below, so one
        // expected list covers both.
        assertEquals(expected, listOf(s.userName, s.email, s.phone, s.city, s.barangay, s.street))
        val p = RetrofitClient.getInstance().getProfile(id).execute().body()!!.profile!!
        assertEquals(expected, listOf(p.name, p.email, p.phone, p.city, p.barangay, p.street))
        // The new password must work for a real login against the stub.
        assertTrue(RetrofitClient.getInstance().login(LoginRequest(email, "newpass1")).execute().body()!!.success)

        // Pausing and resuming the Account tab makes it read the saved name again.
        account.pause().resume()   // back on the Account tab: greeting from the saved profile
        assertEquals("Hello, Ana Cruz!", account.get().findViewById<TextView>(R.id.userName).text.toString())
    }

    @Test
    fun eachFieldCheckStopsTheSaveAtItsField() {
        val activity = openLoadedProfile("Ana Reyes")
        // each case makes the previous one valid and breaks the next field
        val cases = listOf(
            listOf(R.id.etName to "A") to R.id.etName,
            listOf(R.id.etName to "Ana Reyes", R.id.etPhone to "0917123456") to R.id.etPhone,
            listOf(R.id.etPhone to "+639171234567", R.id.etBarangay to " ") to R.id.etBarangay,
            listOf(R.id.etBarangay to "Ipil", R.id.etStreet to "") to R.id.etStreet,
            listOf(R.id.etStreet to "Purok 2", R.id.etPassword to "  abc  ", R.id.etConfirmPassword to "  abc  ") to R.id.etPassword,
            listOf(R.id.etPassword to "", R.id.etConfirmPassword to "secret1") to R.id.etPassword,
            listOf(R.id.etPassword to "secret1", R.id.etConfirmPassword to "secret2") to R.id.etConfirmPassword,
        )
        val save = activity.findViewById<Button>(R.id.btnSaveProfile)
        val fields = listOf(R.id.etName, R.id.etPhone, R.id.etBarangay, R.id.etStreet, R.id.etPassword, R.id.etConfirmPassword)
        // Each case fills its values on top of the previous case's. A single-letter name, a
        // 10-digit phone, a blank barangay and an empty street each fail on their own field. A
        // mismatched confirmation fails on the confirm field.
        for ((values, failing) in cases) {
            // Errors from the previous save are cleared first, so only errors set by this save are
            // counted.
            fields.forEach { activity.field(it).error = null }
            activity.fill(*values.toTypedArray())
            save.performClick()
            // The field's resource name labels each assertion, so a failure names the case.
            val name = context.resources.getResourceEntryName(failing)
            // Exactly one field may carry an error, and it must be the expected one.
            assertEquals(name, listOf(failing), fields.filter { activity.field(it).error != null })
            assertTrue(name, activity.field(failing).hasFocus())
            // The button must be enabled again, so a failed check does not leave the form stuck.
            assertTrue(name, save.isEnabled)
            assertFalse(name, activity.isFinishing)
        }
    }
}
