/*
 * Builds and posts the Google Pay requests. The total amount and merchant id come from
 * PaymentManager, gate values and currency from PaymentSettings, and the order id from
 * OrderManager. There are two kinds of wallet request: one names the Google Pay config's gateway
 * and merchant, and the other names the payment gate's type and payment id. There are also two
 * kinds of transaction request: one carries the gate payment id with a null order id, and the
 * other a null gate id with the current order's id. The three posting methods block.
 */
package ru.zenrenix.taxophone.core.payment.internal.requests;

import java.io.IOException;

import ru.zenrenix.taxophone.api.zenrenix.ApiClient;
import ru.zenrenix.taxophone.api.zenrenix.helpers.TaxophoneApiParamsKeeper;
import ru.zenrenix.taxophone.core.order.OrderManager;
import ru.zenrenix.taxophone.core.payment.internal.googlepay.GooglePayConfig;
import ru.zenrenix.taxophone.core.payment.internal.storage.PaymentSettings;
import ru.zenrenix.taxophone.gpay.PaymentManager;
import ru.zenrenix.taxophone.provider.payment_provider.models.GpayTransaction;
import ru.zenrenix.taxophone.provider.payment_provider.models.TransactionRequest;
import ru.zenrenix.taxophone.provider.payment_provider.models.WalletRequest;

public final class GooglePayRequests {

    private GooglePayRequests() { }

    /** Whether Google Pay can pay through the wallet request's gateway. */
    public static Boolean verifyWallet(WalletRequest wallet) throws IOException {
        return ApiClient.post(TaxophoneApiParamsKeeper.checkGooglePayRequest(), wallet, Boolean.class);
    }

    /** Whether the gateway took the payment. */
    public static Boolean confirmPayment(WalletRequest wallet) throws IOException {
        return ApiClient.post(TaxophoneApiParamsKeeper.confirmGooglePayRequest(), wallet, Boolean.class);
    }

    public static GpayTransaction loadTransaction(TransactionRequest request) throws IOException {
        return ApiClient.post(TaxophoneApiParamsKeeper.createTransactionRequest(), request, GpayTransaction.class);
    }

    public static WalletRequest createWalletRequest() {
        // Requires setConfig to have been called on the wallet helper; a null config throws
        // NullPointerException here.
        GooglePayConfig config = PaymentManager.getInstance().getWalletHelper().getConfig();
        return new WalletRequest(config.getGateway(), config.getGatewayMerchantId(), PaymentManager.getInstance().getTotalAmount(), PaymentSettings.getCurrency());
    }

    public static WalletRequest createGateWalletRequest() {
        return new WalletRequest(PaymentSettings.getGateType(), PaymentSettings.getGatePaymentId(), PaymentManager.getInstance().getTotalAmount(), PaymentSettings.getCurrency());
    }

    public static TransactionRequest createGateRequest() {
        return new TransactionRequest(PaymentSettings.getGatePaymentId(), null, PaymentManager.getInstance().getTotalAmount(), PaymentSettings.getCurrency(), PaymentManager.getInstance().getMerchantId());
    }

    public static TransactionRequest createOrderRequest() {
        // Requires a stored current order; unlike CalculationRequests, there is no fallback, and a
        // null order throws NullPointerException.
        long orderId = OrderManager.getInstance().getCurrentOrder().getId();
        return new TransactionRequest(null, orderId, PaymentManager.getInstance().getTotalAmount(), PaymentSettings.getCurrency(), PaymentManager.getInstance().getMerchantId());
    }
}
