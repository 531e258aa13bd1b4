package pl.fenvifen.speedometer_app.helpers;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

import pl.fenvifen.speedometer_app.R;

public class Utilities {

    // m/s to km/h
    public float convertSpeed(float speed) {
        return speed * 3.6f;
    }


    public float roundDecimal(float value, int places) {
        // Rounds the float's decimal string half up. For example, 2.345 to 2 places gives 2.35,
        // and 2.5 to 0 places gives 3.
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }


    // risk (%) that a pedestrian struck at this speed dies:
    // logistic fit of Rosén and Sander (2009), speed in km/h
    public double riskOfDeath(float speed) {
        // Always between 0 and 100 %. It is 50 % at 6.9 / 0.090 ≈ 76.7 km/h, about 2.509 % at 36
        // km/h and about 94.375 % at 108 km/h.
        return 100 / (1 + Math.exp(6.9 - 0.090 * speed));
    }


    // 0 = km/h, 1 = mph
    public String getSpeedUnit(Context context, int unit) {
        // Any unit other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.speed_units)[unit];
    }
}
