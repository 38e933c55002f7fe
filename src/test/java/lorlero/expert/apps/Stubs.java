/*
 * Shared helpers for the Robolectric tests: a local HTTPS server run as a separate Java process, a
 * loop that spins the main looper until a condition holds, copying the config into the app's
 * files, and reading started activities. The server process sits in a static field, so startServer
 * and stopServer must be called in pairs, once per test class.
 */
package lorlero.expert.apps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts and stops the stand-in server (stubs/stubserver), and waits on the app's threads. */
public final class Stubs {

	public static final String CONFIG = "stubs/site/example-user/Versions/master/INDIA_NEWS2.json";

	private static Process server;

	/** Serves root on port 443 of this machine, in its own process. */
	public static void startServer(final String root) throws Exception {
		// The same JVM runs the server; keystore and password come from system properties, and its
		// output goes to a log file.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				"stubserver.StubServer", root, System.getProperty("stub.keystore"),
				System.getProperty("stub.password"), "443").redirectErrorStream(true)
				.redirectOutput(new File("target/stub-server.log")).start();
		final long end = System.currentTimeMillis() + 20000;
		while (true) {
			// A successful connect means the server is listening; the socket is closed at once.
			try (Socket socket = new Socket("localhost", 443)) {
				return;
			} catch (final IOException notYet) {
				// The wait fails early if the process has died, else after 20 seconds.
				assertTrue("stand-in server did not start", server.isAlive() && System.currentTimeMillis() < end);
				Thread.sleep(100);
			}
		}
	}

	public static void stopServer() throws InterruptedException {
		server.destroy();
		server.waitFor();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	public static void idleUntil(final BooleanSupplier condition) throws InterruptedException {
		final long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Results of background work reach the UI only as tasks on the main looper, so it is
			// drained on every pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Saves the stand-in config as the app's file of that name ("homeconfig" or "subsconfig"). */
	public static void saveConfig(final String name) throws IOException {
		final Context context = RuntimeEnvironment.getApplication();
		// REPLACE_EXISTING lets each test copy over the previous file.
		Files.copy(Paths.get(CONFIG), new File(context.getFilesDir(), name).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	public static Intent nextStarted() {
		// Removes the intent from the queue; null when no activity was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
