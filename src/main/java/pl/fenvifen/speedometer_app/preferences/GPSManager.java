/*
 * Relays GPS fixes to one callback. startListening first checks fine location permission. If the
 * permission is missing, it requests it with code 236 and returns without registering, so the
 * caller must call it again once the permission is granted. Otherwise it registers for GPS updates
 * with zero minimum time and distance, so every fix is passed on. setGpsCallback must come before
 * the first fix, since onLocationChanged calls the callback directly. stopListening unregisters.
 */
package pl.fenvifen.speedometer_app.preferences;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import pl.fenvifen.speedometer_app.interfaces.GPSCallback;

// hands every GPS fix to the callback
public class GPSManager implements LocationListener {

    private GPSCallback gpsCallback;


    public void startListening(Context context, Activity activity) {

        // MainActivity.onResume starts listening again after the answer
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 236);
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }


    public void stopListening(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(this);
    }


    public void setGpsCallback(GPSCallback gpsCallback) {
        this.gpsCallback = gpsCallback;
    }


    @Override
    public void onLocationChanged(Location location) {
        gpsCallback.onGPSUpdate(location);
    }
}
