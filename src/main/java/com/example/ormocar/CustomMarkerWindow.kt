/*
 * Info window for osmdroid map markers that shows just the marker's title in the marker_label
 * layout, or empty text when the title is null.
 */
package com.example.ormocar

import android.widget.TextView
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow

class CustomMarkerWindow(mapView: MapView) : MarkerInfoWindow(R.layout.marker_label, mapView) {

    override fun onOpen(item: Any?) {
        // Any item that is not a Marker leaves the view unchanged.
        val marker = item as? Marker ?: return
        val label: TextView = mView.findViewById(R.id.label)
        label.text = marker.title ?: ""
        mView.setOnClickListener {
            // do nothing
        }
    }

    override fun onClose() {
        // Intentionally empty
    }
}
