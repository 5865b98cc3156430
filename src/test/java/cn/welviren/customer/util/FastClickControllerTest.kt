/*
 * Checks FastClickController's tap throttle on Robolectric's shadow clock.
 */
package cn.welviren.customer.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FastClickControllerTest {

    @Test
    fun aSecondTapWithinTheIntervalIsRefusedUntilItHasPassed() {
        // The 10 s jump puts the first call clear of any earlier tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
        assertFalse(FastClickController.isFastDoubleClick())
        ShadowSystemClock.advanceBy(Duration.ofMillis(200))
        assertTrue(FastClickController.isFastDoubleClick())
        // a refused tap does not restart the interval
        ShadowSystemClock.advanceBy(Duration.ofMillis(350))
        // 550 ms (200 + 350) after the last accepted tap it passes; the next call comes at once
        // and is refused under 1000 ms.
        assertFalse(FastClickController.isFastDoubleClick())
        assertTrue(FastClickController.isFastDoubleClick(1000))
    }
}
