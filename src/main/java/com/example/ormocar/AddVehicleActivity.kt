/*
 * Collects a vehicle's brand, model, year and optional nickname, then posts them with the
 * session's user id through RetrofitClient. onCreate sets up the toolbar with an up arrow and
 * binds the fields. The button's handler validates the input and enqueues the request. The
 * callback either closes the screen on success or keeps it open with a toast so the user can try
 * again.
 */
package com.example.ormocar

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.DefaultResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddVehicleActivity : AppCompatActivity() {

    private lateinit var etBrand: EditText
    private lateinit var etModel: EditText
    private lateinit var etYear: EditText
    private lateinit var etNickname: EditText
    private lateinit var btnAddVehicle: Button
    private lateinit var session: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vehicle)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            title = "Add Vehicle"
            setDisplayHomeAsUpEnabled(true)
        }

        session = SessionManager(this)

        etBrand = findViewById(R.id.etBrand)
        etModel = findViewById(R.id.etModel)
        etYear = findViewById(R.id.etYear)
        etNickname = findViewById(R.id.etNickname)
        btnAddVehicle = findViewById(R.id.btnAddVehicle)

        btnAddVehicle.setOnClickListener { addVehicle() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow goes through the back dispatcher, so it behaves like the system
        // Back action.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun addVehicle() {
        val brand = etBrand.text.toString().trim()
        val model = etModel.text.toString().trim()
        val year = etYear.text.toString().trim()
        val nickname = etNickname.text.toString().trim()
        // Read before validation but used only once the required fields pass.
        val userId = session.getUserIdInt()

        // Nickname may stay empty. Year only has to be non-blank and is sent as the typed text.
        if (brand.isEmpty() || model.isEmpty() || year.isEmpty()) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
            return
        }

        RetrofitClient.getInstance().addVehicle(userId, brand, model, year, nickname)
            .enqueue(object : Callback<DefaultResponse> {
                override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                    // Success needs both a 2xx reply and a body whose success flag is true; finish
                    // then returns to the previous screen.
                    if (response.isSuccessful && response.body()?.success == true) {
                        Toast.makeText(this@AddVehicleActivity, "Vehicle added successfully", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@AddVehicleActivity, "Failed to add vehicle", Toast.LENGTH_SHORT).show()
                    }
                }

                // Runs when no usable response arrives, such as on a network error; the form stays
                // filled for another attempt.
                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    Toast.makeText(this@AddVehicleActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
