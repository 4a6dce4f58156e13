/*
 * Lets the user pick a refund reason and, optionally, a gallery image for an order, then sends
 * both to the server as one multipart request. onCreate fills the reason spinner, reads the order
 * id from the launching intent and wires the two buttons. chooseImage opens the gallery, and
 * onActivityResult stores the chosen Uri in imageUri and previews it. submitRefund reads that
 * shared state, copies any image into the cache directory and enqueues the upload through
 * RetrofitClient.
 */
package com.example.ormocar.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.ormocar.R
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.GenericResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestRefundActivity : AppCompatActivity() {

    private lateinit var spinnerReason: Spinner
    private lateinit var imagePreview: ImageView
    private lateinit var btnSelectImage: Button
    private lateinit var btnSubmitRefund: Button

    /**
     * Read from the "order_id" intent extra in onCreate; it stays 0 when the extra is absent and
     * is sent as-is.
     */
    private var orderId = 0
    /**
     * Set only by onActivityResult after a successful pick; while null, submitRefund sends no
     * proof part.
     */
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_refund)

        spinnerReason = findViewById(R.id.spinnerReason)
        imagePreview = findViewById(R.id.imagePreview)
        btnSelectImage = findViewById(R.id.btnSelectImage)
        btnSubmitRefund = findViewById(R.id.btnSubmitRefund)

        val reasons = listOf(
            "Wrong item delivered",
            "Item is damaged",
            "Missing parts",
            "Not as described",
            "Other"
        )
        // The spinner shows these strings as they are, so the selected text itself is what
        // submitRefund sends as the reason.
        spinnerReason.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, reasons)

        orderId = intent.getIntExtra("order_id", 0)

        btnSelectImage.setOnClickListener { chooseImage() }
        btnSubmitRefund.setOnClickListener { submitRefund() }
    }

    private fun chooseImage() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // 1001 is the request code that onActivityResult checks to recognise the reply to this
        // pick.
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code leaves the earlier image and preview
        // unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            imageUri = data?.data
            imagePreview.setImageURI(imageUri)
        }
    }

    private fun submitRefund() {
        val reason = spinnerReason.selectedItem.toString()

        val orderIdBody = orderId.toString().toRequestBody("text/plain".toMediaType())
        val reasonBody = reason.toRequestBody("text/plain".toMediaType())

        var filePart: MultipartBody.Part? = null

        if (imageUri != null) {
            // Copy the picked image into the cache so it can be uploaded as a file
            val inputStream = contentResolver.openInputStream(imageUri!!)
            // The current time in milliseconds in the name gives each submission its own cache
            // file.
            val file = File(cacheDir, "refund_${System.currentTimeMillis()}.jpg")
            // When openInputStream returns null the copy is skipped, so the file is created but
            // left empty.
            file.outputStream().use { output -> inputStream?.use { it.copyTo(output) } }

            val requestFile = file.asRequestBody("image/*".toMediaType())
            // refund_proof is the form field name the server receives the image under, with the
            // cache file's name as its file name.
            filePart = MultipartBody.Part.createFormData("refund_proof", file.name, requestFile)
        }

        RetrofitClient.getInstance().requestRefund(orderIdBody, reasonBody, filePart)
            .enqueue(object : Callback<GenericResponse> {
                // Only a successful reply closes the screen; otherwise the server's message shows
                // and the form stays for another try.
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    val body = response.body()
                    if (response.isSuccessful && body?.success == true) {
                        Toast.makeText(this@RequestRefundActivity, "Refund request submitted", Toast.LENGTH_LONG).show()
                        finish()
                    } else {
                        Toast.makeText(this@RequestRefundActivity, body?.message ?: "Refund request failed", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    // On a network or conversion failure the throwable's message is shown and the
                    // form stays open for another try.
                    Toast.makeText(this@RequestRefundActivity, "Error: ${t.message}", Toast.LENGTH_LONG).show()
                }
            })
    }
}
