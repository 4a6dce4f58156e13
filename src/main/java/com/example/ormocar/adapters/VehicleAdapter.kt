/*
 * Lists vehicles as rows showing brand, model and year plus a nickname, and passes row taps and
 * delete-button taps to callbacks that do nothing by default. The adapter keeps the MutableList it
 * was given and changes it in place through remove and setItems, each of which tells RecyclerView
 * what changed. A delete tap only calls onDelete, and the row stays until remove or setItems is
 * called.
 */
package com.example.ormocar.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.R
import com.example.ormocar.models.Vehicle

class VehicleAdapter(
    private val vehicles: MutableList<Vehicle>,
    private val onDelete: (Vehicle) -> Unit = {},
    private val onItemClick: (Vehicle) -> Unit = {}
) : RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder>() {

    inner class VehicleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txtVehicleName)
        val txtNickname: TextView = itemView.findViewById(R.id.txtVehicleNickname)
        val btnDelete: ImageButton = itemView.findViewById(R.id.btnDeleteVehicle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vehicle, parent, false)
        return VehicleViewHolder(view)
    }

    override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
        val vehicle = vehicles[position]

        // A null year leaves empty brackets, so a vehicle without a year shows as "Brand Model
        // ()".
        holder.txtName.text = "${vehicle.brand} ${vehicle.model} (${vehicle.year ?: ""})"
        holder.txtNickname.text = vehicle.nickname ?: ""

        // Both listeners are reset on every bind and capture this position's vehicle, so a
        // recycled row never reports the vehicle it used to show.
        holder.itemView.setOnClickListener { onItemClick(vehicle) }
        holder.btnDelete.setOnClickListener { onDelete(vehicle) }
    }

    override fun getItemCount() = vehicles.size

    // Remove a single vehicle from the list, if present
    fun remove(vehicle: Vehicle) {
        // indexOf compares with equals and returns the first match. If nothing matches it gives
        // -1, and the list is left unchanged.
        val index = vehicles.indexOf(vehicle)
        if (index >= 0) {
            vehicles.removeAt(index)
            // Notifying only this index lets RecyclerView animate the single removal instead of
            // redrawing the whole list.
            notifyItemRemoved(index)
        }
    }

    /**
     * Update the adapter with a new list of vehicles.
     */
    fun setItems(list: List<Vehicle>) {
        // The list passed to the constructor is the same object, so clearing and refilling it here
        // changes the caller's list too.
        vehicles.clear()
        vehicles.addAll(list)
        notifyDataSetChanged()
    }
}
