/*
 * Checks the Utilities helpers on their own; Robolectric supplies the application context from
 * which getSpeedUnit reads its string array.
 */
package pl.fenvifen.speedometer_app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    Utilities utilities = new Utilities();

    @Test
    public void convertSpeedTurnsMetersPerSecondIntoKmh() {
        assertEquals(36f, utilities.convertSpeed(10), 1e-4);
    }

    @Test
    public void roundDecimalRoundsHalfUp() {
        // Float.toString(2.345f) gives "2.345", so BigDecimal rounds the decimal digits rather
        // than the binary value, and HALF_UP gives 2.35.
        assertEquals(2.35f, utilities.roundDecimal(2.345f, 2), 0);
        assertEquals(2.34f, utilities.roundDecimal(2.344f, 2), 0);
        // Half up, not half even: 2.5 becomes 3.
        assertEquals(3f, utilities.roundDecimal(2.5f, 0), 0);
    }

    @Test
    public void riskOfDeathRisesWithSpeedWithinPercent() {
        // At 6.9 / 0.090 ≈ 76.7 km/h the exponent is 0, so the risk is 100 / 2 = 50.
        assertEquals(50, utilities.riskOfDeath(6.9f / 0.090f), 1e-3);
        double previous = 0;
        for (float kmh = 0; kmh <= 300; kmh += 10) {
            double risk = utilities.riskOfDeath(kmh);
            // At high speeds the exponential term nears 0 and the result can round to 100, hence
            // <= rather than <.
            assertTrue(kmh + " km/h", risk > previous && risk <= 100);
            previous = risk;
        }
    }

    @Test
    public void getSpeedUnitNamesBothUnits() {
        assertEquals("km/h", utilities.getSpeedUnit(RuntimeEnvironment.getApplication(), 0));
        assertEquals("mph", utilities.getSpeedUnit(RuntimeEnvironment.getApplication(), 1));
    }
}
