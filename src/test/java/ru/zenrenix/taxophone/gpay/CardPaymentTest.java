/*
 * Exercises PaymentManager's card flow against the TaxiApiServer: verifyCard yields an id that
 * bindCard needs, bound cards become the manager's list, loadCards and startCardLoading read it
 * again, and startPayment publishes its outcome on the payment subject. The Rx calls are made
 * blocking so each step finishes before the next assertion.
 */
package ru.zenrenix.taxophone.gpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;

import org.junit.Test;

import ru.zenrenix.taxophone.StandInTest;
import ru.zenrenix.taxophone.provider.payment_provider.models.CardForGate;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentCard;

/** Cards over the API: check, bind, list, wait for a change, pay. */
public class CardPaymentTest extends StandInTest {

    private static final CardForGate VISA = new CardForGate("4111111111111111", 12, 2030, "123");
    private static final CardForGate MASTERCARD = new CardForGate("5555555555554444", 1, 2031, "321");

    private PaymentCard bind(CardForGate card) {
        PaymentManager manager = PaymentManager.getInstance();
        // Verification has to come first, as its id is the second argument to bindCard.
        return manager.bindCard(card, manager.verifyCard(card).blockingGet().getId()).blockingGet();
    }

    private static List<String> ids(List<PaymentCard> cards) {
        return cards.stream().map(PaymentCard::getId).toList();
    }

    @Test
    public void checkedCardsAreBoundAndStored() {
        PaymentManager manager = PaymentManager.getInstance();
        // One digit off the first card's number; the server is expected to refuse it, and
        // blockingGet wraps the IOException in a RuntimeException.
        CardForGate wrongDigit = new CardForGate("4111111111111112", 12, 2030, "123");
        Exception refused = assertThrows(RuntimeException.class, () -> manager.verifyCard(wrongDigit).blockingGet());
        assertTrue(refused.getCause() instanceof IOException);
        // A refused check binds nothing.
        assertFalse(manager.hasCardSaved());

        PaymentCard card = bind(VISA);
        assertEquals(List.of(card.getId()), ids(manager.getCards()));
        assertTrue(manager.hasCardSaved());
        assertFalse(manager.getSessionToken().blockingGet().isEmpty());
    }

    @Test
    public void singleCardSetupsStoreNoCards() {
        PaymentManager manager = PaymentManager.getInstance();
        bind(VISA);
        // With multi_card on, the bound card is kept both in the loaded list and in the manager's
        // list.
        prefs.edit().putBoolean("multi_card", true).apply();
        assertEquals(1, manager.loadCards(false).blockingGet().size());
        assertEquals(1, manager.getCards().size());

        // Turning multi_card off with tip_required on is expected to empty both lists and switch
        // the options to account payment.
        prefs.edit().putBoolean("multi_card", false).putBoolean("tip_required", true).apply();
        assertTrue(manager.loadCards(false).blockingGet().isEmpty());
        assertTrue(manager.getCards().isEmpty());
        assertTrue(manager.getPaymentOptions().isAccountPayment());
        // With tip_required off again, loadCards(true) is expected to move the options off account
        // payment.
        prefs.edit().putBoolean("tip_required", false).apply();
        manager.loadCards(true).blockingGet();
        assertFalse(manager.getPaymentOptions().isAccountPayment());
    }

    @Test
    public void cardLoadingWaitsForTheListToChange() {
        PaymentManager manager = PaymentManager.getInstance();
        PaymentCard card = bind(VISA);
        // The list has not changed since the bind, so the first value is expected to be false.
        manager.startCardLoading();
        assertFalse(manager.getCardsLoaded().blockingFirst());

        // Once clearCache empties the kept list, the reload finds the bound card again and reports
        // a change.
        manager.clearCache();
        assertTrue(manager.getCards().isEmpty());
        manager.startCardLoading();
        assertTrue(manager.getCardsLoaded().blockingFirst());
        assertEquals(List.of(card.getId()), ids(manager.getCards()));
    }

    @Test
    public void paymentWaitsForTheGateApproval() {
        PaymentManager manager = PaymentManager.getInstance();
        PaymentCard first = bind(VISA);
        PaymentCard second = bind(MASTERCARD);
        // Marks the user authorized, with account 7 holding a bonus, to see whether a payment
        // removes that bonus key.
        prefs.edit().putBoolean("authorized", true).putString("accounts", "[{\"id\":7}]").putString("account_7_bonus", "50").apply();

        manager.startPayment(second);
        // Before approvePayments the server is expected to decline, so the subject ends in an
        // error caused by an IOException, and the card order and the bonus key stay as they were.
        Exception unpaid = assertThrows(RuntimeException.class, () -> manager.getPaymentSubject().blockingFirst());
        assertTrue(unpaid.getCause() instanceof IOException);
        assertEquals(List.of(first.getId(), second.getId()), ids(manager.getCards()));
        assertTrue(prefs.contains("account_7_bonus"));

        server.approvePayments();
        manager.startPayment(second);
        assertTrue(manager.getPaymentSubject().blockingFirst());
        // A paid card moves to the front of the list and is stored as payment_card_id, and the
        // account's bonus key is removed.
        assertEquals(List.of(second.getId(), first.getId()), ids(manager.getCards()));
        assertEquals(second.getId(), prefs.getString("payment_card_id", null));
        assertFalse(prefs.contains("account_7_bonus"));
    }
}
