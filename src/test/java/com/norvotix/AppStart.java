package com.norvotix;

import static com.norvotix.Screen.loaded;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import com.norvotix.stock.StockActivity;
import com.norvotix.tools.Tools;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test: the default test run skips it): runs MainActivity in Robolectric
 * against the SOAP service stand-in, with company NVX, user demo and every tab switched on, and
 * prints what each tab shows; then opens the first station and prints each of its tabs.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Screen.startService();
		System.out.println("SOAP service stand-in at " + Tools.WEBSERVICE);
		Screen.prefs("NVX", "demo", "demo123", "hasToShowSales", "hasToShowEvents", "hasToShowSuction",
				"hasToShowDetail", "hasToShowStock");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A Supplier, not the dialog itself, so each tab's wait reads the static field afresh
		// after selecting the tab.
		showTabs(main, () -> MainActivity.progressDialog);

		// showTabs left the last tab selected, and the station list lives on the first tab.
		main.getActionBar().setSelectedNavigationItem(0);
		loaded(() -> MainActivity.progressDialog);
		ListView stores = (ListView) main.findViewById(R.id.listStores);
		// performItemClick needs a row view, so one is built for position 0. This opens the first
		// station.
		stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
		// Under Robolectric the click only records the intent. StockActivity is built from it so
		// it gets the station extras.
		Intent open = shadowOf(main).getNextStartedActivity();
		StockActivity stock = Robolectric.buildActivity(StockActivity.class, open).setup().get();
		showTabs(stock, () -> StockActivity.progressDialog);
	}

	private static void showTabs(Activity a, Supplier<ProgressDialog> dialog) throws Exception {
		ActionBar bar = a.getActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			bar.setSelectedNavigationItem(i);
			loaded(dialog);
			System.out.println("\n=== " + a.getClass().getSimpleName() + " \"" + bar.getTitle() + "\", tab "
					+ bar.getTabAt(i).getText() + " ===");
			for (String t : Screen.texts(a.findViewById(android.R.id.content)))
				System.out.println("  " + t);
		}
	}
}
