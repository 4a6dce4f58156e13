package com.example.ormocar

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Every view-binding class in databinding/ inflates its layout: bind() finds each view it binds and
 * casts it (and the root) to its type, so a missing view, a wrong type or a missing layout fails here.
 */
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    @Test
    fun everyBindingClassInflatesItsLayout() {
        val pkg = "com.example.ormocar.databinding"
        val classes = File("src/main/java/" + pkg.replace('.', '/')).list()!!
            .filter { it.endsWith("Binding.java") }.map { Class.forName("$pkg.${it.removeSuffix(".java")}") }
        assertTrue(classes.size > 20)

        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_OrmoCar))
        val failures = classes.sortedBy { it.simpleName }.mapNotNull { cls ->
            runCatching {
                val binding = cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
                cls.fields.filter { View::class.java.isAssignableFrom(it.type) }
                    .forEach { requireNotNull(it.get(binding)) { it.name } }
            }.exceptionOrNull()?.let { e -> "${cls.simpleName}: ${(e.cause ?: e).let { "${it.javaClass.simpleName}: ${it.message}" }}" }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
