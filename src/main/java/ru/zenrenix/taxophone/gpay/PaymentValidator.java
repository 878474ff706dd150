/*
 * RxJava mapper used by PaymentManager.bindCard. A null card fails the stream with an IOException;
 * any other card is saved to CardStorage and passed on unchanged. INSTANCE is the single stateless
 * shared instance.
 */
package ru.zenrenix.taxophone.gpay;

import java.io.IOException;

import ru.zenrenix.taxophone.core.payment.internal.storage.CardStorage;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentCard;

public final class PaymentValidator implements io.reactivex.functions.Function<PaymentCard, PaymentCard> {

    public static final PaymentValidator INSTANCE = new PaymentValidator();

    private PaymentValidator() { }

    @Override
    public PaymentCard apply(PaymentCard transaction) throws Exception {
        if (transaction == null) {
            throw new IOException();
        }
        CardStorage.saveCard(transaction);
        return transaction;
    }
}
