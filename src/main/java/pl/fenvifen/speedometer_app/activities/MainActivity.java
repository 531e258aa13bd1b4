/*
 * Runs the speedometer's single screen: GPS fixes arrive through onGPSUpdate, which stores the raw
 * speed in the static Const and updates the speed and max-speed text. A background thread posts UI
 * work every 500 ms that colours the speed, shows the risk value and runs the speed-limit alert. A
 * second thread checks every 10 seconds whether the GPS provider is enabled. Settings (unit, alert
 * sound, limit, max speed) live in shared preferences reached through Const, so
 * useSharedPreferences must run before anything reads them. The dialogs edit those values, and
 * onDestroy stops the GPS listener and both threads.
 */
package pl.fenvifen.speedometer_app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import pl.fenvifen.speedometer_app.R;
import pl.fenvifen.speedometer_app.helpers.Const;
import pl.fenvifen.speedometer_app.helpers.Utilities;
import pl.fenvifen.speedometer_app.interfaces.GPSCallback;
import pl.fenvifen.speedometer_app.preferences.GPSManager;

/**
 * Receives fixes as the GPSCallback and registers itself both when the GPSManager starts listening
 * and through setGpsCallback.
 */
public class MainActivity extends Activity implements GPSCallback{

    // speed unit
    // 0 = km/h
    // 1 = mph

    // warning sounds
    // 0 = no sound
    // 1 = alert
    // 2 = single beep
    // 3 = two beeps

    Utilities utilities = new Utilities();

    /**
     * Root layout of R.layout.main, looked up in initComponents.
     */
    RelativeLayout screenMain;

    static int seconds;
    /**
     * Started by mainThread and interrupted in onDestroy, which ends its loop.
     */
    Thread thread = null;
    /**
     * Started by checkLocationAvailable and interrupted in onDestroy.
     */
    Thread checkLocationThread = null;
    boolean grow;

    GPSManager gpsManager = null;
    TextView tvCurrentSpeed;
    TextView tvMaxSpeed, tvMaxSpeedUnit;
    TextView tvSpeedLimit, tvSpeedLimitValue, tvSpeedLimitSpeedUnit;
    TextView tvRiskOfDeath, tvRiskOfDeathValue;
    TextView tvCurrentSpeedUnit;
    TextView tvGpsInaccurate;

    /**
     * Players for alert codes 1, 2 and 3, created once in initComponents and started by
     * startAudio.
     */
    MediaPlayer mpAudioAlert;
    MediaPlayer mpAudioBeep;
    MediaPlayer mpAudioTwoBeep;

    /**
     * Set to the application context in clickSpeedLimit so the OK handler's toasts use it.
     */
    Context context;
    String etInput = "";
    Vibrator vibrator = null;

    /**
     * Components of the live speed colour, seeded green by initColors and changed by
     * changeTextColor on each UI tick.
     */
    int textColorRed;
    int textColorGreen;
    int textColorBlue;

    /**
     * Holds the last GPS prompt so isLocationAvailable can close it before showing another.
     */
    private AlertDialog alertDialog = null;

    // lista dźwięków ustawianych
    CharSequence[] allAudio = {"None", "Alert", "Beep", "2 beep"};
    /**
     * Indices in these lists match the stored codes, so a list position is saved and read back
     * directly as alertSound or speedUnit.
     */
    CharSequence[] allSpeedUnits = {"km/h", "mph"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: preferences must be loaded before initComponents reads them,
        // and views and colours must exist before mainThread starts touching them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        checkLocationAvailable(this);
        useSharedPreferences();
        initGPSManager();
        initComponents();
        initColors();
        mainThread();
    }


    private void mainThread () {

        // Loops until interrupted, and the actual work is posted to the UI thread because views
        // may only be changed there.
        thread =  new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Speed is passed through convertSpeed but not the unit factor, so
                                // the colour thresholds of 50 and 100 do not change with the
                                // selected unit.
                                changeTextColor(utilities.convertSpeed(Const.currentSpeed));

                                // set text color
                                tvCurrentSpeed.setTextColor(Color.rgb(textColorRed, textColorGreen, textColorBlue));
                                tvCurrentSpeedUnit.setTextColor(Color.rgb(textColorRed, textColorGreen, textColorBlue));
                                // Formats the risk with three decimals and a percent sign, using
                                // Locale.US so the decimal separator is always a dot.
                                tvRiskOfDeathValue.setText(String.valueOf(String.format(Locale.US, "%.3f", utilities.riskOfDeath(utilities.convertSpeed(Const.currentSpeed))) + " %"));

                                checkSpeedLimit();
                            }
                        });
                        // Interrupting the thread during this sleep throws InterruptedException,
                        // which exits the loop through the catch below.
                        Thread.sleep(500); // half a second
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }


    public void checkLocationAvailable(final Context context) {

        // Polls the provider every 10 seconds, so after the user turns GPS on in settings the
        // prompt is cleared at the next check.
        checkLocationThread = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the check once the activity is destroyed, because a dialog
                                // cannot be shown for a finished activity.
                                if (!isDestroyed())
                                    isLocationAvailable(context);
                            }
                        });
                        Thread.sleep(10000);
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        checkLocationThread.start();
    }


    // check if GPS is turn on
    public void isLocationAvailable(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Closes any earlier prompt first, so repeated checks replace the dialog instead of
        // stacking them, and an enabled provider leaves none on screen.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();

        // The dialog cannot be cancelled, so the user must either open the location settings or
        // pick No, which ends the whole process.
        if (!gpsEnabled) {

            // turn on location settings dialog
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.title_turn_on_gps)
                    .setMessage(R.string.text_turn_on_gps)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            enableLocationSettings();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    })
                    .show();
        }
    }


    private void enableLocationSettings() {
        // Opens the system location-source settings screen, where the user can enable GPS.
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }


    public void useSharedPreferences() {

        // Stores the preferences and one shared editor in static Const fields, so every handler
        // writes through the same editor and calls commit.
        Const.sharedPreferences = getSharedPreferences("pl.fenvifen.speedometer_app.activities", MainActivity.MODE_PRIVATE);
        Const.editor = Const.sharedPreferences.edit();
        Const.editor.apply();
    }


    private void initGPSManager() {
        // A new manager is built on each call, and destroyGPSManager must run before replacing it
        // so the old listener is stopped.
        gpsManager = new GPSManager();
        gpsManager.startListening(getApplicationContext(), this);
        gpsManager.setGpsCallback(this);
    }


    private void initComponents() {

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        screenMain = (RelativeLayout) findViewById(R.id.screenMain);

        // Each player is created once and replayed with start, so repeated alerts reuse the same
        // player.
        mpAudioAlert = MediaPlayer.create(this, R.raw.alert);
        mpAudioBeep = MediaPlayer.create(this, R.raw.beep);
        mpAudioTwoBeep = MediaPlayer.create(this, R.raw.two_beep);

        Typeface myCustomDigitalFont =
                Typeface.createFromAsset(getAssets(), "fonts/DIGITAL-NORMAL.TTF");

        Typeface myCustomDigitalFont_b =
                Typeface.createFromAsset(getAssets(), "fonts/DIGITAL-BOLD.TTF");

        Typeface myCustomDigitalFont_i =
                Typeface.createFromAsset(getAssets(), "fonts/DIGITAL-ITALIC.TTF");

        // All settings are saved as floats, even the index values, and are cast to int where used.
        // The defaults are two beeps, km/h, a 95 limit and a max speed of 0.
        Const.alertSound =  Const.sharedPreferences.getFloat("alertSound", 3);
        Const.speedUnit = Const.sharedPreferences.getFloat("speedUnit", 0);
        // The factor must be set before the max-speed text below is formatted, because that text
        // is multiplied by it.
        setSpeedUnitFactor((int) Const.speedUnit);


        tvGpsInaccurate = (TextView) findViewById(R.id.tvGpsInaccurate);
        tvGpsInaccurate.setText(getString(R.string.location_inaccurate));

        tvCurrentSpeed = (TextView) findViewById(R.id.tvCurrentSpeed);
        tvCurrentSpeed.setText(getString(R.string.init_speed));
        tvCurrentSpeed.setTypeface(myCustomDigitalFont_b);

        tvCurrentSpeedUnit = (TextView) findViewById(R.id.tvCurrentSpeedUnit);
        tvCurrentSpeedUnit.setText(String.valueOf(" " + utilities.getSpeedUnit(this, (int) Const.speedUnit)));
        tvCurrentSpeedUnit.setTypeface(myCustomDigitalFont_b);

        tvMaxSpeed = (TextView) findViewById(R.id.tvMaxSpeed);
        Const.maxSpeedHistory = Const.sharedPreferences.getFloat("maxSpeed", 0);
        // Max speed is stored without the unit factor and scaled only for display. For example, a
        // stored 100 shows as 62.14 in mph.
        tvMaxSpeed.setText(String.valueOf(String.format(Locale.US, "%.2f", Const.maxSpeedHistory * Const.factorSpeedUnit)));
        tvMaxSpeed.setTypeface(myCustomDigitalFont_i);

        tvMaxSpeedUnit = (TextView) findViewById(R.id.tvMaxSpeedUnit);
        tvMaxSpeedUnit.setText(String.valueOf(" " + utilities.getSpeedUnit(this, (int) Const.speedUnit)));
        tvMaxSpeedUnit.setTypeface(myCustomDigitalFont_i);

        tvRiskOfDeath = (TextView) findViewById(R.id.tvRiskOfDeath);
        tvRiskOfDeath.setText(getString(R.string.text_risk_of_death));

        tvRiskOfDeathValue = (TextView) findViewById(R.id.tvRiskOfDeathValue);
        tvRiskOfDeathValue.setText(getString(R.string.init_speed));
        tvRiskOfDeathValue.setTypeface(myCustomDigitalFont);

        tvSpeedLimit = (TextView) findViewById(R.id.tvSpeedLimit);
        tvSpeedLimit.setText(getString(R.string.text_speed_limit));

        tvSpeedLimitValue = (TextView) findViewById(R.id.tvSpeedLimitValue);
        // The limit is stored exactly as typed, with no factor, and checkSpeedLimit compares it
        // with the scaled speed, so it counts in whatever unit is shown.
        Const.speedLimitHistory = Const.sharedPreferences.getFloat("speedLimit", 95);
        tvSpeedLimitValue.setText(String.valueOf(String.format(Locale.US, "%.2f", Const.speedLimitHistory)));
        tvSpeedLimitValue.setTypeface(myCustomDigitalFont);

        tvSpeedLimitSpeedUnit = (TextView) findViewById(R.id.tvSpeedLimitSpeedUnit);
        tvSpeedLimitSpeedUnit.setText(String.valueOf(" " + utilities.getSpeedUnit(this, (int) Const.speedUnit)));
        tvSpeedLimitSpeedUnit.setTypeface(myCustomDigitalFont);
    }


    private void initColors() {
        // init text color
        textColorRed = 0;
        textColorGreen = 255;
        textColorBlue = 0;
    }


    @Override
    public void onGPSUpdate(Location location) {

        // The coordinates are read, but only the speed is used below.
        location.getLatitude();
        location.getLongitude();

        // Keeps the speed in the shared Const field, where the UI tick thread reads it every 500
        // ms.
        Const.currentSpeed = location.getSpeed();

        // preserve the history max speed
        float tmpMaxSpeed = utilities.roundDecimal(utilities.convertSpeed(Const.currentSpeed), 2);
        if( tmpMaxSpeed > Const.maxSpeedHistory) {
            Const.maxSpeedHistory  = tmpMaxSpeed;
            Const.editor.putFloat("maxSpeed", Const.maxSpeedHistory);
            // commit writes to storage right away, so the record survives even if the process is
            // killed soon after.
            Const.editor.commit();
        }

        // Clears the inaccurate-location notice once a fix arrives.
        tvGpsInaccurate.setText("");
        tvMaxSpeed.setText(String.valueOf(String.format(Locale.US, "%.2f", Const.maxSpeedHistory * Const.factorSpeedUnit)));
        tvCurrentSpeed.setText(String.format(Locale.US, "%.2f", utilities.convertSpeed(Const.currentSpeed) * Const.factorSpeedUnit));

        // The fullscreen screen exposes its speed view as a static field, which is non-null only
        // while that view exists, so this mirrors the speed there too.
        if(SpeedFullscreenActivity.tvCurrentSpeedFullScreen != null)
            SpeedFullscreenActivity.tvCurrentSpeedFullScreen.setText(String.format(Locale.US, "%.2f", utilities.convertSpeed(Const.currentSpeed) * Const.factorSpeedUnit));
    }


    private void inaccurateLocation() {

        if (Const.inaccurateLocationThread == null) {

            Const.inaccurateLocationThread = new Thread() {

                @Override
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvCurrentSpeed.setText("0::0"); //TODO: setText(0.00)
                            }
                        });
                        sleep(5000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        Const.inaccurateLocationThread.interrupt();
        if (Const.inaccurateLocationThread.isInterrupted()) {
            Toast.makeText(this, "StartThread", Toast.LENGTH_SHORT).show();
            Const.inaccurateLocationThread.start();     // uruchomienie watku
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {

            case 236: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }

            case 927: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                }
                break;
            }
        }
    }


    private void checkSpeedLimit() {

        // Compares the speed in the displayed unit with the limit. For example, with the default
        // 95 in mph, a converted 160 becomes 99.42 and triggers the alert.
        if(utilities.convertSpeed(Const.currentSpeed) * Const.factorSpeedUnit > Const.speedLimitHistory) {

            // Runs on every UI tick while over the limit, so the vibration and sound repeat every
            // 500 ms until the speed drops.
            vibrator.vibrate(125);
            tvSpeedLimitValue.setTextColor(Color.rgb(250, 0, 0));
            startAudio((int) Const.alertSound);
        }
        else {
            tvSpeedLimitValue.setTextColor(Color.rgb(250, 250, 250));
        }
    }


    private void upAndDown() {

        // counts up to 120 and back down to 0
        if(seconds >= 120)
            grow = false;
        else
        if(seconds <= 0)
            grow = true;

        if(grow)
            seconds++;
        else
            seconds--;
    }


    /**
     * Maps the speed to a green-to-red gradient: red rises over 0 to 50 and green falls over 50 to
     * 100. The cast applies to the speed alone before the integer math. For example, 30 gives red
     * 30*255/50 = 153, and 75 gives green 255 - 25*255/50 = 128.
     */
    private void changeTextColor(float currentSpeed) {


        if(currentSpeed < 50) {
            textColorGreen = 255;
            textColorRed = (int) currentSpeed * 255 / 50;
        }


        if(currentSpeed > 50 && currentSpeed <= 100) {
            textColorRed = 255;
            textColorGreen = 255 - ((int) currentSpeed - 50) * 255 / 50;
        }


        // Above 100 the colour is pure red. Blue is never changed from 0.
        if(currentSpeed > 100) {
            textColorRed = 255;
            textColorGreen = 0;
        }
    }


    public void clickSpeedLimit(View view) {

        vibrator.vibrate(30);
        // Uses the application context because the OK handler's toasts outlive this dialog.
        context = getApplicationContext();

        // input speed limit
        final EditText input = new EditText(this);

        LinearLayout.LayoutParams llConf = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llConf.weight = 1;
        llConf.gravity = Gravity.CENTER;

        input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setSingleLine();
        // accept signed decimal numbers
        input.setKeyListener(DigitsKeyListener.getInstance(true, true));
        // max length 4
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        input.setLayoutParams(llConf);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_speed_limit);
        builder.setMessage(R.string.message_speed_limit);
        builder.setView(input);

        // ok button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                etInput = input.getText().toString();


                if (etInput.isEmpty())
                    Toast.makeText(context, R.string.toast_speed_limit_is_empty, Toast.LENGTH_LONG).show();
                else
                    try {
                        // Rejects zero, negative values and values over 10000, and saves nothing
                        // in that case.
                        if (Float.parseFloat(etInput) < 1 || Float.parseFloat(etInput) > 10000)
                            Toast.makeText(context, R.string.toast_speed_limit_is_incorrect, Toast.LENGTH_LONG).show();
                        else {

                            // Saves the new limit and shows it with two decimals. The next UI tick
                            // compares speeds against it.
                            Const.speedLimitHistory = Float.parseFloat(etInput);
                            Const.editor.putFloat("speedLimit", Const.speedLimitHistory);
                            Const.editor.commit();
                            tvSpeedLimitValue.setText(String.format(Locale.US, "%.2f", Float.parseFloat(etInput)));
                        }
                    } catch (NumberFormatException e) {
                        // e.g. a lone "-" or "."
                        Toast.makeText(context, R.string.toast_speed_limit_is_incorrect, Toast.LENGTH_LONG).show();
                    }
            }
        });


        // cancel button
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        // sound button
        builder.setNeutralButton("Sound", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The sound chooser opens from the limit dialog's neutral button, and the row
                // selected at first is the current alert code.
                new AlertDialog.Builder(MainActivity.this).setTitle(R.string.title_change_sound)
                        .setSingleChoiceItems(allAudio, (int) Const.alertSound, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int item) {
                                // Picking a row plays that sound at once and changes the code in
                                // memory. Only OK saves it, and row 0 plays nothing.
                                startAudio(item);
                                Const.alertSound = item;
                            }
                        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Const.editor.putFloat("alertSound", Const.alertSound);
                        Const.editor.commit();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        builder.create().show();
    }


    public void clickMaxSpeed(View view) {

        // Only offers the reset dialog when there is a record to clear.
        if(Const.maxSpeedHistory != 0f) {
            vibrator.vibrate(30);
            deleteAlertDialog(this);
        }
    }


    public void deleteAlertDialog(Context context) {

        new AlertDialog.Builder(context)
                .setTitle(R.string.title_delete_max_speed)
                .setMessage(R.string.message_delete_max_speed)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Writes 0 and then reads it back, so the field and the text match what is
                        // stored, and the text shows 0.00.
                        Const.editor.putFloat("maxSpeed", 0f);
                        Const.editor.commit();
                        Const.maxSpeedHistory = Const.sharedPreferences.getFloat("maxSpeed", 0);
                        tvMaxSpeed.setText(String.valueOf(String.format(Locale.US,"%.2f", Const.maxSpeedHistory * Const.factorSpeedUnit)));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    public void clickSpeedUnit(View view) {
        speedUnitAlertDialog(this);
    }


    public void speedUnitAlertDialog(Context context) {

        new AlertDialog.Builder(context).setTitle(R.string.title_speed_unit)
                .setSingleChoiceItems(allSpeedUnits, (int) Const.speedUnit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item) {
                        // The choice changes Const.speedUnit at once, but the factor and labels
                        // are only updated and saved when OK is pressed.
                        Const.speedUnit = item;
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Const.editor.putFloat("speedUnit", Const.speedUnit);
                Const.editor.commit();
                // The factor has to be set before setSpeedUnit, because that method formats the
                // speeds with it.
                setSpeedUnitFactor((int) Const.speedUnit);
                setSpeedUnit((int) Const.speedUnit);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    private void setSpeedUnit(int value) {

        // Redraws the speed values and the unit labels at once, instead of waiting for the next
        // GPS fix. The limit number keeps its stored value.
        tvCurrentSpeed.setText(String.format(Locale.US, "%.2f", utilities.convertSpeed(Const.currentSpeed) * Const.factorSpeedUnit));
        tvCurrentSpeedUnit.setText(String.valueOf(" " + utilities.getSpeedUnit(this, value)));
        tvMaxSpeed.setText(String.valueOf(String.format(Locale.US,"%.2f", Const.maxSpeedHistory * Const.factorSpeedUnit)));
        tvMaxSpeedUnit.setText(String.valueOf(" " + utilities.getSpeedUnit(this, value)));
        tvSpeedLimitSpeedUnit.setText(String.valueOf(" " + utilities.getSpeedUnit(this, value)));
    }


    private void setSpeedUnitFactor(int value) {

        // Index 0 (km/h) uses 1, and index 1 uses the km-to-mile ratio. Any other index leaves the
        // previous factor in place.
        switch (value) {

            case 0: Const.factorSpeedUnit = 1.000000f; break;
            case 1: Const.factorSpeedUnit = 0.6213712f; break;
        }
    }


    private void startAudio(int index) {

        // Code 0 and any unknown code play nothing.
        switch (index) {

            case 1:
                mpAudioAlert.start();
                break;

            case 2:
                mpAudioBeep.start();
                break;

            case 3:
                mpAudioTwoBeep.start();
                break;
        }
    }



    public void clickSpeedFullScreen(View view) {



        // go to SpeedFullscreenActivity
        Intent intent = new Intent(this, SpeedFullscreenActivity.class);
        // SpeedFullscreenActivity's static speed view is then filled by onGPSUpdate.
        startActivity(intent);
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();

        // onCreate has already created a manager, so gpsManager is non-null here. It is torn down
        // before a new one is made, to avoid leaving two listeners registered.
        destroyGPSManager();
        initGPSManager();
    }


    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onStop() {

       super.onStop();
    }


    @Override
    public void onDestroy() {
        // Interrupting both threads wakes them from sleep and ends their loops, so no posted UI
        // work runs after this.
        super.onDestroy();
        destroyGPSManager();
        thread.interrupt();
        checkLocationThread.interrupt();
    }

    public void destroyGPSManager() {
        // Stops updates and detaches the callback before dropping the reference, so no late fix
        // reaches this activity. Calling it again without initGPSManager in between would hit the
        // null reference.
        gpsManager.stopListening(this);
        gpsManager.setGpsCallback(null);
        gpsManager = null;
    }
}
