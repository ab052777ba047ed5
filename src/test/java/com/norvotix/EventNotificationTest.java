package com.norvotix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.norvotix.event.RetrieveEvents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each unread event gives one notification and is then marked read. */
@RunWith(RobolectricTestRunner.class)
public class EventNotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void service() throws Exception {
		Screen.startService();
		Screen.prefs("NVX", "demo", "demo123", "hasToShowNotificacionEvents");
	}

	/** Turned off again, so the timers left running do nothing on their next tick. */
	@After
	public void notificationsOff() {
		// commit() rather than apply(), so the write is done before the next test starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("hasToShowNotificacionEvents", false).commit();
	}

	private static int unread() {
		RetrieveEvents r = new RetrieveEvents();
		r.setCompany("NVX");
		r.setUser("demo");
		r.setPassword("demo123");
		r.setImei("OK");
		return r.getLastEvents().size();
	}

	/** The three unread events of NVX (5001, 5002, 5004; 5003 was read) each notified, then none unread. */
	private void eachUnreadEventNotifiedAndMarkedRead() throws Exception {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The notifications come from a timer, so they are awaited rather than counted once. 3 is
		// one per unread event.
		Screen.await(() -> shadowOf(nm).size() == 3);
		Screen.await(() -> unread() == 0);
		// Each notification's id is its event number, so 5002 finds the event of station 102.
		Notification n = shadowOf(nm).getNotification(5002);
		assertEquals("Estación: 102", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Lectura de sonda demorada", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Estación: 101", shadowOf(nm).getNotification(5001).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Estación: 103", shadowOf(nm).getNotification(5004).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void fromMainActivity() throws Exception {
		// created only: a resume after a notification would switch to a second tab
		Robolectric.buildActivity(MainActivity.class).create();
		// Creating MainActivity is enough to start the notification service.
		assertEquals(EventNotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		eachUnreadEventNotifiedAndMarkedRead();
	}

	@Test
	public void fromEventNotificationService() throws Exception {
		Robolectric.buildService(EventNotificationService.class).create().startCommand(0, 1);
		eachUnreadEventNotifiedAndMarkedRead();
		// a tap opens the main screen, one notification pending
		Intent tap = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(5002).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// This extra is what MainActivity reads on resume to pick a tab (see
		// resumeAfterANotificationKeepsTheOnlyTab).
		assertEquals(1, tap.getIntExtra("PWG_CURACT", 0));
	}
}
