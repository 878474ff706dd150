/*
 * Keeps one order's payment choice and amounts on this object, while flags, limits, fee and
 * discount are read from preferences on every call, so a change there applies at once without a
 * reset. Every is...Payment check compares a single value, the method picked by a select call or
 * else the stored payment_method with cash as default, with the four method strings. resetPayment
 * and resetOrder clear separate halves of the state, so calling one leaves the other's fields
 * untouched.
 */
package ru.zenrenix.taxophone.provider.payment_provider.models;

import static ru.zenrenix.taxophone.core.settings.AppSettings.preferences;

/**
 * The order's payment: the method chosen here, else the one the app stored, and the amounts. The
 * limits, fee and discount that the app's order screens set are read from its preferences.
 */
public class PaymentOptions {

    /**
     * These strings are compared with the stored payment_method, so they must match what is
     * written there; the tests write card and google_pay.
     */
    private static final String CASH = "cash";
    private static final String CARD = "card";
    private static final String GOOGLE_PAY = "google_pay";
    private static final String ACCOUNT = "account";

    /**
     * Null means no choice on this object, so the stored method applies; only the select methods
     * and resetPayment change it.
     */
    private String paymentMethod;
    private double tipAmount;
    private double bonusAmount;
    private double balanceAmount;
    private double fareAmount;
    private double maxTip;
    private boolean autoTip;
    private GpayTransaction gpayTransaction;

    private String getPaymentMethod() {
        // Example: with no select call and nothing stored the method is cash, so isCardPayment and
        // isOnlinePayment are both false.
        return paymentMethod != null ? paymentMethod : preferences().getString("payment_method", CASH);
    }

    public void selectCashPayment() { paymentMethod = CASH; }
    public void selectAccountPayment() { paymentMethod = ACCOUNT; }

    public boolean isCardPayment() { return CARD.equals(getPaymentMethod()); }
    public boolean isGooglePay() { return GOOGLE_PAY.equals(getPaymentMethod()); }
    public boolean isAccountPayment() { return ACCOUNT.equals(getPaymentMethod()); }
    /**
     * Cash and account payment both count as not online.
     */
    public boolean isOnlinePayment() { return isCardPayment() || isGooglePay(); }

    public boolean isTipEditable() { return preferences().getBoolean("tip_editable", false); }
    public boolean isAccountPaymentRequired() { return preferences().getBoolean("account_payment_required", false); }
    public boolean isPaymentAvailable() { return preferences().getBoolean("payment_available", false); }
    /**
     * SharedPreferences.getFloat throws ClassCastException if the key holds another type, so these
     * values must be written as floats; a missing key gives 0.
     */
    public double getMaxAmount() { return preferences().getFloat("max_amount", 0f); }
    public double getServiceFee() { return preferences().getFloat("service_fee", 0f); }

    public double applyDiscount(double fare) {
        // The percent is used as stored, without clamping: with 10 stored a fare of 100 gives 100
        // * 90 / 100 = 90, and with none stored the fare comes back unchanged.
        return fare * (100 - preferences().getFloat("discount_percent", 0f)) / 100;
    }

    /**
     * Zero, negative and NaN tips all count as no tip.
     */
    public boolean hasTip() { return tipAmount > 0; }

    public double getTipAmount() { return tipAmount; }
    public void setTipAmount(double tipAmount) { this.tipAmount = tipAmount; }
    public double getBonusAmount() { return bonusAmount; }
    public void setBonusAmount(double bonusAmount) { this.bonusAmount = bonusAmount; }
    public double getBalanceAmount() { return balanceAmount; }
    public void setBalanceAmount(double balanceAmount) { this.balanceAmount = balanceAmount; }
    public double getFareAmount() { return fareAmount; }
    public void setFareAmount(double fareAmount) { this.fareAmount = fareAmount; }
    public double getMaxTip() { return maxTip; }
    public void setMaxTip(double maxTip) { this.maxTip = maxTip; }
    public void setAutoTip(boolean autoTip) { this.autoTip = autoTip; }
    public GpayTransaction getGpayTransaction() { return gpayTransaction; }
    public void setGpayTransaction(GpayTransaction gpayTransaction) { this.gpayTransaction = gpayTransaction; }

    /** Back to the method that the app stored. */
    public void resetPayment() {
        // The transaction goes too, so getGpayTransaction gives null until a new one is set.
        paymentMethod = null;
        gpayTransaction = null;
    }

    public void resetOrder() {
        // The chained assignment zeroes all five amounts; the method and transaction are left for
        // resetPayment.
        tipAmount = bonusAmount = balanceAmount = fareAmount = maxTip = 0;
        autoTip = false;
    }
}
