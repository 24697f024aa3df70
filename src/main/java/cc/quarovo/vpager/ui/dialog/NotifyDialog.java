/*
 * Builds a dialog from the intent's message extra and shows it, then reads the default shared
 * preferences to decide whether to vibrate and whether to play a tune. Vibration defaults to on
 * and mute to off when the settings are absent. When sound plays, the returned Ringtone is kept in
 * a field so that onStop can silence it.
 */
package cc.quarovo.vpager.ui.dialog;

import androidx.appcompat.app.AlertDialog;

import app.ui2.UiUtils;

import T0.DialogActionListener;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.preference.PreferenceManager;

import cc.quarovo.vpager.R;


/**
 * Activity that only shows the message passed in its intent as a dialog,
 * with optional vibration and alert tune.
 */

public final class NotifyDialog extends AppCompatActivity {

    /**
     * Passed with this activity to the accept button's listener.
     */
    public static final int DEFAULT_INDEX = 0;
    public Ringtone ringtone;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String message = intent.getStringExtra("message");


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With cancelling disabled, back or an outside touch cannot dismiss the dialog, so only
        // the accept button closes it.
        builder.setCancelable(false);
        builder.setTitle(R.string.alert);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.accept), new DialogActionListener(
                DEFAULT_INDEX, this));
        builder.show();


        final boolean useVibration = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.settings_ring_vibrate), true);
        final boolean mute = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.settings_mute), false);

        if (useVibration)
            UiUtils.vibrate(this);

        if (!mute) {
            // Used when no tune has been stored; the null check below makes a null stored value
            // fall back to the same file.
            String defaultTune = "bis1.mp3";
            String storedTune = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(getString(R.string.alert_sound_value), defaultTune);
            String alertTune = (storedTune != null) ? storedTune : defaultTune;
            ringtone = UiUtils.playNotificationSound(this, alertTune);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The ringtone is null when the mute setting was on, and stopping is skipped if the tune
        // has already finished.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
