/*
 * Checks the help screens without the stub backend. HelpCenterActivity's two buttons start the FAQ
 * and contact screens, and the contact rows' intents are read from Robolectric's record of started
 * activities. The FAQ list is checked for answers that each toggle on their own, and the pickup QR
 * screen for its title and text.
 */
package com.example.ormocar

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.ormocar.ui.ContactSupportActivity
import com.example.ormocar.ui.FAQActivity
import com.example.ormocar.ui.HelpCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HelpCenterTest {

    @Test
    fun helpCentreOpensTheFaqAndContactSupportWhoseRowsOpenEmailFacebookAndMessenger() {
        val help = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
        help.findViewById<View>(R.id.btnFAQ).performClick()
        // nextStartedActivity returns and removes the oldest recorded start, so each read gets the
        // next intent.
        assertEquals(FAQActivity::class.java.name, shadowOf(help).nextStartedActivity.component!!.className)
        help.findViewById<View>(R.id.btnSupport).performClick()
        val support = shadowOf(help).nextStartedActivity
        assertEquals(ContactSupportActivity::class.java.name, support.component!!.className)
        // Opening either screen leaves the help centre open.
        assertFalse(help.isFinishing)

        // Started with the very intent the help screen sent.
        val contact = Robolectric.buildActivity(ContactSupportActivity::class.java, support).setup().get()
        // Clicks the row and returns the intent it started.
        fun open(id: Int): Intent = contact.findViewById<View>(id).performClick().let { shadowOf(contact).nextStartedActivity }
        val email = open(R.id.btnEmail)
        // Mail goes through ACTION_SENDTO with a mailto address, and the subject is carried in
        // EXTRA_SUBJECT.
        assertEquals(Intent.ACTION_SENDTO to "mailto:yourEmail@gmail.com", email.action to email.dataString)
        assertEquals("OrmoCar Support Inquiry", email.getStringExtra(Intent.EXTRA_SUBJECT))
        val facebook = open(R.id.btnFacebook)
        assertEquals(Intent.ACTION_VIEW to "https://www.facebook.com/YOUR_PAGE", facebook.action to facebook.dataString)
        val messenger = open(R.id.btnMessenger)
        assertEquals(Intent.ACTION_VIEW to "https://m.me/YOUR_PAGE", messenger.action to messenger.dataString)

        // with no mail app on the device, the email row says so instead of crashing
        shadowOf(contact.application).checkActivities(true)
        contact.findViewById<View>(R.id.btnEmail).performClick()
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFaqQuestionExpandsAndCollapsesOnlyItsOwnAnswerAndBackCloses() {
        val faq = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        val list = faq.findViewById<RecyclerView>(R.id.faqRecycler)
        // The visibility of every answer, in row order.
        fun answers() = list.rows().map { it.findViewById<View>(R.id.txtAnswer).visibility }
        fun question(i: Int) = list.rows()[i].findViewById<TextView>(R.id.txtQuestion)

        // Five questions, with every answer hidden at first.
        assertEquals(List(5) { View.GONE }, answers())
        assertEquals("How do I request a refund?", question(1).text.toString())
        question(1).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE), answers())
        question(3).performClick()
        // Opening question 3 leaves question 1's answer open.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), answers())
        question(1).performClick()
        // Clicking question 1 again hides only its own answer.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE), answers())

        faq.findViewById<View>(R.id.backButton).performClick()
        // The back button finishes the screen.
        assertTrue(faq.isFinishing)
    }

    @Test
    fun pickupQrScreenShowsItsTextUnderItsTitle() {
        val qr = Robolectric.buildActivity(PickupQRActivity::class.java).setup().get()
        // The title is read from the support action bar.
        assertEquals("Pickup QR", qr.supportActionBar!!.title)
        assertTrue(qr.findViewById<TextView>(R.id.pickupQRText).isShown)
    }
}
