/*
 * Checks MainActivity under Robolectric against the gpio folder. Launching must show six check
 * boxes, set six output pins to out and low, log root access under tag ROOT, and start
 * InputPinService for pin 39. Clicking a box must toggle its pin, and the options menu must hold
 * one Settings item. Each test wipes the exports first, so every pin starts unexported.
 */
package com.example.neevee_sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final int[] OUTPUTS = {251, 252, 253, 254, 255, 268};
	/**
	 * Listed in the same order as OUTPUTS; only check1 driving gpio251 is exercised by a click.
	 */
	static final int[] BOXES = {R.id.check1, R.id.check2, R.id.check3, R.id.check4, R.id.check5, R.id.check6};

	@Before
	public void powerUp() throws Exception {
		Board.reset();
	}

	@Test
	public void launchSetsOutputsLowAndStartsTheService() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		for (int id : BOXES) {
			assertTrue(activity.findViewById(id) instanceof CheckBox);
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		for (int pin : OUTPUTS) {
			// Waits until both files read as wanted; a missing file reads as null, which keeps the
			// wait going.
			Board.await("gpio" + pin + " out and low",
					() -> "out".equals(Board.read(pin, "direction")) && "0".equals(Board.read(pin, "value")));
		}
		assertTrue(ShadowLog.getLogsForTag("ROOT").stream().anyMatch(l -> l.msg.equals("Root access granted")));
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(InputPinService.class.getName(), started.getComponent().getClassName());
		// The -1 default makes a missing Pin extra fail instead of passing as 0.
		assertEquals(39, started.getIntExtra("Pin", -1));
	}

	@Test
	public void tappingABoxDrivesItsPin() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for the first low value means the first click is seen going from 0 to 1.
		Board.await("gpio251 low", () -> "0".equals(Board.read(251, "value")));

		activity.findViewById(R.id.check1).performClick();
		Board.await("gpio251 high", () -> "1".equals(Board.read(251, "value")));
		activity.findViewById(R.id.check1).performClick();
		Board.await("gpio251 low again", () -> "0".equals(Board.read(251, "value")));
	}

	@Test
	public void optionsMenuHoldsSettings() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// RoboMenu starts empty, so the size of 1 counts only what onCreateOptionsMenu added.
		Menu menu = new RoboMenu(activity);

		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
	}
}
