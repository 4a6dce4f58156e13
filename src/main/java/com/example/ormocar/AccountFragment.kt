/*
 * Builds the account screen for a signed-in user and sends guests to the login screen instead.
 * onCreateView inflates the layout and checks the session. It then wires each navigation tile, the
 * five order shortcuts and the logout dialog, and keeps references to the five badge views.
 * onResume, which the fragment lifecycle runs after onCreateView, refreshes the greeting and email
 * from the session and starts an asynchronous order-count request whose callback fills those
 * badges. The order shortcuts pass status and delivery-method extras to MyOrdersActivity so it
 * opens already filtered.
 */
package com.example.ormocar

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.OrderCountResponse
import com.example.ormocar.ui.HelpCenterActivity
import com.example.ormocar.ui.MyRefundsActivity
import com.example.ormocar.ui.ProfileActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountFragment : Fragment() {

    /**
     * Assigned in onCreateView before onResume reads it; every later session check and the logout
     * go through this one instance.
     */
    private lateinit var sessionManager: SessionManager

    // Badge TextViews
    private lateinit var badgeToPay: TextView
    private lateinit var badgeToShip: TextView
    private lateinit var badgeToReceive: TextView
    private lateinit var badgePickup: TextView
    private lateinit var badgeDone: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_account, container, false)

        sessionManager = SessionManager(requireContext())

        // Redirect if not logged in
        if (!sessionManager.isLoggedIn()) {
            Toast.makeText(requireContext(), "Please log in to access your account", Toast.LENGTH_SHORT).show()
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            requireActivity().finish()
            // The view is returned unwired while the host activity is already finishing; onResume
            // checks the session again so it never reaches the unassigned badge fields.
            return view
        }

        // Profile image
        val profileImage = view.findViewById<ImageView>(R.id.profileImage)
        // Always shows the bundled placeholder icon; no user photo is loaded here.
        profileImage.setImageResource(R.drawable.ic_user)

        // Edit Profile
        view.findViewById<TextView>(R.id.btnEditProfile).setOnClickListener {
            startActivity(Intent(requireContext(), ProfileActivity::class.java))
        }

        // Settings
        view.findViewById<CardView>(R.id.cardSettings).setOnClickListener {
            startActivity(Intent(requireContext(), ProfileActivity::class.java))
        }

        // Orders icons with Filter + Badge
        val ordersSection = view.findViewById<View>(R.id.ordersSection)

        // Each order button reuses one item layout, so its icon and label are set here. The labels
        // differ from the filter keys below, e.g. the "Prep" tile maps to "processing".
        setupOrderIcon(ordersSection, R.id.btnToPay, R.drawable.ic_payment, "To Pay")
        setupOrderIcon(ordersSection, R.id.btnForPickup, R.drawable.ic_pickup, "Pickup")
        setupOrderIcon(ordersSection, R.id.btnToShip, R.drawable.ic_shipping, "Prep")
        setupOrderIcon(ordersSection, R.id.btnToReceive, R.drawable.ic_to_receive, "To Receive")
        setupOrderIcon(ordersSection, R.id.btnCompleted, R.drawable.ic_completed, "Done")

        // Each tile passes a short key that openOrders turns into the extras MyOrdersActivity
        // reads.
        ordersSection.findViewById<LinearLayout>(R.id.btnToPay).setOnClickListener { openOrders("pending") }
        ordersSection.findViewById<LinearLayout>(R.id.btnToShip).setOnClickListener { openOrders("processing") }
        ordersSection.findViewById<LinearLayout>(R.id.btnForPickup).setOnClickListener { openOrders("pickup") }
        ordersSection.findViewById<LinearLayout>(R.id.btnToReceive).setOnClickListener { openOrders("to_receive") }
        ordersSection.findViewById<LinearLayout>(R.id.btnCompleted).setOnClickListener { openOrders("delivered") }

        // Badges
        badgeToPay = ordersSection.findViewById<LinearLayout>(R.id.btnToPay).findViewById(R.id.badgeText)
        badgeToShip = ordersSection.findViewById<LinearLayout>(R.id.btnToShip).findViewById(R.id.badgeText)
        badgePickup = ordersSection.findViewById<LinearLayout>(R.id.btnForPickup).findViewById(R.id.badgeText)
        badgeToReceive = ordersSection.findViewById<LinearLayout>(R.id.btnToReceive).findViewById(R.id.badgeText)
        badgeDone = ordersSection.findViewById<LinearLayout>(R.id.btnCompleted).findViewById(R.id.badgeText)

        // Refunds
        view.findViewById<View>(R.id.btnMyRefunds).setOnClickListener {
            startActivity(Intent(requireContext(), MyRefundsActivity::class.java))
        }

        // Services
        val servicesSection = view.findViewById<View>(R.id.servicesSection)
        servicesSection.findViewById<LinearLayout>(R.id.btnGarage).setOnClickListener {
            startActivity(Intent(requireContext(), GarageActivity::class.java))
        }
        servicesSection.findViewById<LinearLayout>(R.id.btnNearby).setOnClickListener {
            startActivity(Intent(requireContext(), NearbyShopsActivity::class.java))
        }
        servicesSection.findViewById<LinearLayout>(R.id.btnPickupQR).setOnClickListener {
            startActivity(Intent(requireContext(), PickupQRActivity::class.java))
        }

        // Support
        val supportSection = view.findViewById<View>(R.id.cardSupport)
        supportSection.findViewById<LinearLayout>(R.id.btnHelpCenter).setOnClickListener {
            startActivity(Intent(requireContext(), HelpCenterActivity::class.java))
        }
        supportSection.findViewById<LinearLayout>(R.id.btnTerms).setOnClickListener {
            startActivity(Intent(requireContext(), TermsActivity::class.java))
        }

        // Logout
        view.findViewById<LinearLayout>(R.id.btnLogout).setOnClickListener {
            // The session is cleared only after the user confirms; Cancel passes no listener, so
            // the dialog just closes.
            AlertDialog.Builder(requireContext())
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes") { _, _ ->
                    sessionManager.logout()
                    Toast.makeText(requireContext(), "Logged out", Toast.LENGTH_SHORT).show()
                    // After logout the app starts MainActivity and the host activity finishes, so
                    // Back does not return to this account screen.
                    startActivity(Intent(requireContext(), MainActivity::class.java))
                    requireActivity().finish()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // The guest path above returned before wiring anything.
        if (!sessionManager.isLoggedIn()) return
        val view = requireView()
        val userName = view.findViewById<TextView>(R.id.userName)
        val userEmail = view.findViewById<TextView>(R.id.userEmail)

        // Set user info (again on every return, e.g. after Edit Profile)
        userName.text = "Hello, ${sessionManager.userName}!"
        val email = sessionManager.userEmail
        userEmail.text = email
        // A null or blank email hides the line instead of leaving an empty row. Both branches set
        // visibility, so a later non-blank email shows it again.
        if (email.isNullOrBlank()) userEmail.visibility = View.GONE else userEmail.visibility = View.VISIBLE

        // Load badges
        loadOrderBadges()
    }

    // Setup Icon + Label
    private fun setupOrderIcon(section: View, parentId: Int, icon: Int, label: String) {
        // parentId must name a tile inside section that has iconImage and iconLabel children;
        // otherwise the lookup yields null and the setter call throws.
        val layout = section.findViewById<View>(parentId)
        val iconView = layout.findViewById<ImageView>(R.id.iconImage)
        iconView.setImageResource(icon)
        val labelView = layout.findViewById<TextView>(R.id.iconLabel)
        labelView.text = label
    }

    /**
     * The pickup and receive tiles share the status "Ready for Pickup" and differ only by
     * delivery_method. "pickup" sends Ready for Pickup plus Pickup, while "to_receive" sends Ready
     * for Pickup plus Delivery. An unknown key adds no extras and opens the unfiltered list.
     */
    private fun openOrders(filter: String) {
        val intent = Intent(requireContext(), MyOrdersActivity::class.java)
        when (filter) {
            "pending" -> intent.putExtra("status_filter", "Pending")
            "processing" -> intent.putExtra("status_filter", "Processing")
            "pickup" -> {
                intent.putExtra("status_filter", "Ready for Pickup")
                intent.putExtra("delivery_method", "Pickup")
            }
            "to_receive" -> {
                intent.putExtra("status_filter", "Ready for Pickup")
                intent.putExtra("delivery_method", "Delivery")
            }
            "delivered" -> intent.putExtra("status_filter", "Delivered")
        }
        startActivity(intent)
    }

    private fun loadOrderBadges() {
        // A missing id, or one that is not numeric such as "abc", makes this null, so no request
        // is sent and the badges keep their current state.
        val userId = sessionManager.getUserId()?.toIntOrNull() ?: return

        RetrofitClient.getInstance().getOrderCount(userId)
            .enqueue(object : Callback<OrderCountResponse> {
                override fun onResponse(call: Call<OrderCountResponse>, response: Response<OrderCountResponse>) {
                    // Both the HTTP status and the body's own success flag must pass; any other
                    // reply leaves the badges unchanged.
                    if (response.isSuccessful && response.body()?.success == true) {
                        // The success check above already required a non-null body.
                        val counts = response.body()!!

                        // Set badge counts
                        setBadgeCount(badgeToPay, counts.pending)
                        setBadgeCount(badgeToShip, counts.processing)
                        // ready_for_pickup feeds the Pickup tile and to_receive feeds the To
                        // Receive tile, matching the filters openOrders sends for those tiles.
                        setBadgeCount(badgePickup, counts.ready_for_pickup)
                        setBadgeCount(badgeToReceive, counts.to_receive)
                        setBadgeCount(badgeDone, counts.delivered)
                    }
                }

                // Network or parsing failures are only logged, and the badges keep whatever they
                // showed before.
                override fun onFailure(call: Call<OrderCountResponse>, t: Throwable) {
                    Log.e("BADGE_DEBUG", "Error: ${t.message}")
                }
            })
    }

    /**
     * A zero or negative count hides the badge instead of showing "0", and a count of 3 shows it
     * with the text "3". The old text is left in place while hidden.
     */
    private fun setBadgeCount(badge: TextView, count: Int) {
        if (count > 0) {
            badge.visibility = View.VISIBLE
            badge.text = count.toString()
        } else {
            badge.visibility = View.GONE
        }
    }
}
