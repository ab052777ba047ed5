/*
 * Checks RetrieveToken, which reads company, user and password from the default shared preferences
 * of the application. The phone-state permission is granted before each test. doInBackground
 * returns the user's mobile permission string, or null and the service's error pair. Through
 * execute, the progress dialog is closed after both a good and a bad request, and the bad one
 * leaves an alert with the code and message.
 */
package com.norvotix.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.SoapService;

@RunWith(RobolectricTestRunner.class)
public class RetrieveTokenTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		Tools.WEBSERVICE = SoapService.start(0);
		app = RuntimeEnvironment.getApplication();
		// The task runs with the phone-state permission granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private RetrieveToken run(String password) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("company", "NVX")
				.putString("user_name", "demo").putString("user_password", password).commit();
		RetrieveToken task = new RetrieveToken();
		task.setContext(app);
		return task;
	}

	@Test
	public void returnsTheUsersMobilePermission() {
		assertEquals("NVX-DEMO-7731", run("demo123").doInBackground());
	}

	@Test
	public void wrongPasswordGivesNullAndTheServiceError() {
		RetrieveToken task = run("wrong");
		// On failure the result is null and answer keeps the code and message.
		assertNull(task.doInBackground());
		assertEquals("02", task.answer[0]);
		assertEquals("Usuario o contraseña inválidos", task.answer[1]);
	}

	@Test
	public void theDialogClosesWhenTheRequestEndsAndAnErrorIsShown() throws Exception {
		for (String password : new String[] {"demo123", "wrong"}) {
			RetrieveToken task = run(password);
			ProgressDialog pg = ProgressDialog.show(app, "", "");
			task.setProgressDialog(pg);
			// get() waits for the background work. idle() then runs the main-thread completion,
			// which dismisses the dialog and, on error, shows the alert.
			task.execute().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(pg.isShowing());
		}
		// The latest dialog comes from the "wrong" run. Its message joins code and text with " -
		// ".
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("02 - Usuario o contraseña inválidos", shadowOf(error).getMessage());
	}
}
