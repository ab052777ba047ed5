/*
 * Covers RetrieveSalesDetail against the local SOAP service for store 101. Sales come back in a
 * JOrderedMap keyed by pump number, holding each pump's list of SalesDetail. The test checks the
 * pump order and the fields of sample sales, including ones whose elements are empty, the error
 * path, and an unreachable address. It then feeds the map through onPostExecute into the
 * expandable list and checks a child row whose price is null.
 */
package com.norvotix.salesDetail;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvotix.R;
import com.norvotix.tools.BaseActivity;
import com.norvotix.tools.Tools;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pss.core.tools.collections.JIterator;
import standin.SoapService;

@RunWith(RobolectricTestRunner.class)
public class RetrieveSalesDetailTest {
	@Before
	public void setUp() throws Exception {
		Tools.WEBSERVICE = SoapService.start(0);
	}

	private RetrieveSalesDetail run(String password) {
		RetrieveSalesDetail task = new RetrieveSalesDetail();
		task.setUser("demo");
		task.setPassword(password);
		task.setCompany("NVX");
		task.setStore("101");
		task.getSalesDetails();
		return task;
	}

	@Test
	public void groupsThePumpSalesByPumpInArrivalOrder() {
		RetrieveSalesDetail task = run("demo123");
		StringBuilder pumps = new StringBuilder();
		for (JIterator<String> it = task.list.getKeyIterator(); it.hasMoreElements();)
			pumps.append(it.nextElement()).append(' ');
		// The keys keep the order in which each pump first arrives from the service, 2, 1, 10.
		// Sorting is left to the screen.
		assertEquals("2 1 10 ", pumps.toString());
		ArrayList<SalesDetail> pump1 = task.list.getElement("1");
		assertEquals(2, pump1.size());
		SalesDetail premium = pump1.get(0);
		assertEquals("Nafta Premium", premium.getProduct());
		assertEquals("2026-12-12 21:15:02", premium.getDate());
		// Amount and unit price stay as the service's strings, with two and three decimals
		// respectively.
		assertEquals("45900.00", premium.getAmount());
		assertEquals("1530.000", premium.getPpu());
		// Empty elements come back as anyType{} and leave the fields unset.
		assertNull(premium.getVehicle());
		assertNull(premium.getPaymentMethod());
		// Pump 10's single sale fills vehicle, plate and the payment pair that the stock screen
		// shows as "Flota - FL-0042".
		SalesDetail fleet = task.list.getElement("10").get(0);
		assertEquals("Camión 12", fleet.getVehicle());
		assertEquals("AB123CD", fleet.getPlate());
		assertEquals("Flota", fleet.getPaymentMethod());
		assertEquals("FL-0042", fleet.getPaymentId());
	}

	@Test
	public void wrongPasswordGivesNoPumps() {
		RetrieveSalesDetail task = run("wrong");
		// On a failed login the map has no pumps. answer[0] still holds the service's code.
		assertEquals(0, task.list.size());
		assertEquals("02", task.answer[0]);
	}

	@Test
	public void unreachableServiceEndsTheTask() throws Exception {
		Tools.WEBSERVICE = "http://127.0.0.1:1/wservices";
		Thread worker = new Thread(() -> run("demo123"));
		worker.start();
		worker.join(10000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void aSaleWithoutPriceIsStillShown() {
		RetrieveSalesDetail task = run("demo123");
		// Pump 1's first sale is the Nafta Premium one, 45900.00.
		task.list.getElement("1").get(0).setPpu(null);
		Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		a.setContentView(R.layout.sales_detail);
		task.setActivity(a);
		task.setProgressDialog(ProgressDialog.show(a, "", ""));
		task.onPostExecute(task.list);
		ExpandableListView el = (ExpandableListView) a.findViewById(R.id.listSalesDetail);
		// Group 0, child 0 is that same sale. The adapter therefore puts pump 1 first, although
		// the map holds pump 2 first.
		View row = el.getExpandableListAdapter().getChildView(0, 0, false, null, el);
		// A null unit price shows as empty text instead of failing the row.
		assertEquals("", ((TextView) row.findViewById(R.id.sdPPU)).getText().toString());
		assertEquals("45900.00", ((TextView) row.findViewById(R.id.sdAmount)).getText().toString());
	}
}
