/*
 * Drives the sign-in screen and a SnappingStepper only through their views and reads back what
 * each enforces.
 */
package cn.welviren.customer.widget

import android.view.View
import android.view.ViewGroup
import cn.welviren.customer.R
import cn.welviren.customer.newProcess
import cn.welviren.customer.tap
import cn.welviren.customer.ui.login.LoginMobileActivity
import cn.welviren.customer.widget.snappingstepper.SnappingStepper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The input rules that the sign-in and the order screens rest on. */
@RunWith(RobolectricTestRunner::class)
class InputRulesTest {

    @After
    fun end() = newProcess()

    @Test
    fun thePhoneFieldTakesElevenDigitsAndOnlyThenLetsTheMemberGoOn() {
        val login = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        val block = login.findViewById<CSLoginInputBlockView>(R.id.acsi_input_mobile)
        val next = login.findViewById<View>(R.id.btn_login_next)
        // Ten digits are one short, so next stays off while the end view already shows.
        block.inputView().setText("1380013800")
        assertFalse(next.isEnabled)
        assertEquals(View.VISIBLE, block.endEleView().visibility)
        // Twelve digits are cut to the first eleven, which enables next.
        block.inputView().setText("138001380001")
        assertEquals("13800138000", block.inputView().text.toString())
        assertTrue(next.isEnabled)
        // Tapping the end view empties the field and hides the view again.
        block.endEleView().tap()
        assertEquals("", block.inputView().text.toString())
        assertEquals(View.GONE, block.endEleView().visibility)
    }

    @Test
    fun theStepperStaysWithinItsBoundsAndReportsEachChange() {
        val stepper = SnappingStepper(RuntimeEnvironment.getApplication())
        val told = mutableListOf<Int>()
        stepper.setMaxValue(2)
        stepper.setOnValueChangeListener { _, value, _ -> told += value }
        val (minus, plus) = (stepper as ViewGroup).let { it.getChildAt(0) to it.getChildAt(2) }
        // The value starts at 1, the floor that setValue(0) shows below, so minus is disabled and
        // its click reports nothing.
        minus.performClick()
        assertFalse(minus.isEnabled)
        plus.performClick()
        plus.performClick()
        assertEquals(2f, stepper.value)
        assertFalse(plus.isEnabled)
        // Plus twice reported only 2, the second click being refused at the max; setValue(0) is
        // raised to 1 and reported too, so told is [2, 1].
        stepper.setValue(0)
        assertEquals(1f, stepper.value)
        assertEquals(listOf(2, 1), told)
    }
}
