package com.example.ormocar

import org.junit.rules.ExternalResource
import stubs.StubBackend

/**
 * Starts the stub backend (stubs/) once for the whole test JVM on a free loopback port and points
 * RetrofitClient at it through its "ormocar.api.url" setting. The stub keeps its data for the whole
 * run, so tests must not rely on what another test changed or left.
 */
class StubBackendRule : ExternalResource() {
    override fun before() {
        if (System.getProperty(PROPERTY) != null) return
        val server = StubBackend.start()
        System.setProperty(PROPERTY, "http://127.0.0.1:${server.address.port}/auto_parts_backend/api/")
    }

    companion object {
        const val PROPERTY = "ormocar.api.url"
    }
}
