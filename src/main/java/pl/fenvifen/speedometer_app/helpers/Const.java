package pl.fenvifen.speedometer_app.helpers;

import android.content.SharedPreferences;

// the app's shared state
public class Const {

    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    /**
     * A fix of 20 m/s is stored as 20 and shown as 72.00 km/h.
     */
    public static float currentSpeed;          // m/s, from the last GPS fix
    public static float alertSound;            // 0 = no sound, 1 = alert, 2 = single beep, 3 = two beeps
    public static float speedUnit;             // 0 = km/h, 1 = mph
    /**
     * Stays 1 for km/h. For mph, a 20 m/s fix (72 km/h) shows as 44.74.
     */
    public static float factorSpeedUnit;       // km/h times this gives the chosen unit
    public static float maxSpeedHistory;       // km/h
    public static float speedLimitHistory;     // in the chosen unit

    public static Thread inaccurateLocationThread;
}
