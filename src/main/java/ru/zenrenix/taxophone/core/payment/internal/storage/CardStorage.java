/*
 * Keeps the bound cards as one JSON array under the key cards, parsed on each read and rewritten
 * whole on each change. saveCard and updateCard first drop any stored card with the same id
 * through withoutCard, then add the new card at the end or the front, so ids stay unique in the
 * list. An absent list reads as null from getCards but as zero from getCardCount. CARD_LIST is the
 * list type that CardApi also uses to parse replies.
 */
package ru.zenrenix.taxophone.core.payment.internal.storage;

import static ru.zenrenix.taxophone.core.settings.AppSettings.preferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentCard;

/** The user's bound cards, kept as JSON in the app's preferences. */
public final class CardStorage {

    public static final Type CARD_LIST = new TypeToken<List<PaymentCard>>() { }.getType();

    private CardStorage() { }

    public static List<PaymentCard> getCards() {
        // Returns null when no list is stored.
        return new Gson().fromJson(preferences().getString("cards", null), CARD_LIST);
    }

    public static int getCardCount() {
        List<PaymentCard> cards = getCards();
        return cards == null ? 0 : cards.size();
    }

    public static void saveCards(List<PaymentCard> cards) {
        preferences().edit().putString("cards", new Gson().toJson(cards)).apply();
    }

    /** Adds the card at the end of the list, in place of a stored card with the same id. */
    public static void saveCard(PaymentCard card) {
        // With stored A, B, C, saving a new B gives A, C, B; updateCard with it gives B, A, C.
        List<PaymentCard> cards = withoutCard(card);
        cards.add(card);
        saveCards(cards);
    }

    /** Puts the card, the one last paid with, first. */
    public static void updateCard(PaymentCard card) {
        List<PaymentCard> cards = withoutCard(card);
        cards.add(0, card);
        saveCards(cards);
    }

    private static List<PaymentCard> withoutCard(PaymentCard card) {
        List<PaymentCard> cards = getCards();
        // Starts an empty list when nothing is stored, so the first save works.
        if (cards == null) cards = new ArrayList<>();
        cards.removeIf(stored -> stored.getId().equals(card.getId()));
        return cards;
    }

    public static void clear() {
        // Removes the key, so getCards returns null afterwards.
        preferences().edit().remove("cards").apply();
    }
}
