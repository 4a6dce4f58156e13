/*
 * Shows the signed-in user's vehicles in a list, refetches them from the server each time the
 * screen resumes, and deletes a vehicle when the adapter reports a delete tap. One mutable list,
 * `vehicles`, is handed to VehicleAdapter once in onCreate. The load and delete callbacks change
 * that same list in place and then call notifyDataSetChanged, so the adapter redraws without being
 * rebuilt. Vehicles are added in AddVehicleActivity, and because loading runs in onResume, coming
 * back from there triggers a fresh fetch.
 */
package com.example.ormocar

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.ormocar.adapters.VehicleAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.databinding.ActivityGarageBinding
import com.example.ormocar.models.DefaultResponse
import com.example.ormocar.models.Vehicle
import com.example.ormocar.models.VehicleResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GarageActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGarageBinding
    private lateinit var adapter: VehicleAdapter
    /**
     * Backing list shared with the adapter, which holds this same reference, so it is only changed
     * in place with clear, addAll and remove, never reassigned.
     */
    private val vehicles = mutableListOf<Vehicle>()
    private lateinit var session: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGarageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Toolbar setup
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            title = "My Garage"
            setDisplayHomeAsUpEnabled(true)
        }

        // Must exist before onResume runs, because loadVehicles reads the user id from it.
        session = SessionManager(this)

        // Initialize adapter with both delete & select callbacks
        adapter = VehicleAdapter(
            vehicles,
            onDelete = { vehicle -> deleteVehicle(vehicle) },
            onItemClick = { vehicle ->
                Toast.makeText(
                    this,
                    "Selected: ${vehicle.brand} ${vehicle.model}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Add vehicle button
        binding.btnAddVehicle.setOnClickListener {
            // No result is awaited; onResume reloads the list when the user returns.
            startActivity(Intent(this, AddVehicleActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so changes made on other
        // screens show up here.
        loadVehicles()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Sends the toolbar up arrow through the back dispatcher so it acts like the system
            // back action.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadVehicles() {
        val userId = session.getUserIdInt()
        // A user id of 0 counts as not logged in; no request is sent and the list keeps whatever
        // it already held.
        if (userId == 0) {
            Toast.makeText(this, "User not logged in", Toast.LENGTH_SHORT).show()
            return
        }

        RetrofitClient.getInstance().getVehicles(userId)
            .enqueue(object : Callback<VehicleResponse> {
                override fun onResponse(
                    call: Call<VehicleResponse>,
                    response: Response<VehicleResponse>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // Replaces the list only when the server reports success and also sends a
                        // non-null vehicle list.
                        if (body?.success == true && body.vehicles != null) {
                            vehicles.clear()
                            vehicles.addAll(body.vehicles)
                            adapter.notifyDataSetChanged()
                        } else {
                            // A successful HTTP reply with success false or no list empties the
                            // screen rather than leaving entries from an earlier load.
                            vehicles.clear()
                            adapter.notifyDataSetChanged()
                            Toast.makeText(
                                this@GarageActivity,
                                "No vehicles found",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // On an HTTP error status the current list is left as it is, and only the
                        // code is shown, e.g. "Server error: 500".
                        Toast.makeText(
                            this@GarageActivity,
                            "Server error: ${response.code()}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<VehicleResponse>, t: Throwable) {
                    Toast.makeText(
                        this@GarageActivity,
                        "Failed to load vehicles: ${t.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    private fun deleteVehicle(vehicle: Vehicle) {
        // The server is asked to delete by vehicle.id alone.
        RetrofitClient.getInstance().deleteVehicle(vehicle.id)
            .enqueue(object : Callback<DefaultResponse> {
                override fun onResponse(
                    call: Call<DefaultResponse>,
                    response: Response<DefaultResponse>
                ) {
                    if (response.isSuccessful && response.body()?.success == true) {
                        // The local list changes only after the server confirms. The object
                        // removed is the one the adapter passed to onDelete.
                        vehicles.remove(vehicle)
                        adapter.notifyDataSetChanged()
                        Toast.makeText(
                            this@GarageActivity,
                            "Vehicle deleted",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@GarageActivity,
                            "Failed to delete vehicle",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    Toast.makeText(this@GarageActivity, "Error: ${t.message}", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }
}
