/*
 * Wraps the card endpoints of the server, each a blocking ApiClient POST that must run off the
 * main thread. awaitCardsUpdate polls loadCards once a second. For example, with count 2 and
 * timeout 5000, a third card that shows up after about 3 seconds returns the three cards and true.
 * If no card shows up, the loop ends after about 5 seconds and returns the two cards and false.
 */
package ru.zenrenix.taxophone.core.payment.internal.cards;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import ru.zenrenix.taxophone.api.zenrenix.ApiClient;
import ru.zenrenix.taxophone.api.zenrenix.helpers.TaxophoneApiParamsKeeper;
import ru.zenrenix.taxophone.core.payment.internal.storage.CardStorage;
import ru.zenrenix.taxophone.provider.payment_provider.models.CardForGate;
import ru.zenrenix.taxophone.provider.payment_provider.models.CardVerification;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentCard;

public final class CardApi {

    private CardApi() { }

    public static List<PaymentCard> loadCards(boolean reuse) throws IOException {
        // Uses CardStorage's list type so the reply parses as a List of PaymentCard.
        return ApiClient.post(TaxophoneApiParamsKeeper.getCardsRequest(), Map.of("reuse", reuse), CardStorage.CARD_LIST);
    }

    /**
     * Asks for the card list until its size differs from count or timeout milliseconds have passed:
     * the last list, and whether it changed.
     */
    public static Pair<List<PaymentCard>, Boolean> awaitCardsUpdate(int count, long timeout) throws Exception {
        long deadline = System.currentTimeMillis() + timeout;
        List<PaymentCard> cards = loadCards(false);
        // The deadline is checked before each sleep, so the total time can exceed timeout by one
        // sleep plus one request.
        while (cards.size() == count && System.currentTimeMillis() < deadline) {
            Thread.sleep(1000);
            cards = loadCards(false);
        }
        // Changed means the size differs, so a removed card counts as well as an added one.
        return new Pair<>(cards, cards.size() != count);
    }

    public static CardVerification verifyCard(CardForGate card) throws IOException {
        return ApiClient.post(TaxophoneApiParamsKeeper.verifyCardRequest(), card, CardVerification.class);
    }

    public static PaymentCard bindCard(CardForGate card, String cardId) throws IOException {
        // Map.of throws NullPointerException when card or cardId is null.
        return ApiClient.post(TaxophoneApiParamsKeeper.bindCardRequest(), Map.of("card", card, "cardId", cardId), PaymentCard.class);
    }

    /** True when the gate took the payment. */
    public static Boolean pay(String cardId) throws IOException {
        return ApiClient.post(TaxophoneApiParamsKeeper.payByCardRequest(), Map.of("cardId", cardId), Boolean.class);
    }
}
