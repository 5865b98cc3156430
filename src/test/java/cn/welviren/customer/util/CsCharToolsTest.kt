/*
 * Fixed inputs against expected strings for CsCharTools, and for CSSCharTool's number check, which
 * must answer as CsCharTools' does.
 */
package cn.welviren.customer.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The number and date texts of the sport-data and share screens. */
class CsCharToolsTest {

    @Test
    fun sportDurationsKeepHoursPastADayAndNumbersDropTrailingZeros() {
        // 3725 s is 1 h 2 min 5 s; 360000 s is 100 h, so hours do not wrap at 24.
        assertEquals("01:02:05", CsCharTools.formatSecondInDataDetail(3725))
        assertEquals("100:00:00", CsCharTools.formatSecondInDataDetail(360000))
        // 3.14159 rounds to 3.1 at one place; 2.0 at two places loses its zeros and gives "2".
        assertEquals("3.1", CsCharTools.formatNum4SportRecord(3.14159, 1))
        assertEquals("2", CsCharTools.formatNum4SportRecord(2.0, 2))
    }

    @Test
    fun onlyANumberCountsAsOne() {
        for (check in listOf<(String) -> Boolean>(CsCharTools::isDoubleOrFloat, CSSCharTool::isDoubleOrFloat)) {
            assertEquals(listOf(true, true, true, false, false, false), listOf("71.5", "-3", ".5", "", "+", "1.2.3").map(check))
        }
    }

    @Test
    fun exerciseDatesBecomeYearMonthDayOnlyWhenWhole() {
        assertEquals("2026年12月17日", CsCharTools.format4ExpendMonthDay("2026-12-17"))
        // Only a whole dashed date is rewritten; "2026-12" and "20261217" come back unchanged.
        assertEquals("2026-12", CsCharTools.format4ExpendMonthDay("2026-12"))
        assertEquals("20261217", CsCharTools.format4ExpendMonthDay("20261217"))
    }
}
