/*
 * Exercises GarageActivity and AddVehicleActivity for a fixed user id against the stub backend.
 * The list is compared with the stub's own vehicle list, fetched through RetrofitClient. One test
 * adds a vehicle, sees it after the garage resumes and deletes it from its row; the other checks
 * which empty fields the add form refuses. Both tests delete what they added.
 */
package com.example.ormocar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.api.RetrofitClient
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GarageTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    /**
     * A fixed id whose vehicles the stub already holds; the first test asserts that its list is
     * not empty.
     */
    private val userId = 2

    /**
     * Marks the session as logged in for this user before every test, so the screens load this
     * user's vehicles.
     */
    @Before
    fun login() = SessionManager(RuntimeEnvironment.getApplication()).run { saveLoginStatus(true); saveUserId("$userId") }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Formats each stub vehicle like the row's name text; a null year gives empty brackets.
     */
    private fun stubVehicles() = RetrofitClient.getInstance().getVehicles(userId).execute().body()!!.vehicles
        .map { "${it.brand} ${it.model} (${it.year ?: ""})" }

    private fun AddVehicleActivity.fill(brand: String, model: String, year: String, nickname: String) {
        // Types all four fields and then presses add, so every call is one submit attempt.
        fill(R.id.etBrand to brand, R.id.etModel to model, R.id.etYear to year, R.id.etNickname to nickname)
        findViewById<View>(R.id.btnAddVehicle).performClick()
    }

    @Test
    fun listsTheUsersVehiclesAddsOneThatShowsOnReturnAndDeletesItThroughTheStub() {
        val controller = Robolectric.buildActivity(GarageActivity::class.java).setup()
        val garage = controller.get()
        val list = garage.findViewById<RecyclerView>(R.id.recyclerView)
        val before = stubVehicles()
        assertTrue(before.isNotEmpty())
        awaitOnMainLooper { list.texts(R.id.txtVehicleName) == before }

        garage.findViewById<View>(R.id.btnAddVehicle).performClick()
        val intent = shadowOf(garage).nextStartedActivity
        assertEquals(AddVehicleActivity::class.java.name, intent.component!!.className)
        val add = Robolectric.buildActivity(AddVehicleActivity::class.java, intent).setup().get()
        // nanoTime makes the brand unique, so the new row can be told apart from vehicles already
        // stored.
        val brand = "Suzuki${System.nanoTime()}"
        // The brand is padded with spaces, but the expected name below has none, so it is trimmed
        // before it is saved.
        add.fill(" $brand ", "Jimny", "2020", "Weekend")
        awaitOnMainLooper { add.isFinishing }
        assertEquals("Vehicle added successfully", ShadowToast.getTextOfLatestToast())

        // back in the garage: onResume reloads the list
        controller.pause().resume()
        val name = "$brand Jimny (2020)"
        awaitOnMainLooper { list.rows().any { it.text(R.id.txtVehicleName) == name } }
        // Exactly one row may carry the new name.
        val row = list.rows().single { it.text(R.id.txtVehicleName) == name }
        assertEquals("Weekend", row.text(R.id.txtVehicleNickname))

        row.findViewById<View>(R.id.btnDeleteVehicle).performClick()
        awaitOnMainLooper { ShadowToast.getTextOfLatestToast() == "Vehicle deleted" }
        assertFalse(list.rows().any { it.text(R.id.txtVehicleName) == name })
        // After the delete, the stub holds the same vehicles as at the start.
        assertEquals(before, stubVehicles())
    }

    @Test
    fun addingRefusesAnEmptyBrandModelOrYearButNotAnEmptyNickname() {
        val add = Robolectric.buildActivity(AddVehicleActivity::class.java).setup().get()
        val brand = "Isuzu${System.nanoTime()}"
        // A blank brand, an empty model and a blank year, each with the other fields filled.
        for ((b, m, y) in listOf(Triple("  ", "D-Max", "2018"), Triple(brand, "", "2018"), Triple(brand, "D-Max", " "))) {
            // Cleared each round, so the toast read is from this attempt only.
            ShadowToast.reset()
            add.fill(b, m, y, "Truck")
            assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast())
            assertFalse(add.isFinishing)
        }

        add.fill(brand, "D-Max", "2018", "")
        awaitOnMainLooper { add.isFinishing }
        val saved = RetrofitClient.getInstance().getVehicles(userId).execute().body()!!.vehicles.single { it.brand == brand }
        // An empty nickname is saved as null, while the year keeps its string.
        assertEquals("2018" to null, saved.year to saved.nickname)
        // The vehicle is deleted again, so the stub's list for this user returns to its earlier
        // state.
        RetrofitClient.getInstance().deleteVehicle(saved.id).execute()
    }
}
