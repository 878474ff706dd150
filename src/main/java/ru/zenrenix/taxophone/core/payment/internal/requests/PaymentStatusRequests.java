/*
 * Posts payment status queries, each a blocking ApiClient call whose reply is parsed as a
 * PaymentStatus. The queries cover a merchant's last Google Pay transaction, a fare on a payment
 * page, an order's state and a transaction. handleStatus then records a paid status in
 * PaymentPreferences, so a later isOrderPaid for that order returns true.
 */
package ru.zenrenix.taxophone.core.payment.internal.requests;

import java.io.IOException;
import java.util.Map;

import ru.zenrenix.taxophone.api.zenrenix.ApiClient;
import ru.zenrenix.taxophone.api.zenrenix.helpers.TaxophoneApiParamsKeeper;
import ru.zenrenix.taxophone.core.payment.internal.storage.PaymentPreferences;
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.Order;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentStatus;

public final class PaymentStatusRequests {

    private PaymentStatusRequests() { }

    /** The state of the merchant's last Google Pay transaction. */
    public static PaymentStatus getPaymentStatus(String merchantId) throws IOException {
        return ApiClient.post(TaxophoneApiParamsKeeper.getPaymentStatusRequest(), Map.of("merchantId", merchantId), PaymentStatus.class);
    }

    /** The state of paying the fare on the payment page at url. */
    public static PaymentStatus loadFare(String url, double fare) throws IOException {
        return ApiClient.post(TaxophoneApiParamsKeeper.getFareRequest(), Map.of("url", url, "fare", fare), PaymentStatus.class);
    }

    public static PaymentStatus checkFare(String url, double fare) throws IOException {
        // Sends the same request as loadFare.
        return loadFare(url, fare);
    }

    public static PaymentStatus loadPaymentInfo(Order order, boolean retry) throws IOException {
        // Map.of throws NullPointerException when either value is null; the order must not be
        // null, since its id is read first.
        return ApiClient.post(TaxophoneApiParamsKeeper.getOrderStateRequest(), Map.of("orderId", order.getId(), "retry", retry), PaymentStatus.class);
    }

    public static PaymentStatus loadTransactionInfo(String id, String secret) throws IOException {
        // A null id or secret makes Map.of throw NullPointerException.
        return ApiClient.post(TaxophoneApiParamsKeeper.getTransactionInfoRequest(), Map.of("id", id, "secret", secret), PaymentStatus.class);
    }

    /** A paid status marks its order paid. */
    public static void handleStatus(PaymentStatus status) {
        // An unpaid status changes nothing; the order's paid flag is never cleared here.
        if (status.isPaid()) {
            PaymentPreferences.markOrderPaid(status.getOrderId());
        }
    }
}
