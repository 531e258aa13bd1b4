/*
 * Receives each location fix that GPSManager forwards from GPS.
 */
package pl.fenvifen.speedometer_app.interfaces;

import android.location.Location;

public interface GPSCallback {

    void onGPSUpdate(Location location);
}
