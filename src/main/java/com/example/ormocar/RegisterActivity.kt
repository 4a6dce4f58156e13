/*
 * Validates the four fields locally, posts the name, email and password to the register endpoint,
 * and on success closes itself with a toast asking the user to log in. Nothing is written to the
 * session here. The confirmation field is used only in the local check and is never sent. The
 * button stays disabled while a request is pending, and the login link simply finishes the screen.
 */
package com.example.ormocar

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.GenericResponse
import com.example.ormocar.models.RegisterRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Opened from the login screen; closing it returns there, so a new account logs in next.
 */
class RegisterActivity : AppCompatActivity() {

    private lateinit var nameInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var confirmPasswordInput: EditText
    private lateinit var registerBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        nameInput = findViewById(R.id.nameInput)
        emailInput = findViewById(R.id.emailInput)
        passwordInput = findViewById(R.id.passwordInput)
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput)
        registerBtn = findViewById(R.id.registerBtn)

        registerBtn.setOnClickListener { register() }
        findViewById<TextView>(R.id.loginText).setOnClickListener { finish() }
    }

    private fun register() {
        // Name and email are trimmed. Both passwords are compared exactly as typed, so "abc " and
        // "abc" do not match.
        val name = nameInput.text.toString().trim()
        val email = emailInput.text.toString().trim()
        val password = passwordInput.text.toString()
        val confirm = confirmPasswordInput.text.toString()

        // Empty fields are checked before the match, so a blank confirmation reports "Please fill
        // in all fields" rather than a mismatch.
        when {
            name.isEmpty() || email.isEmpty() || password.isEmpty() || confirm.isEmpty() -> {
                Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
                return
            }
            password != confirm -> {
                Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show()
                return
            }
        }

        registerBtn.isEnabled = false
        RetrofitClient.getInstance().register(RegisterRequest(name, email, password))
            .enqueue(object : Callback<GenericResponse> {
                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    registerBtn.isEnabled = true
                    val body = response.body()
                    // body?.success == true treats a missing body the same as success false. The
                    // toast then shows the server's message, or "Registration failed" if there is
                    // none, and the screen stays open for another try.
                    if (response.isSuccessful && body?.success == true) {
                        Toast.makeText(this@RegisterActivity, "Registration successful. Please log in.", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@RegisterActivity, body?.message ?: "Registration failed", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    // A transport failure also re-enables the button and shows the exception's
                    // message.
                    registerBtn.isEnabled = true
                    Toast.makeText(this@RegisterActivity, "Network error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
