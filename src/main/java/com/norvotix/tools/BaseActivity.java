package com.norvotix.tools;

import android.app.Activity;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Common base of the app's screens: keeps the activity on screen, the pull-to-refresh view of the
 * current layout and the configured colours.
 */
public class BaseActivity extends Activity {
	/** The activity on screen; set when one is created and again when one comes to the front. */
	protected static Activity currentActivity;
	protected SwipeRefreshLayout pullToRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in both onCreate and onResume, so the field follows whichever screen came to the
		// front last.
		currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	public static Activity getActivity() {
		return currentActivity;
	}

	/** The colour value of a colour resource, read through the activity on screen. */
	public static int getConfigColor(int colorResId) {
		// Throws while no activity has been created yet, since currentActivity is still null then.
		return currentActivity.getResources().getColor(colorResId);
	}
}
