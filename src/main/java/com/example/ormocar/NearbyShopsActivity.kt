/*
 * Shows an osmdroid map with a marker for each seller fetched from the server and a marker for the
 * user's own location. onCreate loads the osmdroid configuration, inflates the layout, sets up the
 * map, checks the location permission (centring on the user only if it is already granted) and
 * starts the asynchronous seller fetch. Each seller becomes a marker whose icon is built by
 * mergeDrawables. Tapping a seller marker opens a shop or mechanic popup, whose actions start
 * directions, the dialer or SellerShopActivity. userMarker holds the current user marker, so a
 * newer location fix replaces the old marker.
 */
package com.example.ormocar

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.SellerLocation
import com.example.ormocar.models.SellerLocationResponse
import com.example.ormocar.ui.MechanicPopupDialog
import com.example.ormocar.ui.ShopPopupDialog
import com.example.ormocar.ui.UserLocationProvider

import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NearbyShopsActivity : AppCompatActivity() {

    private lateinit var map: MapView
    private lateinit var btnMyLocation: ImageButton
    /**
     * Null until the first location fix arrives; addUserMarker both reads and replaces it.
     */
    private var userMarker: Marker? = null
    /**
     * Request code passed to requestPermissions for the fine-location request.
     */
    private val LOCATION_REQUEST = 1002

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configure OSMDroid
        Configuration.getInstance().load(
            this,
            getSharedPreferences("osm_prefs", MODE_PRIVATE)
        )

        // The osmdroid configuration is loaded before inflation, so the MapView that the layout
        // creates sees it.
        setContentView(R.layout.activity_nearby_shops)

        map = findViewById(R.id.mapView)
        btnMyLocation = findViewById(R.id.btnMyLocation)

        map.setMultiTouchControls(true)

        // A fractional zoom level, set before any location is known; centring happens later
        // through centerOnUser.
        map.controller.setZoom(16.5)

        // The permission check, the location lookup and the seller fetch all run independently, so
        // shops load even when location is denied.
        checkLocationPermission()

        // Every tap builds a fresh provider and asks for a new fix.
        btnMyLocation.setOnClickListener {
            centerOnUser()
        }

        loadSellerLocations()
    }

    // ---------------- PERMISSION ----------------
    private fun checkLocationPermission() {
        // If fine location is not yet granted, this call only requests it and does not centre the
        // map.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_REQUEST
            )
        } else {
            centerOnUser()
        }
    }

    private fun centerOnUser() {
        // A new provider is created on each call, and none is kept in a field.
        val provider = UserLocationProvider(this)
        // Every location callback moves the user marker via addUserMarker.
        provider.getCurrentLocation { lat, lng ->
            map.controller.animateTo(GeoPoint(lat, lng))
            addUserMarker(lat, lng)
        }
    }

    // ---------------- LOAD SELLERS ----------------
    private fun loadSellerLocations() {
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch the map and show Toasts.
        RetrofitClient.getInstance().getSellerLocations()
            .enqueue(object : Callback<SellerLocationResponse> {

                override fun onResponse(
                    call: Call<SellerLocationResponse>,
                    response: Response<SellerLocationResponse>
                ) {
                    // Markers are added only when the HTTP status is 2xx and the body's success
                    // flag is true; a null body or a false flag falls through to the Toast.
                    if (response.isSuccessful && response.body()?.success == true) {
                        response.body()!!.sellers.forEach {
                            addSellerMarker(it)
                        }
                    } else {
                        Toast.makeText(
                            this@NearbyShopsActivity,
                            "Failed to load shops",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Covers network or parsing failures, and shows the exception's message.
                override fun onFailure(call: Call<SellerLocationResponse>, t: Throwable) {
                    Toast.makeText(
                        this@NearbyShopsActivity,
                        t.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Utility: merge base drawable with overlay drawable on top-right
     */
    private fun mergeDrawables(base: Drawable?, overlay: Drawable?): Drawable {
        // A missing base returns the overlay as is, which requires the overlay to be non-null.
        if (base == null) return overlay!!
        if (overlay == null) return base

        // The bitmap takes the base's intrinsic size, so the base needs a positive intrinsic width
        // and height for createBitmap to succeed.
        val width = base.intrinsicWidth
        val height = base.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Draw base icon
        base.setBounds(0, 0, width, height)
        base.draw(canvas)

        // Overlay small icon on top-right corner
        val overlaySize = width / 3
        // The dot is a square a third of the base width, set in the top-right corner; for a
        // 48-pixel-wide base it is bounded by (32, 0, 48, 16).
        overlay.setBounds(width - overlaySize, 0, width, overlaySize)
        overlay.draw(canvas)

        // Wrapping the bitmap with resources lets the drawable be scaled for the screen density.
        return BitmapDrawable(resources, bitmap)
    }

    // ---------------- SELLER MARKER ----------------
    private fun addSellerMarker(seller: SellerLocation) {

        val marker = Marker(map)
        marker.position = GeoPoint(seller.latitude, seller.longitude)
        // With a bottom-centre anchor, the bottom of the icon sits on the shop's coordinate.
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
        marker.title = seller.shop_name ?: "Unknown"

        // The type is read case-insensitively, once, for the icon, the dot and the popup alike.
        val isMechanic = seller.type?.lowercase() == "mechanic"

        // Set base icon
        val baseIcon = if (isMechanic) R.drawable.ic_mechanic_orange else R.drawable.ic_shop_blue
        // getDrawable can return null, and mergeDrawables handles a null base or overlay.
        val baseDrawable = ContextCompat.getDrawable(this, baseIcon)

        // Overlay small dot for open/closed (skip for mechanic)
        val overlayDrawable = if (!isMechanic) {
            // Only is_open == 1 gives the green dot; any other value, null included, gives red.
            if (seller.is_open == 1) ContextCompat.getDrawable(this, R.drawable.ic_dot_green)
            else ContextCompat.getDrawable(this, R.drawable.ic_dot_red)
        } else {
            null // Mechanics don't show open/closed dot
        }

        // Merge base + overlay
        marker.icon = mergeDrawables(baseDrawable, overlayDrawable)

        // Each marker gets its own info window, opened at once rather than on tap.
        marker.infoWindow = CustomMarkerWindow(map)
        marker.showInfoWindow()

        marker.setOnMarkerClickListener { _, _ ->
            if (isMechanic) openMechanicDialog(seller) else openSellerDialog(seller)
            // Returning true marks the tap as handled, so the dialog replaces the marker's default
            // tap behaviour.
            true
        }

        map.overlays.add(marker)
    }

    // ---------------- USER MARKER ----------------
    private fun addUserMarker(lat: Double, lon: Double) {

        val marker = Marker(map)
        marker.position = GeoPoint(lat, lon)
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM) // bottom-center anchor

        marker.title = "You"
        marker.icon = ContextCompat.getDrawable(this, R.drawable.ic_my_location_blue)
        marker.infoWindow = CustomMarkerWindow(map)
        marker.showInfoWindow()

        // The marker of an earlier fix is taken off, so only the latest one shows.
        userMarker?.let { it.closeInfoWindow(); map.overlays.remove(it) }
        // The field is set before adding, so the next fix removes this marker.
        userMarker = marker
        map.overlays.add(marker)
    }

    // ---------------- SHOP / MECHANIC POPUPS ----------------
    private fun openSellerDialog(seller: SellerLocation) {
        // Directions open a web directions URL for the seller's coordinates. Open Shop passes the
        // seller's id, name and logo URL as extras, and these may be null.
        ShopPopupDialog(
            context = this,
            shopName = seller.shop_name ?: "Shop",
            logoUrl = seller.logo_url ?: "",
            onDirections = {
                val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${seller.latitude},${seller.longitude}")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            },
            onOpenShop = {
                val intent = Intent(this, SellerShopActivity::class.java)
                intent.putExtra("seller_id", seller.id)
                intent.putExtra("shop_name", seller.shop_name)
                intent.putExtra("seller_logo", seller.logo_url)
                startActivity(intent)
            }
        ).show()
    }

    private fun openMechanicDialog(seller: SellerLocation) {
        // The contact is passed as is. onCall dials only when it is non-empty, and ACTION_DIAL
        // only fills in the dialer. Directions here use the google.navigation scheme, not a web
        // URL.
        MechanicPopupDialog(
            context = this,
            name = seller.shop_name ?: "Mechanic",
            contact = seller.contact,
            onCall = {
                if (!seller.contact.isNullOrEmpty())
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${seller.contact}")))
                else Toast.makeText(this, "No contact number", Toast.LENGTH_SHORT).show()
            },
            onDirections = {
                val uri = Uri.parse("google.navigation:q=${seller.latitude},${seller.longitude}")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        ).show()
    }
}
