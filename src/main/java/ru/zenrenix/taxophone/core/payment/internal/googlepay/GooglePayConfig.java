/*
 * Holds the gateway name and the merchant id at that gateway;
 * GooglePayRequests.createWalletRequest copies both into a WalletRequest. The values are fixed at
 * construction.
 */
package ru.zenrenix.taxophone.core.payment.internal.googlepay;

/** The tokenization gateway of Google Pay payments. */
public class GooglePayConfig {

    private final String gateway;
    private final String gatewayMerchantId;
    private final String merchantName;

    public GooglePayConfig(String gateway, String gatewayMerchantId, String merchantName) {
        this.gateway = gateway;
        this.gatewayMerchantId = gatewayMerchantId;
        this.merchantName = merchantName;
    }

    public String getGateway() {
        return gateway;
    }

    public String getGatewayMerchantId() {
        return gatewayMerchantId;
    }
}
