/*
 * Drives InputPinService under Robolectric against the board's gpio folder. Each test wipes the
 * exports, launches MainActivity to take the service intent it starts, and starts the service with
 * it. It then watches the pins' value files and the latest toast. Started controllers are kept in
 * a list so teardown destroys them, and stopToasts calls that teardown early to check behaviour
 * after stop. Board.await and Board.settle run the main looper between checks, so anything queued
 * on it gets to run.
 */
package com.example.neevee_sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputPinServiceTest {
	/**
	 * The pins the service is expected to export, checked in this order; gpio39 is the one the
	 * other tests toggle.
	 */
	static final int[] INPUTS = {39, 31, 266, 221, 259, 249, 250, 267};
	/**
	 * Holds every controller start creates, so teardown can destroy each one even when a test
	 * fails midway.
	 */
	private final List<ServiceController<InputPinService>> running = new ArrayList<>();

	@Before
	public void powerUp() throws Exception {
		Board.reset();
	}

	@After
	public void stopServices() {
		// Destroying is what brings the "Stopping" toast that stopToasts checks.
		running.forEach(ServiceController::destroy);
		// Emptied so that after stopToasts calls this directly, the @After run finds nothing to
		// destroy twice.
		running.clear();
	}

	/** Launches MainActivity on the stand-in board and hands back the service intent it started. */
	private static Intent launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return shadowOf(activity).getNextStartedService();
	}

	private ServiceController<InputPinService> start(Intent intent) {
		ServiceController<InputPinService> service = Robolectric.buildService(InputPinService.class, intent).create();
		running.add(service);
		// No flags and start id 1, as for the first start of a fresh service.
		return service.startCommand(0, 1);
	}

	private static void awaitToast(String text) throws InterruptedException {
		Board.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void awaitExported() throws InterruptedException {
		for (int pin : INPUTS) {
			// A value of 1 counts as exported; read gives null while the gpioN folder or file is
			// missing, so the check keeps failing until then.
			Board.await("gpio" + pin + " exported", () -> "1".equals(Board.read(pin, "value")));
		}
	}

	@Test
	public void startExportsTheInputs() throws Exception {
		start(launch());

		assertEquals("Started: Input Pin Service", ShadowToast.getTextOfLatestToast());
		awaitExported();
	}

	@Test
	public void startWithoutPinDoesNothing() throws Exception {
		launch();
		InputPinService service = start(new Intent()).get();

		assertEquals("Pin Value not sent in intent", ShadowToast.getTextOfLatestToast());
		// A sticky restart after the process was killed hands in no intent at all.
		ShadowToast.reset();
		service.onStartCommand(null, 0, 2);
		assertEquals("Pin Value not sent in intent", ShadowToast.getTextOfLatestToast());
		Board.settle();
		// With no pin given, gpio39 must never appear.
		assertFalse(new File(Board.GPIO, "gpio39").exists());
	}

	@Test
	public void eachInputChangeIsToasted() throws Exception {
		start(launch());
		awaitExported();

		Board.write(39, "0");
		awaitToast("39:0");
		Board.write(39, "1");
		awaitToast("39:1");
		// Allows at most one value file open at a time, so polling may not hold one descriptor per
		// pin.
		assertTrue("value files left open", Board.openFiles() <= 1);
	}

	@Test
	public void emptyValuesAndUnexportedPinsReportNothing() throws Exception {
		start(launch());
		awaitExported();

		Board.write(39, "");
		Board.settle();
		// An empty value gives no toast, so the start toast is still the latest.
		assertEquals("Started: Input Pin Service", ShadowToast.getTextOfLatestToast());

		// gpio39 is polled first: while it is not exported, a change on gpio31 goes unseen.
		Board.unexport(39);
		Board.write(31, "0");
		Board.settle();
		assertEquals("Started: Input Pin Service", ShadowToast.getTextOfLatestToast());

		// Bringing gpio39 back at its old value 1 lets polling get past it without a toast for 39
		// and reach gpio31, whose earlier change to 0 is then reported.
		new File(Board.GPIO, "gpio39").mkdir();
		Board.write(39, "1");
		awaitToast("31:0");
	}

	@Test
	public void stopToasts() throws Exception {
		start(launch());
		awaitExported();
		stopServices();

		assertEquals("Stopping: Input Pin Service", ShadowToast.getTextOfLatestToast());
		// Once stopped, the service polls no more.
		Board.settle();
		Board.write(39, "0");
		Board.settle();
		assertEquals("Stopping: Input Pin Service", ShadowToast.getTextOfLatestToast());
	}
}
