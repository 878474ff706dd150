/*
 * RxJava mapper used by PaymentManager.verifyCard. A null verification fails the stream with an
 * IOException, and any other value is returned unchanged. One stateless shared instance is exposed
 * as INSTANCE.
 */
package ru.zenrenix.taxophone.gpay;

import java.io.IOException;

import ru.zenrenix.taxophone.provider.payment_provider.models.CardVerification;

public final class CardValidator implements io.reactivex.functions.Function<CardVerification, CardVerification> {

    public static final CardValidator INSTANCE = new CardValidator();

    private CardValidator() { }

    @Override
    public CardVerification apply(CardVerification card) throws Exception {
        if (card == null) {
            throw new IOException();
        }
        return card;
    }
}
