package com.example.ormocar

import com.example.ormocar.api.RetrofitClient
import com.example.ormocar.models.LoginRequest
import com.example.ormocar.models.RegisterRequest
import com.example.ormocar.models.User
import org.robolectric.RuntimeEnvironment

/** Accounts for tests that change a user's data: registered on the stub, logged in as LoginActivity stores it. */
internal object TestAccounts {
    private val api get() = RetrofitClient.getInstance()

    fun uniqueEmail() = "user${System.nanoTime()}@ormocar.test"

    /** A buyer nobody else uses: registered on the stub, then logged in. */
    fun newBuyer(name: String = "Test Shopper"): User {
        val email = uniqueEmail()
        check(api.register(RegisterRequest(name, email, "secret1")).execute().body()!!.success)
        return login(email, "secret1")
    }

    /** Logs a user in on the stub and stores the session as LoginActivity does. */
    fun login(email: String, password: String): User =
        api.login(LoginRequest(email, password)).execute().body()!!.user!!.also { storeSession(it) }

    fun storeSession(user: User) = SessionManager(RuntimeEnvironment.getApplication()).apply {
        saveUserId(user.id.toString())
        saveUserName(user.name)
        saveUserEmail(user.email)
        phone = user.phone
        city = user.city
        barangay = user.barangay
        street = user.street
        role = user.role
        saveLoginStatus(true)
    }
}
