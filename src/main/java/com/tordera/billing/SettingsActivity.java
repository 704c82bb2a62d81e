package com.tordera.billing;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sets the access mode, line speed and scan speed that Constants.getTraceModel, getSpeed and
 * getScanSpeed read from the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
