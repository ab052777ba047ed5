/*
 * Checks RetrieveStores, which takes its credentials from the default shared preferences of its
 * context. It runs doInBackground on a worker thread and then drains the main looper so work
 * posted back to the UI completes. The test checks the four stores with their online states, the
 * action-bar title set from the company name, the error pair, and an unreachable address.
 */
package com.norvotix.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.norvotix.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SoapService;

@RunWith(RobolectricTestRunner.class)
public class RetrieveStoresTest {
	Activity activity;

	@Before
	public void setUp() throws Exception {
		Tools.WEBSERVICE = SoapService.start(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private RetrieveStores run(String password) throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("company", "NVX")
				.putString("user_name", "demo").putString("user_password", password).commit();
		RetrieveStores task = new RetrieveStores();
		task.setContext(activity);
		// The user given here is overridden by, or ignored in favour of, the preferences. The test
		// still passes with a value that matches no account.
		task.setUser("ignored");
		// on a background thread, as execute() runs it
		Object[] result = new Object[1];
		// A one-slot array lets the lambda hand back the result, since a local variable used in a
		// lambda must be effectively final.
		Thread worker = new Thread(() -> result[0] = task.doInBackground());
		worker.start();
		worker.join();
		// Runs what the task posted to the main thread, such as setting the action-bar title,
		// before the asserts read it.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(result[0]);
		return task;
	}

	@Test
	public void loadsTheCompanyStoresFromThePreferences() throws Exception {
		RetrieveStores task = run("demo123");
		assertEquals(4, task.list.size());
		Store s = task.list.get(0);
		assertEquals("101", s.getCode());
		assertEquals("Estación Centro", s.getTitle());
		// The four stores cover the states in turn: online, partly online, probe offline, and none
		// of the online flags.
		assertTrue(s.isOnline());
		assertTrue(task.list.get(1).isPartialOnline());
		assertTrue(task.list.get(2).isSondaOffline());
		assertFalse(task.list.get(3).isOnline() || task.list.get(3).isPartialOnline());
		assertEquals("Combustibles del Valle S.A.", activity.getActionBar().getTitle());
	}

	@Test
	public void wrongPasswordGivesTheServiceError() throws Exception {
		RetrieveStores task = run("wrong");
		assertTrue(task.list.isEmpty());
		assertEquals("02", task.answer[0]);
		assertEquals("Usuario o contraseña inválidos", task.answer[1]);
	}

	@Test
	public void unreachableServiceEndsTheTask() throws Exception {
		Tools.WEBSERVICE = "http://127.0.0.1:1/wservices";
		RetrieveStores task = new RetrieveStores();
		task.setContext(activity);
		// getStores is called directly, without the preference setup in run, so only the
		// connection attempt is timed.
		Thread worker = new Thread(task::getStores);
		worker.start();
		worker.join(10000);
		assertFalse(worker.isAlive());
	}
}
