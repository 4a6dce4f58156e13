package com.example.ormocar.api

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    // The "ormocar.api.url" system property points the app at another server (the stub backend in stubs/)
    private const val URL_PROPERTY = "ormocar.api.url"
    private val BASE_URL = System.getProperty(URL_PROPERTY, "https://backend.example/auto_parts_backend/api/")

    /** The same server's base for its files ("uploads/…"): the setting without its "api/", else [default]. */
    fun filesBaseUrl(default: String): String = System.getProperty(URL_PROPERTY)?.removeSuffix("api/") ?: default

    // Logging to inspect network traffic (request lines only, no bodies with credentials)
    private val logging = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor(logging)
        .build()

    // Lenient gson accepts malformed JSON
    private val gson = GsonBuilder()
        .setLenient()
        .create()

    fun getInstance(): ApiService = service

    private val service: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }
}
