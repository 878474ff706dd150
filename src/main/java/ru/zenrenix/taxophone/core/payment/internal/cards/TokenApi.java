/*
 * Fetches a session token by posting an empty JSON object, which Map.of() becomes, and parsing the
 * reply as a string.
 */
package ru.zenrenix.taxophone.core.payment.internal.cards;

import java.io.IOException;
import java.util.Map;

import ru.zenrenix.taxophone.api.zenrenix.ApiClient;
import ru.zenrenix.taxophone.api.zenrenix.helpers.TaxophoneApiParamsKeeper;

public final class TokenApi {

    private TokenApi() { }

    public static String getSessionToken() throws IOException {
        return ApiClient.post(TaxophoneApiParamsKeeper.getSessionTokenRequest(), Map.of(), String.class);
    }
}
