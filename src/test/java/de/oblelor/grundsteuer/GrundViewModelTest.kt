/*
 * Unit-tests GrundViewModel's tax calculation without Android. A helper feeds the five inputs as
 * strings through the calc steps. Each case then reads the formatted result strings, which use a
 * comma for decimals and a point for thousands.
 */
package de.oblelor.grundsteuer

import org.junit.Assert.assertEquals
import org.junit.Test

class GrundViewModelTest {

    /** The steps in the order that "überprüfen" runs them. */
    private fun calculate(grund: String, wohn: String, nutz: String, hebesatz: String = "310") =
        GrundViewModel().apply {
            // Bebaut is fixed at "0", so every case below meets the "bebaut ≤ 10 %" conditions.
            calcaebebaut("0")
            calcaewohn(wohn)
            calcaenutz(nutz)
            calchebe(hebesatz)
            // Wohn, Nutz and Hebesatz are set before calcaeboden runs, because its branches
            // compare Grund with Wohn and Nutz.
            calcaeboden(grund)
            calcmzg()
            calcmzw()
            calcmzn()
            calcsum()
            calcsteuer()
        }

    /**
     * Fall 1 works as 1000 m² × 0.04 € = 40,00, and the unreduced case as 2000 × 0.04 = 80,00.
     */
    @Test
    fun calcaebodenBranchesTruncationAndFormat() {
        // Fall 1 at its bound, Grund = 10 × Wohn
        assertEquals("40,00", calculate("1000", "100", "0").resultmzg)
        // Fall 2: above 10 × Wohn, Wohn ≥ 90 % of Wohn + Nutz; its early return truncates 60.028
        assertEquals("60.02", calculate("2001.4", "100", "0").resultaeg)
        // Fall 3: above 10000 m², Wohn ≤ 90 %, bebaut ≤ 10 %
        assertEquals("466,28", calculate("20000", "100", "100").resultmzg)
        // 2 + 4: above 10000 m², 10 × Wohn above 10000
        assertEquals("640,80", calculate("20000", "1500", "0").resultmzg)
        // Fall 5: above 10000 m², 10 × Wohn ≤ 10000, bebaut ≤ 10 %; the tax, 1291.5456, truncated and grouped
        val fall5 = calculate("20000", "100", "0", "402")
        assertEquals("286,28", fall5.resultmzg)
        // Adding the Messzahl Wohn of 35 that 100 m² gives, 321.28 × 402 / 100 = 1291.5456 is cut
        // to 1.291,54 rather than rounded up.
        assertEquals("1.291,54", fall5.resultsteuer)
        // No branch's reduction: above 10 × Wohn with Wohn under 90 %, the full 0.04 € a m²
        assertEquals("80,00", calculate("2000", "100", "100").resultmzg)
    }
}
