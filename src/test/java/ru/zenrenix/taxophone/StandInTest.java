/*
 * Base class for the Robolectric tests. Before each test it reads the two ports from the app's
 * string resources, creates a TaxiApiServer on them, keeps the app's preferences as prefs and
 * destroys the PaymentManager singleton, so the next getInstance builds a new one. After each test
 * the server is stopped.
 */
package ru.zenrenix.taxophone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrenix.taxophone.core.settings.AppSettings;
import ru.zenrenix.taxophone.gpay.PaymentManager;
import taxiapi.TaxiApiServer;

/** Runs each test with the app started, a fresh PaymentManager and the stand-in server on the app's two ports. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected TaxiApiServer server;
    protected SharedPreferences prefs;
    protected int servicePort;
    protected int clientServicePort;

    @Before
    public void startServer() throws Exception {
        android.content.Context context = TaxophoneApplication.AppContextHolder.getAppContext();
        servicePort = Integer.parseInt(context.getString(R.string.service_port));
        clientServicePort = Integer.parseInt(context.getString(R.string.client_service_port));
        server = new TaxiApiServer(servicePort, clientServicePort);
        prefs = AppSettings.preferences();
        // Destroying before the test, not after it, drops anything a previous test left before the
        // first getInstance call.
        PaymentManager.getInstance().destroy();
    }

    /** Lets the main thread run, its clock going on, until done holds; five seconds at most. */
    protected void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms of real time, giving work off the main thread time to run, then
        // moves the main looper's clock by 50 ms; 100 rounds make the five seconds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A condition still false after the last round fails the test here rather than inside the
        // loop.
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
