package com.norvotix;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norvotix.event.Event;
import com.norvotix.event.RetrieveEvents;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pss.core.tools.PssLogger;

/**
 * Polls for new events through a timer task and posts one notification per event, then marks it
 * read.
 */
public class EventNotificationService extends IntentService {
	Intent intent;
	/**
	 * ct also marks the service as started: it stays null until the first onStartCommand.
	 */
	Context ct;
	String usr;
	String pwd;
	String cpy;
	/**
	 * Static, and rewritten from the preference by the timer thread on every tick.
	 */
	public static boolean showNotificationEvents = false;
	String mobile;

	/*
	 * Initialize timer objects
	 */
	private Timer timerNotifications = new Timer();



	public EventNotificationService() {
		// The name is used for the worker thread. The work itself runs on the timer thread, not in
		// onHandleIntent.
		super("EventNotificationService");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("EXIT", "ondestroy!");
		// Cancels the timer so no tick runs after the service is gone.
		stoptimertask();

	}
	
	/*
	 * Define methods for timers
	 */
	public void stoptimertask() {
		// stop the timer, if it's not already null
		if (timerNotifications != null) {
			// After cancel the timer cannot be reused, so it is nulled to make a second call do
			// nothing.
			timerNotifications.cancel();
			timerNotifications = null;
		}
	}
	
	/*
	 * Initiate timer tasks
	 */
	// Timed task for notifications
	private TimerTask timerNotificationTask = new TimerTask() {
		@Override
		public void run() {
			// The flag is reloaded from preferences on every tick, as in MainActivity.
			showNotificationEvents = PreferenceManager
					.getDefaultSharedPreferences(ct).getBoolean(
							"hasToShowNotificacionEvents", false);
			// The preference defaults to false. Until it is set, each tick returns before any
			// network call.
			if (!showNotificationEvents){return;}
			try {
				/*
				 *  Retrieve preferences from system settings
				 */
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(ct);

				// Credentials are re-read on every run, so a change in settings takes effect on
				// the next tick without restarting the service.
				usr = prefs.getString("user_name", "");
				pwd = prefs.getString("user_password", "");
				cpy = prefs.getString("company", "");
				/*
				 *  Retrieve last events
				 */
				RetrieveEvents rte = new RetrieveEvents();
				rte.setContext(ct);
				// The imei sent is always the fixed text "OK".
				rte.setImei("OK");
				rte.setCompany(cpy);
				rte.setUser(usr);
				rte.setPassword(pwd);
				// Blocking SOAP call on the timer thread. Timer ticks run one after another, so a
				// slow call delays the next tick instead of overlapping it.
				ArrayList<Event> evts = rte.getLastEvents();
				// Null and empty results both mean nothing new; no notification is posted and
				// nothing is marked read.
				if (evts == null) return;
				if (evts.isEmpty()) return;
				/*
				 *  Generate event list notifications
				 */
				for (int i = 0; i < evts.size(); i++) {
					// Retrieve event information
					Event evt = evts.get(i);
					// notification manager used to show the notification
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// create notification
					String message= evt.getEventDesc();
					// Expanded view: the store as title, then two lines, the description and the
					// date.
					NotificationCompat.InboxStyle inboxStyle =new NotificationCompat.InboxStyle();
			         String[] events = new String[2];
			         events[0] = new String(evt.getEventDesc());
			         events[1] = new String("Fecha: "+ evt.getEventDate());
			         // Sets a title for the Inbox style big view
			         inboxStyle.setBigContentTitle("Estación: "+ evt.getStore());
			         // Moves events into the big view
			         for (int c=0; c < events.length; c++) {
				            inboxStyle.addLine(events[c]);
				         }	
					NotificationCompat.Builder notification = new NotificationCompat.Builder(ct)
							.setSmallIcon(R.drawable.ic_launcher)
							.setWhen(System.currentTimeMillis())
							.setStyle(inboxStyle)
							.setContentTitle("Estación: " + evt.getStore())
							.setContentText(message);
					// Intent launched when the notification is tapped: the main screen
					Intent notificationIntent = new Intent(ct, MainActivity.class);
					if (notificationIntent.getExtras()==null)notificationIntent.putExtra("PWG_CURACT",0);
					// Raises the "PWG_CURACT" extra by one on a freshly built intent, so after the
					// line above the value sent is always 1.
					notificationIntent.putExtra("PWG_CURACT",notificationIntent.getExtras().getInt("PWG_CURACT")+1);
					// Request code 0 with FLAG_UPDATE_CURRENT makes every event notification share
					// one PendingIntent. Each new event replaces the extras of the earlier one.
					PendingIntent pendingIntent = PendingIntent.getActivity(
							getApplicationContext(), 0, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setSound(RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					notification.setContentIntent(pendingIntent);
					notification.setPriority(Notification.PRIORITY_HIGH);
					notification.setDefaults(Notification.DEFAULT_VIBRATE);
					// The notification id is the parsed event id, so a repeated id replaces the
					// earlier notification; a non-numeric id throws and ends the loop in the catch
					// below.
					notificationManager.notify(
							Integer.parseInt(evt.getEventId()),
							notification.build());
					/*
					 * Set event as readed
					 */
					rte = new RetrieveEvents();
					rte.setContext(ct);
					rte.setEventId(evt.getEventId());
					rte.setCompany(cpy);
					rte.setUser(usr);
					rte.setStore(evt.getStore());
					rte.setPassword(pwd);
					// Runs only after notify has succeeded, so an event whose notification failed
					// stays unread.
					rte.markEventReaded();
				}
			} catch (Exception ex) {
				// Any failure, including parse errors, is logged and ends this run; events after
				// the failing one are neither notified nor marked read.
				PssLogger.logError(ex);
			}

		}
	};

	/**
	 * Starts polling on the first start; super is not called, so the service is not stopped
	 * after the intent and its timer keeps running.
	 */
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		// The task is scheduled only on the first start. A TimerTask cannot be scheduled twice,
		// and later start requests must not try.
		if (ct == null) {
			ct = this;
			// First tick after 1 s, then every 60 s, counted from the start of the previous tick.
			timerNotifications.schedule(timerNotificationTask, 1000, 60000);
		}
		// START_STICKY lets the system recreate the service after it is killed. The new instance
		// schedules again, since its ct starts null.
		return START_STICKY;
	}

	@Override
	protected void onHandleIntent(Intent i) {
	}
	
}
