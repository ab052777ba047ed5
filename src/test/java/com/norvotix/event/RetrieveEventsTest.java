/*
 * Drives RetrieveEvents directly against the local SOAP service with fixed company, user and
 * device id, and compares events by the id string that ids builds. It checks the unread list
 * across all stores, marking one event as read and reading the list again, a single store's full
 * list, the service's error pair on a bad password, and that an unreachable address ends the call
 * instead of hanging.
 */
package com.norvotix.event;

import static org.junit.Assert.*;

import com.norvotix.tools.Tools;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SoapService;

@RunWith(RobolectricTestRunner.class)
public class RetrieveEventsTest {
	@Before
	public void setUp() throws Exception {
		// Each test starts the service again and points the shared static address at it. Tests
		// that change Tools.WEBSERVICE therefore do not affect later ones.
		Tools.WEBSERVICE = SoapService.start(0);
	}

	private RetrieveEvents task(String password, String store) {
		RetrieveEvents task = new RetrieveEvents();
		task.setUser("demo");
		task.setPassword(password);
		task.setCompany("NVX");
		task.setStore(store);
		// The device id sent with each request.
		task.setImei("OK");
		return task;
	}

	/**
	 * Joins the event ids, each followed by a space, so "5004 5001 5002 " captures both the ids
	 * and their order.
	 */
	private static String ids(ArrayList<Event> events) {
		StringBuilder sb = new StringBuilder();
		for (Event e : events)
			sb.append(e.getEventId()).append(' ');
		return sb.toString();
	}

	@Test
	public void unreadEventsStayReadOnceMarked() {
		// A null store asks for the unread events of every store in the company.
		ArrayList<Event> unread = task("demo123", null).getLastEvents();
		assertEquals("5004 5001 5002 ", ids(unread));
		Event e = unread.get(1);
		assertEquals("ALARMA AGUA", e.getCode());
		assertEquals("101", e.getStore());
		assertEquals("2026-12-12 21:30:00", e.getEventDate());
		assertEquals("Nivel de agua alto en tanque 3", e.getEventDesc());
		assertEquals("2", e.getLevel());
		RetrieveEvents mark = task("demo123", e.getStore());
		mark.setEventId(e.getEventId());
		// Marking needs the event's own store and id. answer[0] "00" is the service's success
		// code.
		mark.markEventReaded();
		assertEquals("00", mark.answer[0]);
		// 5001 is gone from the unread list, while 5004 and 5002 keep their order.
		assertEquals("5004 5002 ", ids(task("demo123", null).getLastEvents()));
	}

	@Test
	public void storeEventsIncludeReadOnes() {
		RetrieveEvents task = task("demo123", "101");
		task.getEvents();
		// For store 101 the list holds 5001, already marked in the service's data, and 5003. The
		// unread 5004 and 5002 belong to other stores.
		assertEquals("5001 5003 ", ids(task.list));
	}

	@Test
	public void wrongPasswordGivesTheServiceError() {
		RetrieveEvents task = task("wrong", null);
		assertTrue(task.getLastEvents().isEmpty());
		assertEquals("02", task.answer[0]);
		assertEquals("Usuario o contraseña inválidos", task.answer[1]);
	}

	@Test
	public void unreachableServiceEndsTheTask() throws Exception {
		// Nothing listens on port 1 of the loopback address, so the connection fails quickly.
		Tools.WEBSERVICE = "http://127.0.0.1:1/wservices";
		Thread worker = new Thread(task("demo123", "101")::getEvents);
		worker.start();
		// Waits up to 10 seconds. A thread still alive after that means the task would hang on a
		// dead service.
		worker.join(10000);
		assertFalse(worker.isAlive());
	}
}
