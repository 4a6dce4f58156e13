/*
 * Checks the email and password locally, sends them to the login endpoint, and, on a reply that
 * carries a user, copies each user field into SessionManager and then opens MainActivity. The
 * button is disabled while a request is in flight and re-enabled on any reply or failure, so
 * repeated taps cannot queue a second request. The register link opens RegisterActivity on top of
 * this screen, and closing it returns here.
 */
package com.example.ormocar

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.LoginRequest
import com.example.ormocar.models.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Opened wherever a guest is refused. A successful login stores the whole session and opens
 * MainActivity with the screens above it cleared, so no screen keeps reading the guest's session.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var btnLogin: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        emailInput = findViewById(R.id.emailInput)
        passwordInput = findViewById(R.id.passwordInput)
        btnLogin = findViewById(R.id.btnLogin)

        btnLogin.setOnClickListener { login() }
        findViewById<TextView>(R.id.tvRegisterLink).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    private fun login() {
        // The email is trimmed, but the password is sent exactly as typed, spaces included.
        val email = emailInput.text.toString().trim()
        val password = passwordInput.text.toString()
        // Nothing is sent if either field is empty. A password made only of spaces still counts as
        // filled.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter your email and password", Toast.LENGTH_SHORT).show()
            return
        }

        btnLogin.isEnabled = false
        RetrofitClient.getInstance().login(LoginRequest(email, password))
            .enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    // The button is re-enabled before any check, so every reply path leaves it
                    // usable.
                    btnLogin.isEnabled = true
                    val body = response.body()
                    val user = body?.user
                    // All four conditions must hold for a login. On failure the server's message
                    // is preferred: success false with message "Wrong password" shows that text,
                    // while an HTTP error, whose body is null, shows "Login failed".
                    if (!response.isSuccessful || body == null || !body.success || user == null) {
                        Toast.makeText(this@LoginActivity, body?.message ?: "Login failed", Toast.LENGTH_SHORT).show()
                        return
                    }

                    val session = SessionManager(this@LoginActivity)
                    // The numeric id is stored as text, so 42 becomes "42".
                    session.saveUserId(user.id.toString())
                    session.saveUserName(user.name)
                    session.saveUserEmail(user.email)
                    session.phone = user.phone
                    session.city = user.city
                    session.barangay = user.barangay
                    session.street = user.street
                    session.role = user.role
                    // The logged-in flag is written last, after every profile field.
                    session.saveLoginStatus(true)

                    Toast.makeText(this@LoginActivity, "Welcome, ${user.name}!", Toast.LENGTH_SHORT).show()
                    // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the
                    // activities above it are closed. finish() then removes this screen as well.
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    btnLogin.isEnabled = true
                    Toast.makeText(this@LoginActivity, "Network error: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
