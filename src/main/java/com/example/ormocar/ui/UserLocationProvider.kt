/*
 * Gives one latitude and longitude pair to a callback. It first tries the fused provider's cached
 * location, then asks for a single high-accuracy update. It falls back to fixed default
 * coordinates when the lookup fails, the update carries no fix, or location is reported
 * unavailable. Callbacks from the update request run on the main looper.
 */
package com.example.ormocar.ui

import android.content.Context
import android.os.Looper
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

class UserLocationProvider(private val context: Context) {

    /**
     * One fused client serves both the request and the removal, so removeLocationUpdates gets the
     * same client the callback was registered with.
     */
    private val fused = LocationServices.getFusedLocationProviderClient(context)
    /**
     * These defaults are passed to onResult whenever none of the lookups produces a usable fix.
     */
    private val defaultLat = 11.017
    private val defaultLng = 124.609

    fun getCurrentLocation(onResult: (Double, Double) -> Unit) {
        fused.lastLocation
            .addOnSuccessListener { loc ->
                if (loc != null) onResult(loc.latitude, loc.longitude)
                else {
                    // No cached location: request a single fresh update
                    val req = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1500).setMaxUpdates(1).build()
                    // 1500 is the update interval in milliseconds, and setMaxUpdates(1) ends the
                    // request after one delivery.
                    fused.requestLocationUpdates(req, object : LocationCallback() {
                        override fun onLocationResult(result: LocationResult) {
                            // Removing the callback first keeps it from firing again, so this path
                            // reaches onResult once.
                            fused.removeLocationUpdates(this)
                            val fix = result.lastLocation
                            if (fix != null) onResult(fix.latitude, fix.longitude) else onResult(defaultLat, defaultLng)
                        }

                        // With location turned off no fix will come, so the defaults are given now.
                        override fun onLocationAvailability(availability: LocationAvailability) {
                            if (availability.isLocationAvailable) return
                            fused.removeLocationUpdates(this)
                            onResult(defaultLat, defaultLng)
                        }
                    }, Looper.getMainLooper())
                }
            }
            .addOnFailureListener {
                // A failed lastLocation task also yields the defaults instead of leaving the
                // caller without an answer.
                onResult(defaultLat, defaultLng)
            }
    }
}
