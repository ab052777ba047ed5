/*
 * Runs RetrieveStock for store 101 against the local SOAP service in each of its three modes,
 * chosen by setType: 0 groups by product, 1 lists tanks, 2 lists suctions. It checks the parsed
 * fields each mode fills and leaves null, the error pair on a bad password, and that an
 * unreachable address ends the call.
 */
package com.norvotix.stock;

import static org.junit.Assert.*;

import com.norvotix.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SoapService;

@RunWith(RobolectricTestRunner.class)
public class RetrieveStockTest {
	@Before
	public void setUp() throws Exception {
		Tools.WEBSERVICE = SoapService.start(0);
	}

	private RetrieveStock run(int type, String password) {
		RetrieveStock task = new RetrieveStock();
		task.setUser("demo");
		task.setPassword(password);
		task.setCompany("NVX");
		task.setStore("101");
		task.setType(type);
		task.getInstantStock();
		return task;
	}

	@Test
	public void byProductSumsTheStoreTanksOfEachProduct() {
		RetrieveStock task = run(0, "demo123");
		// Three products, each summed over the store's tanks.
		assertEquals(3, task.list.size());
		Stock s = task.list.get(0);
		assertEquals("1", s.getProductId());
		assertEquals("1", s.getRealProduct());
		assertEquals("Nafta Super", s.getDescription());
		// Capacity and volumes are the product's totals over its tanks, given as strings with two
		// decimals. Gross 20500.00 is above net 20380.75.
		assertEquals("40000.00", s.getCapacity());
		assertEquals("20500.00", s.getBrutVolume());
		assertEquals("20380.75", s.getVolume());
		assertEquals("#1E88E5", s.getColor());
		// Product totals carry no water reading.
		assertNull(s.getWater());
	}

	@Test
	public void byTankReadsWaterAndLastRead() {
		RetrieveStock task = run(1, "demo123");
		// Four tanks. Tank 3 at index 2 is the Gasoil tank with 21000.00 gross that the stock
		// screen's gauge uses.
		assertEquals(4, task.list.size());
		Stock t3 = task.list.get(2), t4 = task.list.get(3);
		assertEquals("3", t3.getProductId());
		assertEquals("3", t3.getRealProduct());
		assertEquals("21000.00", t3.getBrutVolume());
		assertEquals("17.20", t3.getTemp());
		assertEquals("35.80", t3.getWater());
		// A tank's last read also comes with a colour. Here green for tank 3 and red for tank 4.
		assertEquals("#4CAF50", t3.getLastReadColor());
		assertEquals("2026-12-12 19:40", t4.getLastRead());
		assertEquals("#F44336", t4.getLastReadColor());
	}

	@Test
	public void bySuctionReadsTheRealProduct() {
		RetrieveStock task = run(2, "demo123");
		assertEquals(3, task.list.size());
		Stock s = task.list.get(1);
		assertEquals("2", s.getProductId());
		// A suction has its own id, 2, but points to the real product 3, so it takes Gasoil's
		// colour #F9A825.
		assertEquals("3", s.getRealProduct());
		assertEquals("Succión Gasoil", s.getDescription());
		assertEquals("#F9A825", s.getColor());
		// Suctions have no last read.
		assertNull(s.getLastRead());
	}

	@Test
	public void wrongPasswordGivesTheServiceError() {
		RetrieveStock task = run(0, "wrong");
		assertTrue(task.list.isEmpty());
		assertEquals("02", task.answer[0]);
		assertEquals("Usuario o contraseña inválidos", task.answer[1]);
	}

	@Test
	public void unreachableServiceEndsTheTask() throws Exception {
		Tools.WEBSERVICE = "http://127.0.0.1:1/wservices";
		Thread worker = new Thread(() -> run(0, "demo123"));
		worker.start();
		worker.join(10000);
		assertFalse(worker.isAlive());
	}
}
