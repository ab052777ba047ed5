package com.norvotix.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.norvotix.R;

/**
 * The settings screen: credentials, company and the tab and notification switches, kept in the
 * default shared preferences the other screens read.
 */
public class UserSettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences defined in R.xml.settings are stored in the default shared preferences,
		// where the other screens read them.
		addPreferencesFromResource(R.xml.settings);
	}
}
