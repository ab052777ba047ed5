package com.norvotix.salesDetail;

import static org.junit.Assert.*;

import com.norvotix.tools.Tools;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		assertEquals("2 1 10 ", pumps.toString());
		ArrayList<SalesDetail> pump1 = task.list.getElement("1");
		assertEquals(2, pump1.size());
		SalesDetail premium = pump1.get(0);
		assertEquals("Nafta Premium", premium.getProduct());
		assertEquals("2026-12-12 21:15:02", premium.getDate());
		assertEquals("45900.00", premium.getAmount());
		assertEquals("1530.000", premium.getPpu());
		// Empty elements come back as anyType{} and leave the fields unset.
		assertNull(premium.getVehicle());
		assertNull(premium.getPaymentMethod());
		SalesDetail fleet = task.list.getElement("10").get(0);
		assertEquals("Camión 12", fleet.getVehicle());
		assertEquals("AB123CD", fleet.getPlate());
		assertEquals("Flota", fleet.getPaymentMethod());
		assertEquals("FL-0042", fleet.getPaymentId());
	}

	@Test
	public void wrongPasswordGivesNoPumps() {
		RetrieveSalesDetail task = run("wrong");
		assertEquals(0, task.list.size());
		assertEquals("02", task.answer[0]);
	}
}
