/*
 * Tests NearbyShopsActivity's osmdroid map. It checks one marker per seller from the stub's seller
 * list, with the title label open. Tapping a marker must open a shop or mechanic popup whose
 * buttons start shop, directions, dial or navigation intents. It also covers the "You" marker when
 * no location is available, and the marker icon colours. Taps are simulated by centring the map on
 * a marker, drawing it once and sending a single tap where the icon lies. The colour test calls
 * the private addSellerMarker by reflection so it controls each seller's open flag.
 */
package com.example.ormocar

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.SellerLocation
import com.example.ormocar.ui.MechanicPopupDialog
import com.example.ormocar.ui.ShopPopupDialog
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NearbyShopsTest {
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    private fun start() = Robolectric.buildActivity(NearbyShopsActivity::class.java).setup().get()

    /**
     * Markers are the Marker instances among the map's overlays.
     */
    private fun MapView.markers() = overlays.filterIsInstance<Marker>()

    /** A tap on the marker's icon, as the map hands it to its overlays (the marker must have been drawn). */
    private fun MapView.tap(marker: Marker) {
        controller.setCenter(marker.position)
        draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))
        // The tap lands half an icon height above the map centre, where the icon's middle is if it
        // hangs above its position. Example: a map 800 high with a 48-high icon gives y = 400 − 24
        // = 376.
        val y = height / 2f - marker.icon.intrinsicHeight / 2f
        // onSingleTapConfirmed returns true only if the tap hit the marker, so a miss fails here.
        assertTrue(marker.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width / 2f, y, 0), this))
    }

    /**
     * Clicks a view in the newest dialog, checks that the click closed the dialog, and returns the
     * intent the activity started.
     */
    private fun NearbyShopsActivity.clickInLatestDialog(id: Int): Intent {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun fromTheToolbarShowsAMarkerPerSellerWhosePopupOpensTheShopOrCallsTheMechanic() {
        SessionManager(RuntimeEnvironment.getApplication()).run { saveLoginStatus(true); saveUserId("1") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The toolbar's nearby action must start NearbyShopsActivity, and that same intent is used
        // to build it.
        shadowOf(main).clickMenuItem(R.id.action_nearby)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NearbyShopsActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(NearbyShopsActivity::class.java, intent).setup().get()
        val map = activity.findViewById<MapView>(R.id.mapView)

        // The expected sellers come from the same stub API the activity calls, so the count,
        // positions and names follow the stub.
        val sellers = RetrofitClient.getInstance().getSellerLocations().execute().body()!!.sellers
        // Markers are added after an asynchronous load, so the test waits until there is one per
        // seller.
        awaitOnMainLooper { map.markers().size == sellers.size }
        for (s in sellers) {
            // single requires each shop_name to match exactly one marker.
            val m = map.markers().single { it.title == s.shop_name }
            assertEquals(s.latitude to s.longitude, m.position.latitude to m.position.longitude)
            // its title label (marker_label, CustomMarkerWindow) is open on the map
            assertTrue(m.infoWindow.isOpen)
            assertEquals(s.shop_name, m.infoWindow.view.findViewById<TextView>(R.id.label).text.toString())
        }

        // The stub must include at least one seller of type "shop" and one of type "mechanic" for
        // these lookups to succeed.
        val shop = sellers.first { it.type == "shop" }
        val shopMarker = map.markers().single { it.title == shop.shop_name }
        map.tap(shopMarker)
        val popup = ShadowDialog.getLatestDialog() as ShopPopupDialog
        assertEquals(shop.shop_name, popup.findViewById<TextView>(R.id.shopName).text.toString())
        val open = activity.clickInLatestDialog(R.id.btOpenShop)
        assertEquals(SellerShopActivity::class.java.name, open.component!!.className)
        assertEquals(shop.id, open.getIntExtra("seller_id", -1))
        // The popup was dismissed by the previous click, so the marker is tapped again to reopen
        // it.
        map.tap(shopMarker)
        val directions = activity.clickInLatestDialog(R.id.btDirections)
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // Shop directions open a web maps URL with the seller's latitude and longitude as the
        // destination.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=${shop.latitude},${shop.longitude}", directions.dataString)

        val mechanic = sellers.first { it.type == "mechanic" }
        val mechanicMarker = map.markers().single { it.title == mechanic.shop_name }
        map.tap(mechanicMarker)
        val mechanicPopup = ShadowDialog.getLatestDialog() as MechanicPopupDialog
        assertEquals(mechanic.shop_name, mechanicPopup.findViewById<TextView>(R.id.mechanicName).text.toString())
        val call = activity.clickInLatestDialog(R.id.btnCallMechanic)
        // The call button dials the mechanic's contact as a tel: URI.
        assertEquals(Intent.ACTION_DIAL to "tel:${mechanic.contact}", call.action to call.dataString)
        map.tap(mechanicMarker)
        val navigate = activity.clickInLatestDialog(R.id.btnMechanicDirections)
        // Mechanic directions use the google.navigation scheme rather than the web URL used for
        // shops.
        assertEquals(Intent.ACTION_VIEW to "google.navigation:q=${mechanic.latitude},${mechanic.longitude}", navigate.action to navigate.dataString)
    }

    /**
     * There is no location service under Robolectric: the play-services client's lastLocation fails
     * (ApiException 17, Google Play services unavailable), so the map centres on the code's default
     * coordinates and marks them "You".
     */
    @Test
    fun myLocationWithoutALocationServiceCentresOnTheDefaultCoordinatesWithAYouMarker() {
        val activity = start()
        // without the permission, opening the map only asks for it
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        val map = activity.findViewById<MapView>(R.id.mapView)
        assertTrue(map.markers().none { it.title == "You" })

        activity.findViewById<View>(R.id.btnMyLocation).performClick()
        // The fallback location arrives asynchronously. After the "You" marker appears, two
        // seconds of main-looper time are run so that delayed work has happened before the centre
        // and zoom are read.
        awaitOnMainLooper { map.markers().any { it.title == "You" } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val you = map.markers().single { it.title == "You" }
        // The marker sits exactly on the default coordinates, while the map centre is compared
        // within 1e-4 and the zoom must be 16.5.
        assertEquals(11.017 to 124.609, you.position.latitude to you.position.longitude)
        assertEquals(11.017, map.mapCenter.latitude, 1e-4)
        assertEquals(124.609, map.mapCenter.longitude, 1e-4)
        assertEquals(16.5, map.zoomLevelDouble, 1e-9)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun markerIconIsBlueForAShopOrangeForAMechanicWithAGreenOrRedDotForShopsOnly() {
        val activity = start()
        val map = activity.findViewById<MapView>(R.id.mapView)
        // whether a stub shop is open depends on the hour in Manila: these sellers fix it
        val addSellerMarker = NearbyShopsActivity::class.java.getDeclaredMethod("addSellerMarker", SellerLocation::class.java)
            .apply { isAccessible = true }
        fun seller(name: String, type: String, isOpen: Int) =
            SellerLocation(0, name, null, 11.0, 124.6, "09170000000", type, "08:00", "17:00", isOpen)
        for (s in listOf(seller("open shop", "shop", 1), seller("closed shop", "shop", 0), seller("mechanic", "mechanic", 1))) {
            addSellerMarker.invoke(activity, s)
        }

        // Renders the marker's drawable at its intrinsic size so its pixels can be sampled.
        fun Drawable.pixels(): Bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
            .also { setBounds(0, 0, it.width, it.height); draw(Canvas(it)) }
        // A reference colour is the centre pixel of the decoded resource.
        fun colour(res: Int) = BitmapFactory.decodeResource(activity.resources, res).let { it.getPixel(it.width / 2, it.height / 2) }
        // (middle of the icon, middle of its top-right third, where the dot goes)
        fun look(title: String) = map.markers().single { it.title == title }.icon.pixels()
            .let { it.getPixel(it.width / 2, it.height / 2) to it.getPixel(it.width * 5 / 6, it.height / 6) }

        val blue = colour(R.drawable.ic_shop_blue)
        val orange = colour(R.drawable.ic_mechanic_orange)
        assertEquals(blue to colour(R.drawable.ic_dot_green), look("open shop"))
        assertEquals(blue to colour(R.drawable.ic_dot_red), look("closed shop"))
        // For a mechanic both samples are orange, so no dot is drawn over its icon.
        assertEquals(orange to orange, look("mechanic"))
    }
}
