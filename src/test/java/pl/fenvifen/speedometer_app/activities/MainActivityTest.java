/*
 * Drives MainActivity through Robolectric as a user would: it launches the activity, feeds
 * simulated GPS fixes to the shadow LocationManager, taps views and dialog buttons, and lets the
 * activity's background thread post ticks. setUp resets the shared speed, registers the three
 * sounds with the shadow media player and grants fine location, so launch() starts listening at
 * once. Assertions read shown text, text colours, toasts, started intents and the
 * SharedPreferences file the activity saves to.
 */
package pl.fenvifen.speedometer_app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import pl.fenvifen.speedometer_app.R;
import pl.fenvifen.speedometer_app.helpers.Const;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Application app;
    LocationManager locationManager;
    SharedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = app.getSystemService(LocationManager.class);
        // Same file the activity saves its settings to, so tests can read the saved speed limit,
        // sound, unit and max speed directly.
        preferences = app.getSharedPreferences("pl.fenvifen.speedometer_app.activities", Application.MODE_PRIVATE);
        Const.currentSpeed = 0; // Const outlives a test: no speed from the test before
        // Gives each raw sound a 100 ms length and no preparation delay, so the shadow MediaPlayer
        // can prepare and play it; the isPlaying checks depend on this.
        for (int raw : new int[]{R.raw.alert, R.raw.beep, R.raw.two_beep})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + raw)),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        // Granted by default so setup reaches the GPS request; withoutPermissionAsksForLocation
        // denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // as the phone's launcher starts the app
    MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume to visible, so its views and
        // location request exist on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    void fix(float metersPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Speed is in m/s and is shown times 3.6, so 20 appears as 72.00.
        location.setSpeed(metersPerSecond);
        // Delivers the fix to each GPS listener, here the activity's GPSManager; idle then runs
        // the work it posted to the main thread.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // lets the half-second thread post its next tick
    void tick() throws InterruptedException {
        // The thread runs in real time, so a real sleep is needed; one second leaves room for at
        // least one half-second post, which idle then runs.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int color(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    static AlertDialog tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the latest dialog shown so far, which is an older one if this click opened none;
        // maxSpeedTapResetsOnYesOnly relies on that.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the button handler posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void enterSpeedLimit(MainActivity activity, String input) {
        AlertDialog dialog = tap(activity, R.id.tvSpeedLimitValue);
        ((EditText) shadowOf(dialog).getView()).setText(input);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void startsOnFirstScreen() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to MainActivity, the screen launch() opens.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = launch();

        // Defaults before any fix: speed 0 in km/h, limit 95, max 0 and the inaccurate-location
        // notice; one GPS request shows that listening began.
        assertEquals("0.00", text(activity, R.id.tvCurrentSpeed));
        assertEquals(" km/h", text(activity, R.id.tvCurrentSpeedUnit));
        assertEquals("95.00", text(activity, R.id.tvSpeedLimitValue));
        assertEquals("0.00", text(activity, R.id.tvMaxSpeed));
        assertEquals(app.getString(R.string.location_inaccurate), text(activity, R.id.tvGpsInaccurate));
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void withoutPermissionAsksForLocation() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // 236 is the code GPSManager passes to requestPermissions, and without the permission no
        // location request exists.
        assertEquals(236, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // "allow", then the activity resumes and listens
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pause and resume mimic returning from the permission prompt, after which listening
        // starts.
        controller.pause().resume();
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void gpsFixShowsSpeedAndKeepsMaxSpeed() {
        MainActivity activity = launch();
        fix(20); // 72 km/h
        assertEquals("72.00", text(activity, R.id.tvCurrentSpeed));
        // The first fix clears the inaccurate-location notice.
        assertEquals("", text(activity, R.id.tvGpsInaccurate));
        assertEquals("72.00", text(activity, R.id.tvMaxSpeed));

        fix(10); // slower: the max stays
        assertEquals("36.00", text(activity, R.id.tvCurrentSpeed));
        assertEquals("72.00", text(activity, R.id.tvMaxSpeed));

        activity.finish();
        // A new activity still shows 72, so the max speed was saved and not only kept in the old
        // instance.
        assertEquals("72.00", text(launch(), R.id.tvMaxSpeed));
    }

    @Test
    public void tickColoursSpeedAndShowsRiskOfDeath() throws InterruptedException {
        MainActivity activity = launch();
        tick();
        // Speed 0, reset in setUp, gives pure green.
        assertEquals(Color.rgb(0, 255, 0), color(activity, R.id.tvCurrentSpeed));

        fix(10); // 36 km/h
        tick();
        assertEquals(Color.rgb(183, 255, 0), color(activity, R.id.tvCurrentSpeed));
        // 36 km/h gives 100 / (1 + e^(6.9 − 3.24)) = 100 / 39.86 ≈ 2.509, shown to three places.
        assertEquals("2.509 %", text(activity, R.id.tvRiskOfDeathValue));

        fix(20); // 72 km/h
        tick();
        assertEquals(Color.rgb(255, 143, 0), color(activity, R.id.tvCurrentSpeedUnit));

        fix(30); // 108 km/h
        tick();
        assertEquals(Color.rgb(255, 0, 0), color(activity, R.id.tvCurrentSpeed));
        // 108 km/h gives 100 / (1 + e^(6.9 − 9.72)) = 100 / 1.0596 ≈ 94.375.
        assertEquals("94.375 %", text(activity, R.id.tvRiskOfDeathValue));
    }

    @Test
    public void overSpeedLimitVibratesAndWarns() throws InterruptedException {
        MainActivity activity = launch();
        fix(30); // 108 km/h, over the default 95
        tick();
        assertTrue(shadowOf(activity.vibrator).isVibrating());
        assertEquals(Color.rgb(250, 0, 0), color(activity, R.id.tvSpeedLimitValue));
        // With no saved sound choice, the two-beep sound plays and the alert does not.
        assertTrue(activity.mpAudioTwoBeep.isPlaying());
        assertFalse(activity.mpAudioAlert.isPlaying());

        fix(20); // 72 km/h
        tick();
        // Back under the limit, the limit value returns to its near-white colour.
        assertEquals(Color.rgb(250, 250, 250), color(activity, R.id.tvSpeedLimitValue));
    }

    @Test
    public void speedLimitDialogSavesValidLimit() {
        MainActivity activity = launch();
        enterSpeedLimit(activity, "120");
        assertEquals("120.00", text(activity, R.id.tvSpeedLimitValue));
        // Delta 0 demands the exact float that was saved under speedLimit.
        assertEquals(120f, preferences.getFloat("speedLimit", 0), 0);
    }

    @Test
    public void speedLimitDialogRejectsBadInput() {
        MainActivity activity = launch();
        enterSpeedLimit(activity, "");
        // Empty input has its own toast, apart from the one for invalid numbers.
        assertEquals(app.getString(R.string.toast_speed_limit_is_empty), ShadowToast.getTextOfLatestToast());

        for (String input : new String[]{"0", "-5", "-"}) {
            // Cleared so the toast checked comes from this input; the input is the assertion
            // message and names the failing case.
            ShadowToast.reset();
            enterSpeedLimit(activity, input);
            assertEquals(input, app.getString(R.string.toast_speed_limit_is_incorrect), ShadowToast.getTextOfLatestToast());
        }
        // No rejected input changed the shown limit or saved one.
        assertEquals("95.00", text(activity, R.id.tvSpeedLimitValue));
        assertFalse(preferences.contains("speedLimit"));
    }

    @Test
    public void soundButtonPlaysAndSavesChoice() {
        MainActivity activity = launch();
        // The neutral button of the speed limit dialog opens the sound list.
        press(tap(activity, R.id.tvSpeedLimitValue), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog sounds = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        shadowOf(sounds).clickOnItem(1); // Alert
        assertTrue(activity.mpAudioAlert.isPlaying());
        // Choosing an item plays it as a preview but saves nothing until the positive button; the
        // default 3 differs from 1, so a missing save fails.
        assertFalse(preferences.contains("alertSound"));

        press(sounds, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1f, preferences.getFloat("alertSound", 3), 0);
    }

    @Test
    public void maxSpeedTapResetsOnYesOnly() {
        MainActivity activity = launch();
        fix(20);
        press(tap(activity, R.id.tvMaxSpeed), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("72.00", text(activity, R.id.tvMaxSpeed));

        AlertDialog reset = tap(activity, R.id.tvMaxSpeed);
        press(reset, AlertDialog.BUTTON_POSITIVE);
        assertEquals("0.00", text(activity, R.id.tvMaxSpeed));
        // Yes shows 0 and saves 0; the default of -1 would expose a missing save.
        assertEquals(0f, preferences.getFloat("maxSpeed", -1), 0);

        assertSame(reset, tap(activity, R.id.tvMaxSpeed)); // at 0 no dialog opens
    }

    @Test
    public void speedUnitTapSwitchesToMph() {
        MainActivity activity = launch();
        fix(20); // 72 km/h
        AlertDialog units = tap(activity, R.id.tvCurrentSpeedUnit);
        // Item 1 is mph, in the order of the speed_units array.
        shadowOf(units).clickOnItem(1);
        press(units, AlertDialog.BUTTON_POSITIVE);

        assertEquals(1f, preferences.getFloat("speedUnit", 0), 0);
        // 72 km/h is about 44.74 mph; the current and max speeds are both converted, and all three
        // unit labels change.
        assertEquals("44.74", text(activity, R.id.tvCurrentSpeed));
        assertEquals("44.74", text(activity, R.id.tvMaxSpeed));
        for (int id : new int[]{R.id.tvCurrentSpeedUnit, R.id.tvMaxSpeedUnit, R.id.tvSpeedLimitSpeedUnit})
            assertEquals(" mph", text(activity, id));
    }

    @Test
    public void speedTapOpensFullScreenSpeed() {
        MainActivity activity = launch();
        activity.findViewById(R.id.tvCurrentSpeed).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeedFullscreenActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SpeedFullscreenActivity> fullScreen = Robolectric.buildActivity(SpeedFullscreenActivity.class, intent).setup();
        // This fix reaches the full-screen view through the static field that the full-screen
        // activity set in onCreate.
        fix(10);
        assertEquals("36.00", ((TextView) fullScreen.get().findViewById(R.id.tvCurrentSpeedFullScreen)).getText().toString());

        fullScreen.destroy();
        assertNull(SpeedFullscreenActivity.tvCurrentSpeedFullScreen);
    }

    @Test
    public void gpsOffAsksToTurnItOn() throws InterruptedException {
        // With GPS off, the activity's location check opens a dialog once a tick has run.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        tick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_turn_on_gps), shadowOf(dialog).getTitle().toString());

        press(dialog, AlertDialog.BUTTON_POSITIVE); // never "No": it ends the JVM
        // Yes opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // destroyed with the next check (10 s on) already queued: no dialog on its dead window, and both threads end
        ShadowAlertDialog.reset();
        Thread.sleep(10000);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing shown since the reset means the queued check left the destroyed activity without
        // a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Each join waits up to 1 s for a thread to notice the activity is gone and end.
        activity.thread.join(1000);
        activity.checkLocationThread.join(1000);
        assertFalse(activity.thread.isAlive());
        assertFalse(activity.checkLocationThread.isAlive());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }
}
