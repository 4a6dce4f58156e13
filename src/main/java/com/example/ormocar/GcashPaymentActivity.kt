/*
 * Shows the GCash details passed in as intent extras (number, account name, QR image path and a
 * JSON-encoded order). The user picks a payment proof image, and on confirm the screen creates the
 * order on the server, then uploads the proof against the returned order id. The two Retrofit
 * calls are chained: createOrder's success callback starts uploadProof. createdOrderId holds the
 * id once created, so pressing confirm again after a failed upload goes straight to the upload.
 * The progress overlay is shown before the first call, and each path that ends the flow hides it
 * again. The activity closes itself only after a successful upload.
 */
package com.example.ormocar

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.GenericResponse
import com.example.ormocar.models.OrderRequest
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GcashPaymentActivity : AppCompatActivity() {

    private lateinit var tvPaymentTitle: TextView
    private lateinit var tvGcashNumber: TextView
    private lateinit var ivGcashQR: ImageView
    private lateinit var ivProofPreview: ImageView
    private lateinit var btnUploadProof: Button
    private lateinit var btnConfirmPayment: Button
    private lateinit var btnCancelPayment: Button
    private lateinit var progressOverlay: FrameLayout

    private var orderRequest: OrderRequest? = null
    private var proofUri: Uri? = null
    // Set once the server has created the order, so a retry after a failed upload only uploads.
    private var createdOrderId: Int? = null

    /**
     * Request code checked in onActivityResult to recognise the gallery pick.
     */
    private val PICK_IMAGE_REQUEST = 101
    /**
     * Prefix joined onto relative QR paths when building qrUrl; taken exactly as filesBaseUrl
     * returns it.
     */
    private val BASE_URL = RetrofitClient.filesBaseUrl("https://api.example/auto_parts_backend/")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gcash_payment)

        // Bind Views
        tvPaymentTitle = findViewById(R.id.tvPaymentTitle)
        tvGcashNumber = findViewById(R.id.tvGcashNumber)
        ivGcashQR = findViewById(R.id.ivGcashQR)
        ivProofPreview = findViewById(R.id.ivProofPreview)
        btnUploadProof = findViewById(R.id.btnUploadProof)
        btnConfirmPayment = findViewById(R.id.btnConfirmPayment)
        btnCancelPayment = findViewById(R.id.btnCancelPayment)
        progressOverlay = findViewById(R.id.progressOverlay)
        progressOverlay.visibility = View.GONE

        // Intent Data
        val gcashNumber = intent.getStringExtra("gcash_number") ?: "N/A"
        val qrPath = intent.getStringExtra("gcash_qr_url")
        val orderJson = intent.getStringExtra("order_request_json")
        val gcashName = intent.getStringExtra("gcash_name") ?: "Unknown Owner"
        findViewById<TextView>(R.id.tvGcashName).text = "Account Name: $gcashName"
        tvPaymentTitle.text = "Pay with GCash"
        tvGcashNumber.text = "GCash Number: $gcashNumber"

        // Load QR image if it exists, otherwise show placeholder
        val qrUrl = when {
            qrPath.isNullOrBlank() -> null
            qrPath.startsWith("http") -> qrPath
            else -> BASE_URL + qrPath.trim().removePrefix("/")
        }

        Glide.with(this)
                .load(qrUrl)
                .placeholder(R.drawable.placeholder_qr) // placeholder image
                .error(R.drawable.placeholder_qr) // fallback if URL fails
                .into(ivGcashQR)

        // Parse OrderRequest JSON
        orderRequest = if (!orderJson.isNullOrBlank()) {
            // Gson maps the JSON onto OrderRequest. With no extra, orderRequest stays null, and
            // confirming later shows "Missing order info." without any request.
            Gson().fromJson(orderJson, OrderRequest::class.java)
        } else {
            null
        }

        // Upload Proof click
        btnUploadProof.setOnClickListener {
            openGallery()
        }

        // Confirm Payment click
        btnConfirmPayment.setOnClickListener {
            // A proof image must be chosen before any network call is made.
            if (proofUri == null) {
                Toast.makeText(
                                this,
                                "Please upload your payment proof.",
                                Toast.LENGTH_SHORT
                        )
                        .show()
                return@setOnClickListener
            }
            createOrderThenUploadProof()
        }

        // Cancel click
        btnCancelPayment.setOnClickListener { finish() }
    }

    // 🖼️ Open Gallery
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, PICK_IMAGE_REQUEST)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // Only the Uri is kept, and its bytes are read later in uploadProof. Picking again
            // replaces both the stored Uri and the preview.
            proofUri = data?.data
            ivProofPreview.setImageURI(proofUri)
        }
    }

    // 🧾 Create order + upload proof in one step
    private fun createOrderThenUploadProof() {
        val order =
                orderRequest
                        ?: run {
                            Toast.makeText(this, "Missing order info.", Toast.LENGTH_SHORT).show()
                            return
                        }

        // New orders start as Pending
        order.status = "Pending"

        // Shown before either the create path or the retry path below.
        progressOverlay.visibility = View.VISIBLE
        // Retry path: the order already exists on the server, so only the upload is repeated and
        // createOrder is skipped.
        createdOrderId?.let { uploadProof(it); return }
        RetrofitClient.getInstance()
                .createOrder(order)
                .enqueue(
                        object : Callback<GenericResponse> {
                            override fun onResponse(
                                    call: Call<GenericResponse>,
                                    response: Response<GenericResponse>
                            ) {
                                val data = response.body()
                                if (response.isSuccessful && data?.success == true) {
                                    // A missing order_id becomes 0, which goes to the failure
                                    // branch below, as does any negative id.
                                    val orderId = data.order_id ?: 0
                                    if (orderId > 0) {
                                        // Stored before the upload starts, so that if the upload
                                        // fails the next confirm reuses this id instead of
                                        // creating a second order.
                                        createdOrderId = orderId
                                        uploadProof(orderId)
                                    } else {
                                        progressOverlay.visibility = View.GONE
                                        Toast.makeText(
                                                        this@GcashPaymentActivity,
                                                        "Failed to get order ID",
                                                        Toast.LENGTH_SHORT
                                                )
                                                .show()
                                    }
                                } else {
                                    progressOverlay.visibility = View.GONE
                                    // Prefers the server's own message and falls back to a fixed
                                    // text when the body is absent or has none.
                                    val msg = data?.message ?: "Failed to create order"
                                    Toast.makeText(this@GcashPaymentActivity, msg, Toast.LENGTH_SHORT)
                                            .show()
                                }
                            }

                            override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                                progressOverlay.visibility = View.GONE
                                Log.e("GcashPayment", "CreateOrder error: ${t.message}", t)
                                Toast.makeText(
                                                this@GcashPaymentActivity,
                                                "Network error: ${t.message}",
                                                Toast.LENGTH_SHORT
                                        )
                                        .show()
                            }
                        }
                )
    }

    // 🧾 Upload payment proof
    private fun uploadProof(orderId: Int) {
        // Guard for a Uri cleared after confirm was pressed; hides the overlay because this can be
        // the last step of the flow.
        val uri =
                proofUri
                        ?: run {
                            Toast.makeText(this, "No file selected.", Toast.LENGTH_SHORT).show()
                            progressOverlay.visibility = View.GONE
                            return
                        }

        try {
            // The picked content is copied into a temp file under cacheDir, because the multipart
            // part below is built from a File. createTempFile inserts a generated part between the
            // prefix and ".jpg".
            val inputStream = contentResolver.openInputStream(uri)
            val file = File.createTempFile("gcash_proof_", ".jpg", cacheDir)
            // use closes both the output and input streams when the copy ends or throws.
            FileOutputStream(file).use { output -> inputStream?.use { it.copyTo(output) } }

            val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
            // The image is sent in the multipart field "proof", with the temp file's name as the
            // filename.
            val body = MultipartBody.Part.createFormData("proof", file.name, requestFile)
            // The order id is sent as a separate plain-text part, e.g. "42", next to the image
            // part.
            val orderIdBody = RequestBody.create("text/plain".toMediaTypeOrNull(), orderId.toString())


            RetrofitClient.getInstance()
                    .uploadPaymentProof(orderIdBody, body)
                    .enqueue(
                            object : Callback<GenericResponse> {
                                override fun onResponse(
                                        call: Call<GenericResponse>,
                                        response: Response<GenericResponse>
                                ) {
                                    // Hidden first, so every reply, good or bad, ends the loading
                                    // state.
                                    progressOverlay.visibility = View.GONE
                                    if (response.isSuccessful && response.body()?.success == true) {
                                        Toast.makeText(
                                                        this@GcashPaymentActivity,
                                                        "✅ Payment proof uploaded!",
                                                        Toast.LENGTH_SHORT
                                                )
                                                .show()
                                        // Closes only on success. Otherwise the screen stays open
                                        // with createdOrderId set, so the user can retry the
                                        // upload alone.
                                        finish()
                                    } else {
                                        // Error text order: the JSON body's message, then the raw
                                        // error body text, then "Unknown error".
                                        val err =
                                                response.body()?.message
                                                        ?: response.errorBody()?.string()
                                                        ?: "Unknown error"
                                        Log.e("GcashPayment", "Upload failed: $err")
                                        Toast.makeText(
                                                        this@GcashPaymentActivity,
                                                        "❌ Upload failed: $err",
                                                        Toast.LENGTH_SHORT
                                                )
                                                .show()
                                    }
                                }

                                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                                    progressOverlay.visibility = View.GONE
                                    Log.e("GcashPayment", "Upload error: ${t.message}", t)
                                    Toast.makeText(
                                                    this@GcashPaymentActivity,
                                                    "Network error: ${t.message}",
                                                    Toast.LENGTH_SHORT
                                            )
                                            .show()
                                }
                            }
                    )
        } catch (e: Exception) {
            // Reached when opening or copying the picked image, or building the request, throws.
            // The overlay is hidden because no callback will run for this attempt.
            progressOverlay.visibility = View.GONE
            Log.e("GcashPayment", "uploadProof exception", e)
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
