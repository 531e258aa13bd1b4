/*
 * Shows the current speed across the whole screen through a static TextView field, which onCreate
 * sets once the layout is inflated and onDestroy sets back to null so no one writes into a
 * destroyed view.
 */
package pl.fenvifen.speedometer_app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import pl.fenvifen.speedometer_app.R;

// the current speed on the whole screen; MainActivity.onGPSUpdate writes into it
public class SpeedFullscreenActivity extends Activity {

    public static TextView tvCurrentSpeedFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_fullscreen);
        tvCurrentSpeedFullScreen = (TextView) findViewById(R.id.tvCurrentSpeedFullScreen);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        tvCurrentSpeedFullScreen = null;
    }
}
