/*
 * Checks RetrieveSales against the local SOAP service by calling getInstantSales synchronously. It
 * covers company-wide and store-level totals and per-product rows, the error pair, and an
 * unreachable address. It also checks that the list adapter, fed through onPostExecute on a bare
 * activity using the sales layout, still builds a row whose numeric field holds the SOAP empty
 * marker.
 */
package com.norvotix.sales;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ListView;

import com.norvotix.R;
import com.norvotix.tools.BaseActivity;
import com.norvotix.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SoapService;

@RunWith(RobolectricTestRunner.class)
public class RetrieveSalesTest {
	@Before
	public void setUp() throws Exception {
		Tools.WEBSERVICE = SoapService.start(0);
	}

	private RetrieveSales run(String store, String password) {
		RetrieveSales task = new RetrieveSales();
		task.setUser("demo");
		task.setPassword(password);
		task.setCompany("NVX");
		task.setStore(store);
		task.getInstantSales();
		return task;
	}

	@Test
	public void companySalesPerProductWithTotals() {
		// A null store gives company-wide figures: 4 products, 7 transactions, and totals kept as
		// the service's decimal strings.
		RetrieveSales task = run(null, "demo123");
		assertEquals("427148.26", task.getTotalSales());
		assertEquals("339.25", task.totalVolume);
		assertEquals("7", task.transactions);
		assertEquals(4, task.list.size());
		Sales s = task.list.get(2);
		assertEquals("Gasoil", s.getDescription());
		assertEquals("#F9A825", s.getProductColor());
		assertEquals("2", s.getTransactions());
		assertEquals("213035.13", s.getAmount());
		// The average is amount divided by transactions: 213035.13 / 2 = 106517.565, returned as
		// 106517.57.
		assertEquals("106517.57", s.getAmountAvg());
		assertEquals("180.50", s.getVolume());
	}

	@Test
	public void storeSalesStartOnePropertyLater() {
		// Store 101 has 3 products and 5 transactions, a subset of the company figures above.
		RetrieveSales task = run("101", "demo123");
		assertEquals("292849.51", task.getTotalSales());
		assertEquals("5", task.transactions);
		assertEquals(3, task.list.size());
		assertEquals("Nafta Super", task.list.get(0).getDescription());
		assertEquals("3", task.list.get(0).getTransactions());
		assertEquals("1", task.list.get(2).getTransactions());
	}

	@Test
	public void wrongPasswordGivesTheServiceError() {
		RetrieveSales task = run(null, "wrong");
		assertTrue(task.list.isEmpty());
		assertEquals("02", task.answer[0]);
		assertEquals("Usuario o contraseña inválidos", task.answer[1]);
	}

	@Test
	public void unreachableServiceEndsTheTask() throws Exception {
		Tools.WEBSERVICE = "http://127.0.0.1:1/wservices";
		Thread worker = new Thread(() -> run(null, "demo123"));
		worker.start();
		worker.join(10000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void aRowWhoseNumbersDoNotParseIsStillShown() {
		RetrieveSales task = run(null, "demo123");
		// anyType{} is what an empty SOAP element turns into, and it cannot be parsed as a number.
		task.list.get(0).setVolumeAvg("anyType{}");
		Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		a.setContentView(R.layout.sales);
		task.setActivity(a);
		task.setProgressDialog(ProgressDialog.show(a, "", ""));
		// Called directly on the test thread. setActivity and setProgressDialog must come first,
		// because onPostExecute fills listSales in that activity's layout.
		task.onPostExecute(task.list);
		ListView lv = (ListView) a.findViewById(R.id.listSales);
		// The row is built rather than the adapter throwing on the bad average.
		assertNotNull(lv.getAdapter().getView(0, null, lv));
	}
}
