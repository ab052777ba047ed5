/*
 * Checks RetrieveConfig, which reads company, user and password from the default shared
 * preferences of its activity, not from setters. It calls doInBackground on the test thread. The
 * test covers loading the company's stores with surrounding spaces in the preferences, a login
 * error, no company at all, and an unreachable address. For that last case the token request on
 * its own must also end.
 */
package com.norvotix.stock;

import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.norvotix.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SoapService;

@RunWith(RobolectricTestRunner.class)
public class RetrieveConfigTest {
	/**
	 * A plain activity used only as the context whose preferences the task reads.
	 */
	Activity activity;

	@Before
	public void setUp() throws Exception {
		Tools.WEBSERVICE = SoapService.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private RetrieveConfig run(String company, String password) {
		// Writes the three preference keys the task reads. The leading and trailing spaces test
		// that the values are trimmed before use.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("company", company)
				.putString("user_name", " demo").putString("user_password", password).commit();
		RetrieveConfig task = new RetrieveConfig();
		task.setActivity(activity);
		task.doInBackground();
		return task;
	}

	@Test
	public void loadsTheStoresWithTrimmedCredentials() {
		RetrieveConfig task = run("NVX ", "demo123");
		assertEquals("00", task.answer[0]);
		// On success answer[2] carries the company name alongside the code in answer[0].
		assertEquals("Combustibles del Valle S.A.", task.answer[2]);
		// The fourth of the four stores is 104, Estación Norte.
		assertEquals(4, task.list.size());
		assertEquals("104", task.list.get(3).getCode());
		assertEquals("Estación Norte", task.list.get(3).getTitle());
	}

	@Test
	public void errorsLeaveTheListEmpty() {
		RetrieveConfig task = run("NVX", "wrong");
		assertTrue(task.list.isEmpty());
		assertEquals("02 Usuario o contraseña inválidos", task.answer[0] + " " + task.answer[1]);
		// No company configured: no call, so onPostExecute shows the configure warning.
		task = run("", "demo123");
		// With an empty company the task makes no call, so answer[0] stays null.
		assertNull(task.answer[0]);
	}

	@Test
	public void unreachableServiceEndsTheTokenRequest() throws Exception {
		Tools.WEBSERVICE = "http://127.0.0.1:1/wservices";
		RetrieveConfig task = run("NVX", "demo123");
		// An unreachable service is reported as code "99".
		assertEquals("99", task.answer[0]);
		// getToken is run on its own thread as well, so a hanging token request is caught by the
		// 10-second join.
		Thread worker = new Thread(task::getToken);
		worker.start();
		worker.join(10000);
		assertFalse(worker.isAlive());
	}
}
