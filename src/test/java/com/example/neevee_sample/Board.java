package com.example.neevee_sample;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** The stand-in board's /sys/class/gpio, as the tests see it (they run inside stubs/board). */
final class Board {
	static final File GPIO = new File("/sys/class/gpio");

	/** Unexports every pin, as on a board just powered up. */
	static void reset() throws IOException {
		deleteBelow(GPIO.toPath());
	}

	/** Unexports one pin: its gpioN folder goes. */
	static void unexport(int pin) throws IOException {
		Path folder = new File(GPIO, "gpio" + pin).toPath();
		deleteBelow(folder);
		Files.delete(folder);
	}

	private static void deleteBelow(Path root) throws IOException {
		try (Stream<Path> files = Files.walk(root)) {
			files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(root)).forEach(p -> p.toFile().delete());
		}
	}

	static String read(int pin, String file) {
		try {
			return new String(Files.readAllBytes(new File(GPIO, "gpio" + pin + "/" + file).toPath())).trim();
		} catch (IOException e) {
			return null;
		}
	}

	static void write(int pin, String value) throws IOException {
		Files.write(new File(GPIO, "gpio" + pin + "/value").toPath(), value.getBytes());
	}

	/** Counts this process's open files under /sys/class/gpio. */
	static long openFiles() throws IOException {
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).startsWith(GPIO.toPath());
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	/** Waits up to five seconds for the condition, running the main looper meanwhile. */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
		}
		fail("timed out waiting for " + what);
	}

	/** Runs the main looper for a second, for what must not happen. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
