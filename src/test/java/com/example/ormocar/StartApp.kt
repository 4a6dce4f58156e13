/*
 * Launches MainActivity under Robolectric against the stub backend, waits for the product list to
 * fill, forces a layout at the configured screen size, then prints every visible text and writes a
 * PNG of the window. The rules must have set the API address before the activity is built, since
 * the activity is created inside the test body.
 */
package com.example.ormocar

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): Robolectric plays the host. It starts the stub backend, launches MainActivity
 * as Android's launcher intent would, lets the Home tab load, prints the texts on screen and saves
 * target/screenshots/main.png. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * DalvikVmRule is the outer rule, so it wraps StubBackendRule, which sets the API URL property
     * before launch() runs.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(DalvikVmRule()).around(StubBackendRule())

    @Test
    fun launch() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.example.ormocar", MainActivity::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val products = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Any failure of the wait, including a null adapter, is swallowed so the texts and
        // screenshot are still produced.
        runCatching { awaitOnMainLooper { products.adapter!!.itemCount > 0 } }
        val root = activity.window.decorView
        // The qualifiers give a 720×1280 px screen (360dp and 640dp at xhdpi's 2x); an exact
        // measure and layout at the window's size makes the views ready to draw.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.width, root.height)

        println("=== ${activity.title} — backend ${System.getProperty(StubBackendRule.PROPERTY)}")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so Android ignores the quality argument of 100 here.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot: ${out.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
