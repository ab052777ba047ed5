package com.norvotix;

import static com.norvotix.Screen.loaded;
import static com.norvotix.Screen.prefs;
import static com.norvotix.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotix.about.AboutActivity;
import com.norvotix.settings.UserSettingsActivity;
import com.norvotix.stock.StockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity against the service stand-in: the stations, sales and events tabs and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void service() throws Exception {
		Screen.startService();
	}

	/**
	 * Builds through setup, then returns only once the first tab's task has closed the progress
	 * dialog; preferences must already be written, as the tab loads from them on launch.
	 */
	private static MainActivity launch() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		loaded(() -> MainActivity.progressDialog);
		return a;
	}

	/** The dialog the stations tab ended with, not its progress dialog. */
	private static AlertDialog alert() throws Exception {
		// While the task runs, the latest dialog is the progress dialog; once another dialog has
		// appeared, it is taken to be the alert the tab ended with.
		Screen.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void stationsShowTheCompanyStoresAndOpenTheStockOfOne() throws Exception {
		prefs("NVX", "demo", "demo123");
		MainActivity a = launch();
		assertEquals("Combustibles del Valle S.A.", a.getActionBar().getTitle());
		ListView lv = (ListView) a.findViewById(R.id.listStores);
		assertEquals(Arrays.asList("Estación Centro", "Estación Ruta 9", "Estación Puerto", "Estación Norte"), texts(lv));
		List<Integer> dots = new ArrayList<Integer>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Reads each row's status dot in adapter order, so the four expected drawables line up
			// with the four stations above.
			ImageView dot = (ImageView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.ivItem);
			dots.add(shadowOf(dot.getDrawable()).getCreatedFromResId());
		}
		assertEquals(Arrays.asList(R.drawable.bolaverde, R.drawable.bolaamarilla, R.drawable.bolanaranja, R.drawable.bolaroja), dots);

		// Clicking the second row (position 1) must start StockActivity with that station's code
		// and name as extras.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(StockActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("102", open.getStringExtra("PC_STORE"));
		assertEquals("Estación Ruta 9", open.getStringExtra("PC_TITLE"));
	}

	@Test
	public void stationsWarnWithoutCompanyAndShowTheServiceError() throws Exception {
		// With an empty company the tab ends in a warning, while a wrong password reaches the
		// service and shows its numbered error; the second launch rereads the rewritten
		// preferences.
		prefs("", "demo", "demo123");
		launch();
		AlertDialog d = alert();
		assertEquals("Advertencia", shadowOf(d).getTitle());
		assertEquals("Debe configurar la aplicación", shadowOf(d).getMessage());

		prefs("NVX", "demo", "wrong");
		launch();
		d = alert();
		assertEquals("Error", shadowOf(d).getTitle());
		assertEquals("02 - Usuario o contraseña inválidos", shadowOf(d).getMessage());
	}

	@Test
	public void salesAndEventsTabsLoadAndPullToRefreshReloads() throws Exception {
		prefs("NVX", "demo", "demo123", "hasToShowSales", "hasToShowEvents");
		MainActivity a = launch();
		ActionBar bar = a.getActionBar();
		// Three tabs means the stations tab plus the two switched on.
		assertEquals(3, bar.getTabCount());

		bar.setSelectedNavigationItem(1);
		loaded(() -> MainActivity.progressDialog);
		ListView sales = (ListView) a.findViewById(R.id.listSalesTotal);
		List<String> shown = texts(sales);
		for (String product : new String[] {"Nafta Super", "Nafta Premium", "Gasoil", "Gasoil Premium"})
			assertTrue(product, shown.contains(product));
		// the footer: 7 sales of 339.25 litres in all
		int total = shown.indexOf("Total Volumen");
		// The footer's value is the text right after its label; only the leading digits are
		// checked, not how 339.25 is formatted.
		assertTrue(shown.get(total + 1).startsWith("339"));
		assertEquals("7", shown.get(shown.indexOf("Total Despachos") + 1));

		Adapter before = sales.getAdapter();
		// After a pull, the list must get a new adapter, still have exactly one footer and show
		// the same texts, so the reload does not stack a second footer.
		Screen.pull((SwipeRefreshLayout) a.findViewById(R.id.pullSalesTotal));
		loaded(() -> MainActivity.progressDialog);
		assertNotSame(before, sales.getAdapter());
		assertEquals(1, sales.getFooterViewsCount());
		assertEquals(shown, texts(sales));

		bar.setSelectedNavigationItem(2);
		loaded(() -> MainActivity.progressDialog);
		ListView events = (ListView) a.findViewById(R.id.listEventsTotal);
		// Each event row gives four texts (type, description, date, station), which puts the first
		// four events at indexes 0, 4, 8 and 12.
		List<String> ev = texts(events);
		// every event of the company, newest first, read or not
		assertEquals(Arrays.asList("SIN COMUNICACION", "ALARMA AGUA", "SONDA", "DESCARGA"),
				Arrays.asList(ev.get(0), ev.get(4), ev.get(8), ev.get(12)));
		assertEquals(Arrays.asList("Sonda sin comunicación", "Fecha: 2026-12-12 21:45:00", "Estación 103"),
				ev.subList(1, 4));
	}

	@Test
	public void menuOpensSettingsAndAbout() throws Exception {
		prefs("NVX", "demo", "demo123");
		MainActivity a = launch();
		shadowOf(a).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(UserSettingsActivity.class.getName(), settings.getComponent().getClassName());
		// Setting the preference texts writes straight through to the default preferences, as the
		// next assertion shows.
		UserSettingsActivity s = Robolectric.buildActivity(UserSettingsActivity.class, settings).setup().get();
		((EditTextPreference) s.findPreference("company")).setText("SUR");
		((EditTextPreference) s.findPreference("user_name")).setText("sur");
		((EditTextPreference) s.findPreference("user_password")).setText("sur456");
		assertEquals("SUR", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("company", ""));
		// the stations tab now shows the other company
		MainActivity b = launch();
		// A new launch reads the new company, so the title and stations change.
		assertEquals("Estaciones del Sur", b.getActionBar().getTitle());
		assertEquals(Arrays.asList("Estación Sur"), texts(b.findViewById(R.id.listStores)));

		// The first activity is still usable and opens About from its menu.
		shadowOf(a).clickMenuItem(R.id.action_about);
		Intent about = shadowOf(a).getNextStartedActivityForResult().intent;
		AboutActivity ab = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("ver: 1.375", ((TextView) ab.findViewById(R.id.aboutVersion)).getText().toString());
	}

	// Changed settings are taken up on return from them
	@Test
	public void salesFollowTheSettingsChangedOnReturn() throws Exception {
		prefs("NVX", "demo", "demo123", "hasToShowSales");
		MainActivity a = launch();
		shadowOf(a).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
		prefs("SUR", "sur", "sur456", "hasToShowSales");
		// The preferences change while settings are open, and even a cancelled result must make
		// the sales tab reload for the new company, which shows plain Nafta rather than NVX's
		// Nafta Super.
		shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
		a.getActionBar().setSelectedNavigationItem(1);
		loaded(() -> MainActivity.progressDialog);
		List<String> shown = texts(a.findViewById(R.id.listSalesTotal));
		assertTrue(shown.contains("Nafta"));
		assertFalse(shown.contains("Nafta Super"));
	}

	// A resume after a notification, with the stations tab alone
	@Test
	public void resumeAfterANotificationKeepsTheOnlyTab() throws Exception {
		prefs("NVX", "demo", "demo123");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		loaded(() -> MainActivity.progressDialog);
		// The extra asks the resume for tab 1, which does not exist here; the resume must stay on
		// tab 0 and reset the extra to 0.
		c.get().getIntent().putExtra("PWG_CURACT", 1);
		c.pause().resume();
		assertEquals(0, c.get().getActionBar().getSelectedNavigationIndex());
		assertEquals(0, c.get().getIntent().getIntExtra("PWG_CURACT", -1));
	}
}
