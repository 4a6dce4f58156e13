/*
 * Shows and edits the logged-in user's profile. onCreate reads the user id from SessionManager and
 * closes the screen if there is none. Otherwise it binds the views, fills the barangay dropdown,
 * locks the city field and fetches the profile through RetrofitClient to fill the form. On save
 * the fields are trimmed and validated in order, and blank optional fields are sent as null. A
 * successful reply refreshes the session from the returned profile and closes the screen, while
 * both requests share the progress bar.
 */
package com.example.ormocar.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.ormocar.R
import com.example.ormocar.SessionManager
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.UserProfile
import com.example.ormocar.models.UserProfileResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileActivity : AppCompatActivity() {

    private lateinit var session: SessionManager
    /**
     * Zero means no usable id; it is set once in onCreate and read by both the load and update
     * requests.
     */
    private var userId: Int = 0

    // Fields
    private lateinit var etName: EditText
    private lateinit var etEmail: EditText
    private lateinit var etPhone: EditText
    private lateinit var etCity: EditText
    private lateinit var dropdownBarangay: AutoCompleteTextView
    private lateinit var etStreet: EditText
    private lateinit var etPassword: EditText
    private lateinit var etConfirmPassword: EditText
    private lateinit var btnSave: Button
    private lateinit var progressBar: ProgressBar

    // Barangay list — Ormoc City
    private val barangayList = listOf(
        "Airport","Alegria","Alta Vista","Bagongbong","Bagong Buhay","Bantigue","Batuan","Bayog","Biliboy",
        "Cabaon-an","Cabintan","Cabulihan","Cagbuhangin","Camp Downes","Can-adieng","Can-untog","Catmon",
        "Cogon Combado","Concepcion","Curva","Danhug (Lili-on)","Dayhagan","Dolores","Domonar",
        "Don Carlos B. Rivilla Sr. (Boroc)","Don Felipe Larrazabal","Don Potenciano Larrazabal","Doña Feliza Z. Mejia",
        "Donghol","East","Esperanza","Gaas","Green Valley","Guintigui-an","Hibunawon","Hugpa","Ipil","Juaton",
        "Kadaohan","Labrador (Balion)","Lake Danao","Lao","Leondoni","Libertad","Liberty","Licuma","Liloan",
        "Linao","Luna","Mabato","Mabini","Macabug","Magaswi","Mahayag","Mahayahay","Manlilinao","Margen",
        "Mas-in","Matica-a","Milagro","Monterico","Nasunogan","Naungan","North","Nueva Sociedad","Nueva Vista",
        "Patag","Punta","Quezon, Jr.","Rufina M. Tan (Rawis)","Sabang Bao","Salvacion","San Antonio","San Isidro",
        "San Jose","San Juan","San Pablo (Simangan)","San Vicente","Santo Niño","South","Sumangga","Tambulilid",
        "Tongonan","Valencia","West"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        session = SessionManager(this)
        // A missing or non-numeric id such as "abc" becomes 0 here. The activity then finishes
        // before bindViews, so no lateinit view is ever touched.
        userId = session.getUserId()?.toIntOrNull() ?: 0
        if (userId == 0) {
            toast("No user ID found. Please log in again.")
            finish()
            return
        }

        // These calls must follow each other in this order because each later step reads lateinit
        // views that bindViews assigns.
        bindViews()
        setupBarangayDropdown()
        attachErrorClearingTextWatchers()
        loadProfile()

        btnSave.setOnClickListener { saveProfile() }
    }

    private fun bindViews() {
        etName = findViewById(R.id.etName)
        etEmail = findViewById(R.id.etEmail)
        etPhone = findViewById(R.id.etPhone)
        etCity = findViewById(R.id.etCity)
        dropdownBarangay = findViewById(R.id.etBarangay)
        etStreet = findViewById(R.id.etStreet)
        etPassword = findViewById(R.id.etPassword)
        etConfirmPassword = findViewById(R.id.etConfirmPassword)
        btnSave = findViewById(R.id.btnSaveProfile)
        progressBar = findViewById(R.id.progressBar)
    }

    private fun setupBarangayDropdown() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, barangayList)
        dropdownBarangay.setAdapter(adapter)
        // Tapping opens the full list at once, rather than only after the user types enough
        // characters to trigger suggestions.
        dropdownBarangay.setOnClickListener { dropdownBarangay.showDropDown() }

        // City is fixed and disabled here, but fillForm can still overwrite it with the server's
        // value. validate only requires barangay and street when the city reads "Ormoc City".
        etCity.setText("Ormoc City")
        etCity.isEnabled = false
    }

    private fun attachErrorClearingTextWatchers() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // One watcher instance is shared by six fields and clears the error of whichever
                // EditText has focus, not strictly the one that changed. etEmail and etCity get no
                // watcher.
                when (currentFocus) {
                    is EditText -> (currentFocus as EditText).error = null
                }
            }
        }
        etName.addTextChangedListener(watcher)
        etPhone.addTextChangedListener(watcher)
        dropdownBarangay.addTextChangedListener(watcher)
        etStreet.addTextChangedListener(watcher)
        etPassword.addTextChangedListener(watcher)
        etConfirmPassword.addTextChangedListener(watcher)
    }

    private fun loadProfile() {
        setLoading(true)
        RetrofitClient.getInstance().getProfile(userId).enqueue(object :
            Callback<UserProfileResponse> {
            override fun onResponse(call: Call<UserProfileResponse>, response: Response<UserProfileResponse>) {
                setLoading(false)
                val body = response.body()
                // A non-2xx status, an empty body, a false success flag or a null profile all
                // count as failure, and each gives the same generic toast.
                if (!response.isSuccessful || body == null || !body.success || body.profile == null) {
                    toast("Failed to load profile")
                    return
                }
                val p = body.profile
                fillForm(p)
                // Stores the server's copy in the session so cached user data matches what the
                // form shows.
                session.updateFromProfile(p)
            }

            override fun onFailure(call: Call<UserProfileResponse>, t: Throwable) {
                setLoading(false)
                toast("Error: ${t.message}")
            }
        })
    }

    private fun fillForm(p: UserProfile) {
        etName.setText(p.name)
        etEmail.setText(p.email)
        // Null optional fields become empty text, and a null city falls back to "Ormoc City".
        etPhone.setText(p.phone ?: "")
        etCity.setText(p.city ?: "Ormoc City")
        // Passing false stops filtering, so setting the saved value does not pop the dropdown
        // open.
        dropdownBarangay.setText(p.barangay ?: "", false)
        etStreet.setText(p.street ?: "")
    }

    private fun saveProfile() {
        val name = etName.text.toString().trim()
        val phone = etPhone.text.toString().trim()
        val city = etCity.text.toString().trim()
        val barangay = dropdownBarangay.text.toString().trim()
        val street = etStreet.text.toString().trim()
        // Trimming means a password of only spaces counts as empty, so no password change is sent.
        val password = etPassword.text.toString().trim()
        val confirm = etConfirmPassword.text.toString().trim()

        if (!validate(name, phone, city, barangay, street, password, confirm)) return

        // The button stays disabled until either callback runs, which blocks a second submit while
        // a request is pending.
        setLoading(true); btnSave.isEnabled = false
        // Name is always sent, while each empty optional field goes as null. For example, a blank
        // password leaves the stored one unchanged on the server side of this call.
        RetrofitClient.getInstance().updateProfile(
            id = userId,
            name = name,
            phone = if (phone.isNotEmpty()) phone else null,
            city = if (city.isNotEmpty()) city else null,
            barangay = if (barangay.isNotEmpty()) barangay else null,
            street = if (street.isNotEmpty()) street else null,
            password = if (password.isNotEmpty()) password else null
        ).enqueue(object : Callback<UserProfileResponse> {
            override fun onResponse(call: Call<UserProfileResponse>, response: Response<UserProfileResponse>) {
                setLoading(false); btnSave.isEnabled = true
                val body = response.body()
                if (!response.isSuccessful || body == null || !body.success || body.profile == null) {
                    // The server's message is shown when a body exists; otherwise "Update failed"
                    // is shown. The form stays open with the user's input.
                    toast(body?.message ?: "Update failed")
                    return
                }
                // body.profile is non-null here because the check above returned on null.
                session.updateFromProfile(body.profile)
                toast("Profile updated")
                finish()
            }

            override fun onFailure(call: Call<UserProfileResponse>, t: Throwable) {
                setLoading(false); btnSave.isEnabled = true
                toast("Error: ${t.message}")
            }
        })
    }

    /**
     * Checks run in a fixed order and stop at the first failure. That field gets an error and
     * focus, so only one error appears at a time.
     */
    private fun validate(
        name: String,
        phone: String,
        city: String,
        barangay: String,
        street: String,
        password: String,
        confirm: String
    ): Boolean {
        // Length is measured after trimming, so "Al" passes and "A" or "  A " fails.
        if (name.length < 2) {
            etName.error = "Please enter your full name"
            etName.requestFocus(); return false
        }
        // Phone is optional. When filled, "09171234567" (09 plus nine digits) or "+639171234567"
        // passes, while "9171234567" fails.
        if (phone.isNotEmpty() && !phone.matches(Regex("^09\\d{9}$|^\\+639\\d{9}$"))) {
            etPhone.error = "Use 09XXXXXXXXX or +639XXXXXXXXX"
            etPhone.requestFocus(); return false
        }
        // The comparison ignores case, so "ormoc city" also makes barangay and street required.
        // Any other city skips both checks.
        if (city.equals("Ormoc City", ignoreCase = true)) {
            if (barangay.isBlank()) {
                dropdownBarangay.error = "Please select your barangay"
                dropdownBarangay.requestFocus(); return false
            }
            if (street.isBlank()) {
                etStreet.error = "Please add street/purok/house no."
                etStreet.requestFocus(); return false
            }
        }
        // The block runs if either box has text. For example, password "" with confirm "abc" fails
        // on the length check before the match check.
        if (password.isNotEmpty() || confirm.isNotEmpty()) {
            if (password.length < 6) {
                etPassword.error = "Password must be at least 6 characters"
                etPassword.requestFocus(); return false
            }
            if (password != confirm) {
                etConfirmPassword.error = "Passwords do not match"
                etConfirmPassword.requestFocus(); return false
            }
        }
        return true
    }

    private fun setLoading(loading: Boolean) {
        // GONE rather than INVISIBLE also frees the bar's layout space when loading ends.
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }
    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
