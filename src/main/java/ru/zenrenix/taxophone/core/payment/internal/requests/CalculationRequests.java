/*
 * Posts the tip, bonus, balance and fare for the current order to the server, blocking until the
 * server replies.
 */
package ru.zenrenix.taxophone.core.payment.internal.requests;

import java.io.IOException;
import java.util.Map;

import ru.zenrenix.taxophone.api.zenrenix.ApiClient;
import ru.zenrenix.taxophone.api.zenrenix.helpers.TaxophoneApiParamsKeeper;
import ru.zenrenix.taxophone.core.order.OrderManager;
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.Order;

public final class CalculationRequests {

    private CalculationRequests() { }

    /** Sends the current order's payment amounts; without a current order, as order 0. */
    public static void sendCalculation(double tip, double bonus, double balance, double fare, boolean updateInfo) throws IOException {
        // The stored order is read again on each call, so the id sent is the one stored at the
        // moment of the call.
        Order order = OrderManager.getInstance().getCurrentOrder();
        // The reply is parsed as a plain Object and discarded; only a non-2xx status or I/O
        // failure reaches the caller, as IOException.
        ApiClient.post(TaxophoneApiParamsKeeper.setOrderPaymentDetailsRequest(), Map.of(
                "orderId", order == null ? 0L : order.getId(),
                "tip", tip, "bonus", bonus, "balance", balance, "fare", fare, "updateInfo", updateInfo), Object.class);
    }
}
