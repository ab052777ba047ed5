/*
 * Exercises the store stock screen end to end under Robolectric against the local SOAP service,
 * reading each tab's list as plain texts through the Screen helpers. The first test opens store
 * 101 with every optional tab enabled in the preferences. It walks all six tabs in order and
 * checks the rows, the tank gauge value and colour, and the pump ordering. The second test clicks
 * a tank row, takes the Intent the activity started, and opens TankActivity with it to check the
 * tank's title, gauge and formatted volumes.
 */
package com.norvotix;

import static com.norvotix.Screen.loaded;
import static com.norvotix.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.norvotix.stock.StockActivity;
import com.norvotix.stock.TankActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A store's stock screen with its tabs, and the tank screen. */
@RunWith(RobolectricTestRunner.class)
public class StockActivityTest {
	/**
	 * Selects tab index on the action bar, waits on the static progress dialog that the new load
	 * uses, then returns the texts of view list. The waiting step must come before texts(), or the
	 * list may still hold the previous tab's rows.
	 */
	private static List<String> tab(StockActivity a, int index, int list) throws Exception {
		a.getActionBar().setSelectedNavigationItem(index);
		loaded(() -> StockActivity.progressDialog);
		return texts(a.findViewById(list));
	}

	/**
	 * Keeps, in their original order, only the texts that begin with prefix, so headers such as
	 * "Surtidor n (k)" can be compared exactly without the row details around them.
	 */
	private static List<String> starting(List<String> texts, String prefix) {
		List<String> out = new ArrayList<String>();
		for (String t : texts)
			if (t.startsWith(prefix))
				out.add(t);
		return out;
	}

	@Test
	public void everyTabOfAStoreIsFilledFromTheService() throws Exception {
		Screen.startService();
		// The four hasToShow flags switch on the optional Succion, Despachos, Ventas and Eventos
		// tabs, so all six tabs appear in the order asserted below.
		Screen.prefs("NVX", "demo", "demo123", "hasToShowSuction", "hasToShowDetail", "hasToShowSales", "hasToShowEvents");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class)
				.putExtra("PC_STORE", "101").putExtra("PC_TITLE", "Estación Centro");
		StockActivity a = Robolectric.buildActivity(StockActivity.class, open).setup().get();
		// The first tab loads as soon as the activity is set up, so the product list is only read
		// after this wait.
		loaded(() -> StockActivity.progressDialog);
		ActionBar bar = a.getActionBar();
		assertEquals("Estación Centro", bar.getTitle());
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < bar.getTabCount(); i++)
			tabs.add(bar.getTabAt(i).getText().toString());
		assertEquals(Arrays.asList("Producto", "Tanque", "Succion", "Despachos", "Ventas", "Eventos"), tabs);

		List<String> products = texts(a.findViewById(R.id.listStock));
		assertTrue(products.containsAll(Arrays.asList("Nafta Super", "Nafta Premium", "Gasoil")));
		// Water is shown only per tank, so a product row carries no "Agua" label.
		assertFalse(products.contains("Agua"));
		// Keeps a product row, which has no water or last-read views filled, so it can later be
		// passed as convertView to the tank adapter.
		View noWater = ((ListView) a.findViewById(R.id.listStock)).getAdapter().getView(0, null, null);

		// tanks: water and last read shown on each row; the gauge follows net or gross volume
		List<String> tanks = tab(a, 1, R.id.listStock);
		assertEquals(4, Collections.frequency(tanks, "Agua"));
		assertEquals(4, Collections.frequency(tanks, "Lectura"));
		ListView lv = (ListView) a.findViewById(R.id.listStock);
		View tank3 = lv.getAdapter().getView(2, null, lv);
		// The tank screen shows tank 3 with 20.880 net and 21.000 gross out of 30.000. Net gives
		// 69.6%, and the expected 69 shows the fraction is cut, not rounded.
		assertEquals(69, ((CircleProgress) tank3.findViewById(R.id.circle_progress)).getProgress());
		// The gauge takes Gasoil's product colour #F9A825 with full alpha added, which is the ARGB
		// form CircleProgress returns.
		assertEquals(0xFFF9A825, ((CircleProgress) tank3.findViewById(R.id.circle_progress)).getFinishedColor());
		// a row reused from one without water shows the water and last read again
		assertTrue(texts(lv.getAdapter().getView(2, noWater, lv)).containsAll(Arrays.asList("Agua", "Lectura")));
		// The adapter reads hasToUseStockBrut again on each getView, so the next row is built from
		// gross volume: 21.000 / 30.000 gives 70.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("hasToUseStockBrut", true).commit();
		tank3 = lv.getAdapter().getView(2, null, lv);
		assertEquals(70, ((CircleProgress) tank3.findViewById(R.id.circle_progress)).getProgress());

		assertEquals(3, Collections.frequency(tab(a, 2, R.id.listStock), "Capacidad"));

		// pumps in numeric order, each with its sales
		List<String> pumps = tab(a, 3, R.id.listSalesDetail);
		// The expected order is 1, 2, 10, which is numeric order and not string order. The service
		// returns the pumps as 2, 1, 10, so the screen sorts them. The number in parentheses is
		// the count of sales for that pump.
		assertEquals(Arrays.asList("Surtidor 1 (2)", "Surtidor 2 (2)", "Surtidor 10 (1)"), starting(pumps, "Surtidor"));
		// A fleet sale shows its payment method and payment id joined with " - ".
		assertTrue(pumps.containsAll(Arrays.asList("AB123CD", "Flota - FL-0042", "Camión 12")));

		List<String> sales = tab(a, 4, R.id.listSales);
		assertTrue(sales.containsAll(Arrays.asList("Nafta Super", "Nafta Premium", "Gasoil")));
		// Gasoil Premium is sold only at store 102, so it is absent for store 101.
		assertFalse(sales.contains("Gasoil Premium"));
		// Reads the value that follows the "Total Despachos" label. It is store 101's transaction
		// count, 5.
		assertEquals("5", sales.get(sales.indexOf("Total Despachos") + 1));

		List<String> events = tab(a, 5, R.id.listEvents);
		// Only store 101's two events, read or unread, appear, each headed by the store name.
		assertEquals(Arrays.asList("Estación 101", "Estación 101"), starting(events, "Estación"));
		assertTrue(events.containsAll(Arrays.asList("ALARMA AGUA", "DESCARGA")));
	}

	@Test
	public void tappedTankRowOpensTheTankScreen() throws Exception {
		Screen.startService();
		// No hasToShow flags are set, yet the Tanque tab is still at index 1.
		Screen.prefs("NVX", "demo", "demo123");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), StockActivity.class).putExtra("PC_STORE", "101");
		StockActivity a = Robolectric.buildActivity(StockActivity.class, open).setup().get();
		loaded(() -> StockActivity.progressDialog);
		tab(a, 1, R.id.listStock);
		ListView lv = (ListView) a.findViewById(R.id.listStock);
		// Clicking position 2, the third tank, starts TankActivity with PC_PRODUCT "3".
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		Intent tank = shadowOf(a).getNextStartedActivity();
		assertEquals("3", tank.getStringExtra("PC_PRODUCT"));
		TankActivity t = Robolectric.buildActivity(TankActivity.class, tank).setup().get();
		assertEquals("Tanque 3 - Gasoil", t.getActionBar().getTitle());
		// The tank screen's gauge reads 70, the gross share 21.000 of 30.000.
		assertEquals(70, ((CircleProgress) t.findViewById(R.id.circle_progress)).getProgress());
		// Numbers use the regional format with a dot for thousands and a comma for decimals. Each
		// label is followed by its value, in this fixed order.
		assertEquals(Arrays.asList("Volumen Neto", "20.880,00", "Volumen Bruto", "21.000,00", "Capacidad",
				"30.000,00", "Temperatura", "17,20"), texts(t.findViewById(android.R.id.content)));
	}
}
