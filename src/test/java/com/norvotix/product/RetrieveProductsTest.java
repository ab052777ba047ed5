/*
 * Runs RetrieveProducts against the local SOAP service for store 102, calling doInBackground on
 * the test thread. It checks the parsed products, the error pair on a bad password, and that an
 * unreachable address ends the task.
 */
package com.norvotix.product;

import static org.junit.Assert.*;

import com.norvotix.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SoapService;

@RunWith(RobolectricTestRunner.class)
public class RetrieveProductsTest {
	@Before
	public void setUp() throws Exception {
		Tools.WEBSERVICE = SoapService.start(0);
	}

	private RetrieveProducts run(String password) {
		RetrieveProducts task = new RetrieveProducts();
		task.setUser("demo");
		task.setPassword(password);
		task.setCompany("NVX");
		task.setStore("102");
		// doInBackground returns a non-null result even when the service rejects the login. The
		// error is left in answer.
		assertNotNull(task.doInBackground());
		return task;
	}

	@Test
	public void loadsTheProductsOfTheStore() {
		RetrieveProducts task = run("demo123");
		// Store 102 has two products: code 3 first, then Gasoil Premium.
		assertEquals(2, task.list.size());
		assertEquals("3", task.list.get(0).getCode());
		assertEquals("Gasoil Premium", task.list.get(1).getTitle());
	}

	@Test
	public void wrongPasswordGivesTheServiceError() {
		RetrieveProducts task = run("wrong");
		assertTrue(task.list.isEmpty());
		assertEquals("02", task.answer[0]);
		assertEquals("Usuario o contraseña inválidos", task.answer[1]);
	}

	@Test
	public void unreachableServiceEndsTheTask() throws Exception {
		Tools.WEBSERVICE = "http://127.0.0.1:1/wservices";
		// run itself asserts a non-null result, so this thread also fails its check, not only its
		// timing, if the task returns null.
		Thread worker = new Thread(() -> run("demo123"));
		worker.start();
		worker.join(10000);
		assertFalse(worker.isAlive());
	}
}
