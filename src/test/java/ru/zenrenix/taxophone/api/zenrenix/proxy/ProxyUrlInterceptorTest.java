/*
 * Checks, through the TaxiApiServer's request log, that API calls go to the service port or, while
 * the custom host setting is on, where the tests expect. A second test drives ProxyUrlInterceptor
 * directly through a reflective Interceptor.Chain to see the URL it passes on for a host given
 * without a port.
 */
package ru.zenrenix.taxophone.api.zenrenix.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import org.junit.Test;

import ru.zenrenix.taxophone.StandInTest;
import ru.zenrenix.taxophone.api.zenrenix.ApiClient;
import ru.zenrenix.taxophone.api.zenrenix.helpers.TaxophoneApiParamsKeeper;

/** Each API call reaches the host of its endpoint. */
public class ProxyUrlInterceptorTest extends StandInTest {

    private void call(String endpoint) {
        // Only the arrival of the request is checked; the call itself is expected to end in an
        // IOException.
        assertThrows(IOException.class, () -> ApiClient.post(endpoint, Map.of(), Object.class));
    }

    @Test
    public void callsReachTheHostOfTheirEndpoint() throws Exception {
        // The news call is expected to succeed, so it is not wrapped in call.
        ApiClient.post(TaxophoneApiParamsKeeper.getNewsRequest(), Map.of("offset", 0), Object.class);
        // get_taxi_info is expected on the client port even before the custom host is set.
        call(TaxophoneApiParamsKeeper.getTaxiInfoRequest());
        // With the custom host on, get_addresses_like is expected on the client port, while
        // get_orders_history still goes to the service port.
        prefs.edit().putBoolean("custom_host_port_enabled", true).putString("custom_host_port", "localhost:" + clientServicePort).apply();
        call(TaxophoneApiParamsKeeper.getAddressesLikeRequest());
        call(TaxophoneApiParamsKeeper.getOrdersHistoryRequest());
        prefs.edit().putBoolean("custom_host_port_enabled", false).apply();
        call(TaxophoneApiParamsKeeper.getAddressesInRadiusRequest());
        // Each entry is the port that got the request followed by the endpoint name, in call
        // order.
        assertEquals(List.of(servicePort + " get_news", clientServicePort + " get_taxi_info", clientServicePort + " get_addresses_like",
                servicePort + " get_orders_history", servicePort + " get_addresses_in_radius"), server.requests);
    }

    @Test
    public void customHostWithoutPortMeansPort443() {
        ProxyUrlInterceptor interceptor = new ProxyUrlInterceptor();
        // With the custom host off, the base URL points at localhost on the service port.
        assertEquals("https://localhost:" + servicePort + "/taxi_caller_api/v1/", interceptor.getBaseUrl());
        prefs.edit().putBoolean("custom_host_port_enabled", true).putString("custom_host_port", "maps.example.org").apply();
        Request request = new Request.Builder().url(interceptor.getBaseUrl() + TaxophoneApiParamsKeeper.getAddressesInRadiusRequest()).build();
        Request[] sent = new Request[1];
        Interceptor.Chain chain = (Interceptor.Chain) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Interceptor.Chain.class},
                (proxy, method, args) -> {
                    // The chain's only no-argument call, request(), returns the built request;
                    // proceed records what the interceptor passes on and stops with an
                    // IOException, so nothing is sent.
                    if (args == null) return request;
                    sent[0] = (Request) args[0];
                    throw new IOException("not sent");
                });
        assertThrows(IOException.class, () -> interceptor.intercept(chain));
        assertEquals("https://maps.example.org/taxi_caller_api/v1/get_addresses_in_radius", sent[0].url().toString());
        // An https URL without a port reports 443 through OkHttp's HttpUrl.port().
        assertEquals(443, sent[0].url().port());
    }
}
