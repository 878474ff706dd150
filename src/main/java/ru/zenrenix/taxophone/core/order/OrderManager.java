/*
 * Reads the current order, stored as JSON in the app preferences, and parses it again on each
 * call.
 */
package ru.zenrenix.taxophone.core.order;

import com.google.gson.Gson;

import ru.zenrenix.taxophone.core.settings.AppSettings;
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.Order;

/** The order being made or ridden, as the app stores it (JSON). */
public class OrderManager {

    private static final OrderManager INSTANCE = new OrderManager();

    public static OrderManager getInstance() {
        return INSTANCE;
    }

    public Order getCurrentOrder() {
        // Returns null when nothing is stored. CalculationRequests checks for that null, while
        // GooglePayRequests.createOrderRequest needs an order to be present.
        return new Gson().fromJson(AppSettings.preferences().getString("current_order", null), Order.class);
    }
}
