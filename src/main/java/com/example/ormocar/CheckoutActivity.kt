/*
 * Runs the checkout screen. It reads the cart items passed in the launching intent as JSON and
 * lists them grouped by seller. It collects contact details, pickup or delivery, payment method
 * and an optional pickup reservation, and keeps every total on screen in step with those choices.
 * Most listeners end in updateReserveUI and computeTotals, which share cartItems and the
 * deliveryFee field. Placing an order validates the form, then either hands an OrderRequest to
 * GcashPaymentActivity or, for COD, posts it through Retrofit, removes the items from the cart and
 * closes. Pickup-only mode, GCash availability and the seller address all come from the first cart
 * item's product.
 */
package com.example.ormocar

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.ormocar.adapters.CheckoutSellerAdapter
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.CartItem
import com.example.ormocar.models.GenericResponse
import com.example.ormocar.models.OrderItem
import com.example.ormocar.models.OrderRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Total = item subtotal + deliveryFee + reservation fee - discount. The same formula is recomputed
 * in computeTotals, the place-order handler and submitOrder.
 */
class CheckoutActivity : AppCompatActivity() {

    // ---------- Views ----------
    private lateinit var rvSellerGroups: RecyclerView
    private lateinit var etFullName: EditText
    private lateinit var etPhone: EditText

    private lateinit var rgDelivery: RadioGroup
    private lateinit var rbPickup: RadioButton
    private lateinit var rbDelivery: RadioButton

    private lateinit var sectionAddress: View
    private lateinit var etCity: EditText
    private lateinit var barangayDropdown: AutoCompleteTextView
    private lateinit var etStreet: EditText
    private lateinit var btnViewMap: Button

    private lateinit var rgPayment: RadioGroup
    private lateinit var rbCOD: RadioButton
    private lateinit var rbGCash: RadioButton
    private lateinit var tvGcashHint: TextView

    private lateinit var tvSubtotal: TextView
    private lateinit var tvDeliveryFee: TextView
    private lateinit var tvTotal: TextView
    private lateinit var tvBottomTotal: TextView
    private lateinit var btnPlaceOrder: Button

    // Reservation UI
    private lateinit var sectionReserve: View
    private lateinit var cbReserve: CheckBox
    private lateinit var sectionReserveOptions: View
    private lateinit var rgReserve: RadioGroup
    private lateinit var rbReserveFree: RadioButton
    private lateinit var rbReservePaid: RadioButton
    private lateinit var etReserveDays: EditText
    private lateinit var tvReserveFee: TextView

    // ---------- State ----------
    private var cartItems: List<CartItem> = emptyList()
    private lateinit var adapter: CheckoutSellerAdapter
    /**
     * Written only by computeTotals and read at order time, so an order uses the fee from the last
     * recompute. The text watchers on the barangay and street fields keep that recompute current.
     */
    private var deliveryFee: Double = 0.0
    /**
     * Subtracted in every total; nothing in this class assigns it a value other than 0.0.
     */
    private var discount: Double = 0.0

    // Ormoc barangay flat fees
    private val ormocFees = mapOf(
        "Airport" to 40.0,
        "Alegria" to 60.0,
        "Alta Vista" to 50.0,
        "Bantigue" to 50.0,
        "Biliboy" to 60.0,
        "Dolores" to 60.0,
        "Ipil" to 50.0,
        "Cabintan" to 80.0
    )
    private val nonOrmocFlatFee = 120.0

    // Reservation config
    private val RESERVE_FEE_PER_DAY = 50.0 // extra days fee (day 1 free)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)

        // Must run first: every other step reads these lateinit views, and touching one before it
        // is bound throws UninitializedPropertyAccessException.
        bindViews()
        setupBarangayDropdown()
        // Runs before setupListeners and computeTotals because both read cartItems, and because it
        // may lock the screen to pickup.
        loadSelectedItems()
        // The barangay text watcher is already attached at this point, so a prefilled barangay or
        // street triggers computeTotals.
        prefillContactFromSession()
        setupListeners()
        // updateReserveUI runs after computeTotals, so the first reserve-fee label on screen is
        // its longer form.
        computeTotals()
        updateReserveUI()
    }

    // ---------- Init ----------

    private fun bindViews() {
        rvSellerGroups = findViewById(R.id.rvSellerGroups)
        etFullName = findViewById(R.id.etFullName)
        etPhone = findViewById(R.id.etPhone)

        rgDelivery = findViewById(R.id.rgDelivery)
        rbPickup = findViewById(R.id.rbPickup)
        rbDelivery = findViewById(R.id.rbDelivery)

        sectionAddress = findViewById(R.id.sectionAddress)
        etCity = findViewById(R.id.etCity)
        barangayDropdown = findViewById(R.id.barangayDropdown)
        etStreet = findViewById(R.id.etStreet)
        btnViewMap = findViewById(R.id.btnViewMap)

        rgPayment = findViewById(R.id.rgPayment)
        rbCOD = findViewById(R.id.rbCOD)
        rbGCash = findViewById(R.id.rbGCash)
        tvGcashHint = findViewById(R.id.tvGcashHint)

        tvSubtotal = findViewById(R.id.tvSubtotal)
        tvDeliveryFee = findViewById(R.id.tvDeliveryFee)
        tvTotal = findViewById(R.id.tvTotal)
        tvBottomTotal = findViewById(R.id.tvBottomTotal)
        btnPlaceOrder = findViewById(R.id.btnPlaceOrder)

        sectionReserve = findViewById(R.id.sectionReserve)
        cbReserve = findViewById(R.id.cbReserve)
        sectionReserveOptions = findViewById(R.id.sectionReserveOptions)
        rgReserve = findViewById(R.id.rgReserve)
        rbReserveFree = findViewById(R.id.rbReserveFree)
        rbReservePaid = findViewById(R.id.rbReservePaid)
        etReserveDays = findViewById(R.id.etReserveDays)
        tvReserveFee = findViewById(R.id.tvReserveFee)
    }

    // Full barangay list
    private val barangayList = listOf(
        "Airport", "Alegria", "Alta Vista", "Bagongbong", "Bagong Buhay", "Bantigue",
        "Batuan", "Bayog", "Biliboy", "Cabaon-an", "Cabintan", "Cabulihan",
        "Cagbuhangin", "Camp Downes", "Can-adieng", "Can-untog", "Catmon", "Cogon Combado",
        "Concepcion", "Curva", "Danhug (Lili-on)", "Dayhagan", "Dolores", "Domonar",
        "Don Carlos B. Rivilla Sr. (Boroc)", "Don Felipe Larrazabal", "Don Potenciano Larrazabal",
        "Doña Feliza Z. Mejia", "Donghol", "East", "Esperanza", "Gaas", "Green Valley",
        "Guintigui-an", "Hibunawon", "Hugpa", "Ipil", "Juaton", "Kadaohan", "Labrador (Balion)",
        "Lake Danao", "Lao", "Leondoni", "Libertad", "Liberty", "Licuma", "Liloan", "Linao",
        "Luna", "Mabato", "Mabini", "Macabug", "Magaswi", "Mahayag", "Mahayahay", "Manlilinao",
        "Margen", "Mas-in", "Matica-a", "Milagro", "Monterico", "Nasunogan", "Naungan", "North",
        "Nueva Sociedad", "Nueva Vista", "Patag", "Punta", "Quezon, Jr.", "Rufina M. Tan (Rawis)",
        "Sabang Bao", "Salvacion", "San Antonio", "San Isidro", "San Jose", "San Juan",
        "San Pablo (Simangan)", "San Vicente", "Santo Niño", "South", "Sumangga", "Tambulilid",
        "Tongonan", "Valencia", "West"
    )

    private fun setupBarangayDropdown() {
        // barangayList is declared below this method, but property initializers run when the
        // object is constructed, before onCreate, so the list is ready here.
        val adapterBrgy = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, barangayList)
        barangayDropdown.setAdapter(adapterBrgy)
        // Picking a barangay from the list, or typing one, refreshes the totals, as the street
        // field does.
        barangayDropdown.setOnItemClickListener { _, _, _, _ -> computeTotals() }
        // A tap opens the full list without the user having to type a prefix first.
        barangayDropdown.setOnClickListener { barangayDropdown.showDropDown() }
        // computeTotals reads only the barangay text, so a street edit recomputes the same
        // delivery fee.
        val totalsWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = computeTotals()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        etStreet.addTextChangedListener(totalsWatcher)
        barangayDropdown.addTextChangedListener(totalsWatcher)

        // Force Ormoc context
        etCity.setText("Ormoc City")
        // With the city fixed and uneditable, every address from buildAddressString ends in "Ormoc
        // City".
        etCity.isEnabled = false
    }

    private fun loadSelectedItems() {
        // If this extra is missing or blank, cartItems stays empty: the list shows nothing and
        // validateForm later refuses with "Your cart is empty".
        val json = intent.getStringExtra("selected_items_json")
        if (!json.isNullOrBlank()) {
            val type = object : TypeToken<List<CartItem>>() {}.type
            // The TypeToken keeps the generic List<CartItem> type for Gson. JSON that does not
            // parse throws JsonSyntaxException here.
            cartItems = Gson().fromJson(json, type)
        }

        // Items with no seller_id all share the key -1. groupBy keeps keys in the order they first
        // appear in the cart.
        val grouped = cartItems.groupBy { it.product.seller_id ?: -1 }
        adapter = CheckoutSellerAdapter(this, grouped)
        rvSellerGroups.layoutManager = LinearLayoutManager(this)
        rvSellerGroups.adapter = adapter

        // Pickup-only logic
        val firstProduct = cartItems.firstOrNull()?.product
        // Only the first item's product is checked, so a mixed cart is treated according to
        // whichever item comes first.
        if (firstProduct?.fulfillment_mode == "pickup_only") {
            rbPickup.isChecked = true
            rbDelivery.isEnabled = false
            rbDelivery.alpha = 0.4f
            sectionAddress.visibility = View.GONE
            btnViewMap.visibility = View.VISIBLE

            // Reservation UI available for pickup
            sectionReserve.visibility = View.VISIBLE
            Toast.makeText(this, "This seller supports PICKUP ONLY", Toast.LENGTH_LONG).show()
        }

        // GCash availability
        val gcashReady = !firstProduct?.gcash_number.isNullOrBlank() &&
                !firstProduct?.gcash_qr_url.isNullOrBlank()
        // GCash needs both a number and a QR URL. For example, a number with a blank URL leaves
        // the option disabled and shows the hint.
        rbGCash.isEnabled = gcashReady
        tvGcashHint.visibility = if (gcashReady) View.GONE else View.VISIBLE
        if (!gcashReady) {
            tvGcashHint.text = "GCash not available for this seller."
        }

        // Default Reserve Days radio
        rbReserveFree.isChecked = true
    }

    private fun prefillContactFromSession() {
        // Blank or null session values are skipped, so the fields keep whatever the layout or
        // earlier steps put there.
        val sm = SessionManager(this)
        sm.userName?.let { if (it.isNotBlank()) etFullName.setText(it) }
        sm.phone?.let { if (it.isNotBlank()) etPhone.setText(it) }
        // Passing false as the second argument sets the text without filtering, so the suggestion
        // popup does not open on launch.
        sm.barangay?.let { if (it.isNotBlank()) barangayDropdown.setText(it, false) }
        sm.street?.let { if (it.isNotBlank()) etStreet.setText(it) }
    }

    private fun setupListeners() {
        // Delivery type toggle
        rgDelivery.setOnCheckedChangeListener { _, _ ->
            val firstProduct = cartItems.firstOrNull()?.product
            // Checked again on every change, including changes made in code, so a pickup-only cart
            // cannot switch to delivery.
            if (firstProduct?.fulfillment_mode == "pickup_only") {
                // Enforce pickup-only
                rbPickup.isChecked = true
                rbDelivery.isChecked = false
                rbDelivery.isEnabled = false
                rbDelivery.alpha = 0.4f

                sectionAddress.visibility = View.GONE
                btnViewMap.visibility = View.VISIBLE
                sectionReserve.visibility = View.VISIBLE
                updateReserveUI()
                computeTotals()
                return@setOnCheckedChangeListener
            }

            // Normal toggle logic
            sectionAddress.visibility = if (rbDelivery.isChecked) View.VISIBLE else View.GONE
            // For ordinary carts, address entry shows only for delivery and the map button only
            // for pickup.
            btnViewMap.visibility = if (rbPickup.isChecked) View.VISIBLE else View.GONE

            // Reservation UI visibility
            if (rbDelivery.isChecked) {
                // Reservation applies only to pickup. Unchecking the box fires its own listener,
                // which hides the options and recomputes.
                cbReserve.isChecked = false
                sectionReserve.visibility = View.GONE
            } else {
                sectionReserve.visibility = View.VISIBLE
            }
            // Payment options are set first, because they depend on the reservation state just
            // changed.
            updateReserveUI()
            computeTotals()
        }

        // Payment method toggle
        rgPayment.setOnCheckedChangeListener { _, _ ->
            tvGcashHint.visibility = if (rbGCash.isChecked) View.VISIBLE else View.GONE
        }

        btnViewMap.setOnClickListener {
            // Falls back to the city name when the first product has no seller address, so the map
            // query is never empty.
            val sellerAddr = cartItems.firstOrNull()?.product?.seller_address ?: "Ormoc City"
            // A geo URI at 0,0 with a q parameter asks the maps app to search for the query text
            // rather than open a fixed point.
            val uri = Uri.parse("geo:0,0?q=${Uri.encode(sellerAddr)}")
            val mapIntent = Intent(Intent.ACTION_VIEW, uri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        }

        btnPlaceOrder.setOnClickListener {
            // A failed check shows its own toast, and nothing is built or sent.
            if (!validateForm()) return@setOnClickListener
            val method = if (rbGCash.isChecked) "GCash" else "COD"

            val (reserveFee, reserveDays) = computeReservation()
            val subtotal = cartItems.sumOf { it.product.price.toDouble() * it.quantity }
            // Recomputed at tap time rather than read from the labels. Example: 2 × 150 plus 1 ×
            // 100 gives 400, and delivery to Alegria adds 60, so the total is 460.0.
            val total = subtotal + deliveryFee + reserveFee - discount

            // For pickup, the seller's address stands in for the buyer's, with a fixed text when
            // the seller has none.
            val address = if (rbDelivery.isChecked) buildAddressString()
            else (cartItems.firstOrNull()?.product?.seller_address ?: "Pickup at seller shop")

            val txnId = genTxnId()
            val session = SessionManager(this)
            // A missing or non-numeric user id becomes 0.
            val userId = session.getUserId()?.toIntOrNull() ?: 0

            val items = cartItems.map { OrderItem(it.product.id, it.quantity) }
            val fulfillment = if (rbDelivery.isChecked) "Delivery" else "Pickup"

            // On the GCash path nothing is posted here. The order goes to GcashPaymentActivity as
            // JSON, along with the first product's GCash number, QR URL and name. The transaction
            // id is sent both inside the JSON and as its own extra.
            if (method == "GCash") {
                val orderRequest = OrderRequest(
                    transaction_id = txnId,
                    user_id = userId,
                    total_amount = total,
                    items = items,
                    address = address,
                    fulfillment_type = fulfillment,
                    payment_method = method,
                    reserve_fee = reserveFee,
                    reserve_days = reserveDays
                )
                val intent = Intent(this, GcashPaymentActivity::class.java)
                intent.putExtra("order_request_json", Gson().toJson(orderRequest))
                intent.putExtra("gcash_number", cartItems.firstOrNull()?.product?.gcash_number)
                intent.putExtra("gcash_qr_url", cartItems.firstOrNull()?.product?.gcash_qr_url)
                intent.putExtra("transaction_id", orderRequest.transaction_id)
                intent.putExtra("gcash_name", cartItems.firstOrNull()?.product?.gcash_name)
                startActivity(intent)
            } else {
                // COD rebuilds the request in submitOrder, which generates a new transaction id.
                submitOrder(method)
            }
        }

        // ---------- Reservation listeners ----------
        cbReserve.setOnCheckedChangeListener { _, isChecked ->
            sectionReserveOptions.visibility = if (isChecked) View.VISIBLE else View.GONE
            // Runs before computeTotals so the payment radios reflect the new reservation state.
            updateReserveUI()
            computeTotals()
        }
        rgReserve.setOnCheckedChangeListener { _, _ ->
            if (rbReservePaid.isChecked) {
                etReserveDays.isEnabled = true
            } else {
                // Clearing the text fires the days watcher below, which also recomputes the
                // totals. Disabling the field stops edits while the free option is selected.
                etReserveDays.setText("")
                etReserveDays.isEnabled = false
            }
            updateReserveUI()
        }
        etReserveDays.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each keystroke recomputes the fee. For example, typing "3" with paid reservation
                // gives 100.0.
                updateReserveUI()
                computeTotals()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // ---------- Helpers ----------

    private fun buildAddressString(): String {
        // Blank parts are dropped. For example, an empty street and "Ipil" give "Ipil, Ormoc
        // City".
        val cityText = etCity.text.toString()
        val barangay = barangayDropdown.text.toString()
        val street = etStreet.text.toString()
        return listOf(street, barangay, cityText).filter { it.isNotBlank() }.joinToString(", ")
    }

    /**
     * Returns (fee, days). Delivery, or reservation off, gives (0.0, 0); the free option gives
     * (0.0, 1). For the paid option, day 1 is free: "4" gives 3 extra days × 50.0 = (150.0, 4).
     * Blank or unparsable text, "0" and negative numbers are all treated as 1, giving (0.0, 1).
     */
    private fun computeReservation(): Pair<Double, Int> {
        // Only for pickup + toggle on
        if (!rbPickup.isChecked) return 0.0 to 0
        if (!cbReserve.isChecked) return 0.0 to 0

        if (rbReserveFree.isChecked) return 0.0 to 1

        val days = etReserveDays.text.toString().toIntOrNull() ?: 1
        val safeDays = if (days < 1) 1 else days
        val extraDays = if (safeDays > 1) (safeDays - 1) else 0
        val fee = extraDays * RESERVE_FEE_PER_DAY
        return fee to safeDays
    }

    private fun updateReserveUI() {
        // The label names the number of days only when a fee is due.
        val (reserveFee, days) = computeReservation()
        tvReserveFee.text =
            if (reserveFee > 0) "Reserve fee: ${peso(reserveFee)} — for $days day(s)"
            else "Reserve fee: Free (24 hrs)"

        val firstProduct = cartItems.firstOrNull()?.product
        val gcashReady = !firstProduct?.gcash_number.isNullOrBlank() &&
                !firstProduct?.gcash_qr_url.isNullOrBlank()

        // Delivery allows COD always and GCash only when the seller has both GCash details.
        if (rbDelivery.isChecked) {
            // Normal delivery → both methods allowed (if GCash available)
            rbGCash.isEnabled = gcashReady
            rbCOD.isEnabled = true
        } else {
            // Pickup
            if (cbReserve.isChecked && rbReservePaid.isChecked && reserveFee > 0.0) {
                // Extended reservation → only GCash for the fee
                rbGCash.isEnabled = gcashReady
                // A paid reservation forces GCash and disables COD, since validateForm rejects COD
                // whenever a fee is due.
                rbGCash.isChecked = true
                rbCOD.isEnabled = false
            } else {
                // Pay-on-pickup (free reserve)
                rbGCash.isEnabled = gcashReady && reserveFee > 0.0 // if there's any fee, allow GCash
                // This branch is reached only when computeReservation has returned no fee, so
                // GCash is disabled here. The line below then selects COD.
                rbCOD.isEnabled = true
            }
        }

        // If GCash is disabled, fall back to COD
        if (!rbGCash.isEnabled) rbCOD.isChecked = true
    }

    /**
     * Called from most listeners and watchers. It also refreshes the deliveryFee field, which
     * order placement reads.
     */
    private fun computeTotals() {
        val subtotal = cartItems.sumOf { it.product.price.toDouble() * it.quantity }
        // Trimmed so stray spaces around a typed barangay still match a key in ormocFees.
        deliveryFee = if (rbDelivery.isChecked) computeDeliveryFee(barangayDropdown.text.toString().trim()) else 0.0
        val (reserveFee, _) = computeReservation()
        val total = subtotal + deliveryFee + reserveFee - discount

        tvSubtotal.text = "Subtotal: ${peso(subtotal)}"
        tvDeliveryFee.text = "Delivery Fee: ${peso(deliveryFee)}"
        tvTotal.text = "Total: ${peso(total)}"
        tvBottomTotal.text = "Total: ${peso(total)}"

        // Both this method and updateReserveUI write tvReserveFee, and whichever ran last sets the
        // label. This shorter form omits the day count.
        tvReserveFee.text =
            if (reserveFee > 0) "Reserve fee: ${peso(reserveFee)}"
            else "Reserve fee: Free (24 hrs)"
    }

    /**
     * Blank gives 0.0. The match is exact and case-sensitive: "Cabintan" gives 80.0, while a name
     * not in ormocFees, such as "Bagongbong", gives 50.0.
     */
    private fun computeDeliveryFee(barangay: String): Double {
        if (barangay.isBlank()) return 0.0
        return ormocFees[barangay] ?: 50.0
    }

    /**
     * Checks run in order, and only the first failure is reported.
     */
    private fun validateForm(): Boolean {
        if (etFullName.text.isNullOrBlank()) { toast("Please enter full name"); return false }
        if (etPhone.text.isNullOrBlank()) { toast("Please enter mobile number"); return false }
        if (rbDelivery.isChecked) {
            if (barangayDropdown.text.isNullOrBlank()) {
                toast("Please select your barangay")
                return false
            }
        }
        if (cartItems.isEmpty()) { toast("Your cart is empty"); return false }

        // Reservation checks
        if (cbReserve.isChecked) {
            if (rbReservePaid.isChecked) {
                val days = etReserveDays.text.toString().toIntOrNull() ?: 0
                // Blank text counts as 0, so paid reservation needs at least 2 days. "2" passes
                // and costs 50.0.
                if (days <= 1) {
                    toast("Please enter days ≥ 2 for extended reservation")
                    return false
                }
            }
        }
        val (reserveFee, _) = computeReservation()
        // updateReserveUI normally disables COD in this case. This check still blocks it if COD is
        // somehow selected.
        if (reserveFee > 0.0 && rbCOD.isChecked) {
            toast("Please use GCash to pay the reservation fee")
            return false
        }
        return true
    }

    /**
     * Recomputes the same totals as the click handler, using deliveryFee from the last
     * computeTotals call.
     */
    private fun submitOrder(paymentMethod: String) {
        val session = SessionManager(this)
        val userId = session.getUserId()?.toIntOrNull() ?: 0
        val fulfillment = if (rbDelivery.isChecked) "Delivery" else "Pickup"
        val addressStr = if (rbDelivery.isChecked) buildAddressString() else
            (cartItems.firstOrNull()?.product?.seller_address ?: "Pickup at seller shop")

        val orderItems = cartItems.map { item -> OrderItem(item.product.id, item.quantity) }
        val subtotal = cartItems.sumOf { it.product.price.toDouble() * it.quantity }

        // Reservation compute
        val (reserveFee, reserveDays) = computeReservation()
        val total = subtotal + deliveryFee + reserveFee - discount

        val req = OrderRequest(
            transaction_id = genTxnId(),
            user_id = userId,
            total_amount = total,
            items = orderItems,
            address = addressStr,
            fulfillment_type = fulfillment,
            payment_method = paymentMethod,
            reserve_fee = reserveFee,
            reserve_days = reserveDays
        )

        // The button stays off until the reply, so a second tap can't place the order twice.
        btnPlaceOrder.isEnabled = false
        RetrofitClient.getInstance().createOrder(req).enqueue(object : Callback<GenericResponse> {
            override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                val body = response.body()
                // Success needs both an HTTP 2xx status and success == true in the body. A 2xx
                // status with success false, or with no body, takes the failure branch.
                if (response.isSuccessful && body?.success == true) {
                    toast(body.message ?: "Order placed successfully")
                    for (item in cartItems) {
                        // Removes each ordered product from the cart by product id and the same
                        // userId sent with the order.
                        CartManager.removeItem(item.product.id, userId)
                    }
                    // The screen closes only after a confirmed order. Every other outcome
                    // re-enables the button so the user can retry.
                    finish()
                } else {
                    btnPlaceOrder.isEnabled = true
                    toast(body?.message ?: "Failed to place order")
                }
            }

            override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                // Covers transport failures such as no connection. The message comes from the
                // thrown exception.
                btnPlaceOrder.isEnabled = true
                toast("Network error: ${t.message}")
            }
        })
    }

    private fun genTxnId(): String {
        // The pattern gives 14 digits. Together with the prefix and a random number from 1000 to
        // 9999, ids from the same second differ only in that random part.
        val ts = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
        val rnd = (1000..9999).random()
        return "ORMO-$ts-$rnd"
    }

    /**
     * Two decimals with grouping separators. In an English locale, 1234.5 gives "₱1,234.50", but
     * separators follow the device's default locale.
     */
    private fun peso(v: Double): String = "₱" + "%,.2f".format(v)
    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
