package ru.zenrenix.taxophone;

import android.content.SharedPreferences;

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
        prefs = AppSettings.getPreferences();
        PaymentManager.getInstance().destroy();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
