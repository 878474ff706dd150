/*
 * Process-wide singleton that holds the rider's current payment choice in a mutable PaymentOptions
 * object and fronts card, Google Pay and payment-status calls. Most query methods read
 * PaymentSettings, PaymentMethodSettings or PaymentFeatures directly, while per-order flags go
 * through PaymentPreferences, keyed by the id of OrderManager's current order. Network work is
 * wrapped in RxJava sources built with fromCallable or defer, so nothing is sent until a caller
 * subscribes. startCardLoading and startPayment instead run at once on the io scheduler and report
 * through a fresh BehaviorSubject that callers must fetch afterwards. Amount changes pass through
 * normalizeFare before a calculation is sent.
 */
package ru.zenrenix.taxophone.gpay;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.GsonBuilder;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.zenrenix.taxophone.core.account.AccountManager;
import ru.zenrenix.taxophone.core.account.models.Account;
import ru.zenrenix.taxophone.core.locale.LocaleManager;
import ru.zenrenix.taxophone.core.logging.ErrorReporter;
import ru.zenrenix.taxophone.core.order.OrderManager;
import ru.zenrenix.taxophone.core.payment.internal.PaymentFeatures;
import ru.zenrenix.taxophone.core.payment.internal.cards.CardApi;
import ru.zenrenix.taxophone.core.payment.internal.cards.TokenApi;
import ru.zenrenix.taxophone.core.payment.internal.googlepay.GooglePayConfig;
import ru.zenrenix.taxophone.core.payment.internal.googlepay.GooglePayHelper;
import ru.zenrenix.taxophone.core.payment.internal.requests.CalculationRequests;
import ru.zenrenix.taxophone.core.payment.internal.requests.GooglePayRequests;
import ru.zenrenix.taxophone.core.payment.internal.requests.PaymentFormatter;
import ru.zenrenix.taxophone.core.payment.internal.requests.PaymentStatusRequests;
import ru.zenrenix.taxophone.core.payment.internal.storage.CardStorage;
import ru.zenrenix.taxophone.core.payment.internal.storage.PaymentMethodSettings;
import ru.zenrenix.taxophone.core.payment.internal.storage.PaymentPreferences;
import ru.zenrenix.taxophone.core.payment.internal.storage.PaymentSettings;
import ru.zenrenix.taxophone.core.settings.AppSettings;
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.Order;
import ru.zenrenix.taxophone.provider.payment_provider.models.CardForGate;
import ru.zenrenix.taxophone.provider.payment_provider.models.CardVerification;
import ru.zenrenix.taxophone.provider.payment_provider.models.GpayTransaction;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentCard;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentOptions;
import ru.zenrenix.taxophone.provider.payment_provider.models.PaymentStatus;
import ru.zenrenix.taxophone.provider.payment_provider.models.TransactionRequest;
import ru.zenrenix.taxophone.provider.payment_provider.models.WalletRequest;

public class PaymentManager {

    /**
     * Created lazily by getInstance and cleared by destroy, so the next getInstance builds a new
     * manager with a new GooglePayHelper.
     */
    private static PaymentManager instance;

    /**
     * Exposed only through getReadySubject; as a BehaviorSubject it replays its latest value to
     * each new subscriber.
     */
    private final BehaviorSubject<Boolean> readySubject = BehaviorSubject.create();

    /**
     * resetPaymentOptions swaps in a new object rather than clearing this one, so a reference
     * taken earlier from getPaymentOptions keeps the old state.
     */
    private PaymentOptions paymentOptions = new PaymentOptions();
    /**
     * Set true by startPayment and back to false as soon as CardApi.pay returns, whether or not
     * the payment succeeded.
     */
    private boolean paymentInProgress;
    /**
     * Replaced on every startPayment call, so a subscriber to an earlier subject never sees later
     * payments.
     */
    private BehaviorSubject<Boolean> paymentSubject;

    private boolean loadingCards;
    /**
     * Replaced on every startCardLoading call; it is null until the first call.
     */
    private BehaviorSubject<Boolean> cardsLoaded;
    /**
     * When true, loadCards leaves the cash or account selection alone if a multi-card list comes
     * back empty.
     */
    private boolean forceReload;

    private final GooglePayHelper walletHelper;
    private final PaymentsClient paymentsClient;

    private String merchantId;
    private String gatewayId;
    private String countryCode;

    /**
     * Static, so it is shared by every instance and survives destroy.
     */
    private static boolean gpayReady = false;

    /**
     * setConfig runs before getPaymentsClient, so the client is requested from a helper that
     * already holds the API host and key.
     */
    private PaymentManager() {
        walletHelper = new GooglePayHelper();
        walletHelper.setConfig(createConfig());
        paymentsClient = walletHelper.getPaymentsClient();
    }

    /**
     * Double-checked creation: the unsynchronized first check skips the lock once an instance
     * exists, and the second check stops two threads that both saw null from each creating one.
     */
    public static PaymentManager getInstance() {
        if (instance == null) {
            synchronized (PaymentManager.class) {
                if (instance == null) {
                    instance = new PaymentManager();
                }
            }
        }
        return instance;
    }

    /**
     * The gate currency string is the format pattern and the amount its argument. For example, a
     * pattern of "%.2f" with 12.5 gives "12.50" in an English locale and "12,50" in a Russian one.
     */
    public String formatAmount(double amount) {
        return String.format(
                LocaleManager.getInstance().getLocale(),
                getGateCurrency(),
                amount
        );
    }

    private String getApiHost() {
        return PaymentSettings.getApiHost();
    }

    private String getApiKey() {
        return PaymentSettings.getApiKey();
    }

    public void saveOrderId(String orderId) {
        PaymentPreferences.saveOrderId(orderId);
    }

    public String getGatePaymentId() {
        return PaymentSettings.getGatePaymentId();
    }

    public boolean isTestMode() {
        return PaymentSettings.isTestMode();
    }

    public boolean isProduction() {
        return !PaymentSettings.isSandbox();
    }

    public boolean isPaymentSupported() {
        return PaymentSettings.isPaymentSupported();
    }

    public boolean isGoogleCardAllowed() {
        return PaymentSettings.isGoogleCardAllowed();
    }

    /**
     * With card selection enabled the answer follows isNewCardAllowed, and otherwise it follows
     * tip visibility. In both cases PaymentMethodSettings.isTipVisible must also be true.
     */
    public boolean isCardRequired() {
        return (PaymentSettings.isCardSelectionEnabled() ? isNewCardAllowed() : isTipVisible())
                && PaymentMethodSettings.isTipVisible();
    }

    public boolean isCardSelectionAvailable() {
        // Requires tips that are shown but not editable in the current options.
        return PaymentSettings.isCardSelectionEnabled() && isTipVisible() && !paymentOptions.isTipEditable();
    }

    public boolean isGpayEnabled() {
        return PaymentFeatures.isGpayEnabled();
    }

    public boolean isGateAvailable() {
        return PaymentSettings.isGateAvailable();
    }

    public boolean isOrderFinished() {
        return PaymentSettings.isOrderFinished();
    }

    public String getCurrency() {
        return PaymentSettings.getCurrency();
    }

    public boolean hasTip() {
        return paymentOptions != null && paymentOptions.hasTip();
    }

    public boolean isTipEnabled() {
        return PaymentFeatures.isTipEnabled();
    }

    public boolean isCardBindingEnabled() {
        return PaymentFeatures.isCardBindingEnabled();
    }

    public String getGateCurrency() {
        return PaymentSettings.getGateCurrency();
    }

    public boolean isTipRequired() {
        return PaymentMethodSettings.isTipRequired();
    }

    public PaymentsClient getPaymentsClient() {
        return paymentsClient;
    }

    /**
     * The limit is looked up from the gate payment id by PaymentFormatter.
     */
    public int getPaymentLimit() {
        String gatePaymentId = getGatePaymentId();
        return PaymentFormatter.getPaymentLimit(gatePaymentId);
    }

    public boolean hasCardSaved() {
        return PaymentFeatures.hasCardSaved();
    }

    public String getGateType() {
        return PaymentSettings.getGateType();
    }

    public void clearOrderState() {
        // Without a current order nothing is cleared; the same guard is used by the other
        // per-order helpers below.
        Order order = OrderManager.getInstance().getCurrentOrder();
        if (order != null) {
            PaymentPreferences.clearOrderState(order.getId());
        }
    }

    /**
     * Selects account payment only when the options themselves demand it.
     */
    private void selectAccountIfRequired() {
        if (paymentOptions.isAccountPaymentRequired()) paymentOptions.selectAccountPayment();
    }

    /**
     * Selects account payment whenever tips are required by the method settings, whatever the
     * options say.
     */
    private void selectAccountIfEnabled() {
        if (isTipRequired()) {
            paymentOptions.selectAccountPayment();
        }
    }

    public void markOrderPaid(Order order) {
        if (order != null) {
            PaymentPreferences.markOrderPaid(order.getId());
        }
    }

    /**
     * The card request runs on subscription. A null list becomes an empty one. In single-card mode
     * every returned card is dropped and the selection falls back to cash, or to account when tips
     * are required. In multi-card mode the same fallback happens only for an empty list when
     * forceReload is off.
     */
    public Single<List<PaymentCard>> loadCards(boolean reuse) {
        return Single.fromCallable(() -> CardApi.loadCards(reuse))
                .map(cards -> {
                    if (cards == null) cards = new ArrayList<>();

                    if (!isMultiCard()) {
                        cards.clear();
                        if (!isTipRequired()) paymentOptions.selectCashPayment();
                        else paymentOptions.selectAccountPayment();
                    } else if (cards.isEmpty() && !forceReload) {
                        if (!isTipRequired()) paymentOptions.selectCashPayment();
                        else paymentOptions.selectAccountPayment();
                    }

                    // The list is stored even after being emptied, so with multi-card off the
                    // stored list always ends up empty.
                    CardStorage.saveCards(cards);
                    return cards;
                });
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    /**
     * Resets options on this instance and then drops the singleton; the static gpayReady flag
     * keeps its value.
     */
    public void destroy() {
        resetPaymentOptions();
        instance = null;
    }

    public boolean getForceReload() {
        return forceReload;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public List<PaymentCard> getCards() {
        // Never returns null; a missing stored list becomes a new empty list.
        List<PaymentCard> cards = CardStorage.getCards();
        if (cards == null) cards = new ArrayList<>();
        return cards;
    }

    public void setOrderPaymentFlag(boolean flag) {
        Order order = OrderManager.getInstance().getCurrentOrder();
        if (order != null) {
            PaymentPreferences.setOrderPaymentFlag(order.getId(), flag);
        }
    }

    // Waits in the background for the card list to change and stores the new list if it did.
    public void startCardLoading() {
        loadingCards = true;

        // Callers must call getCardsLoaded after this method, because the subject is replaced
        // here.
        cardsLoaded = BehaviorSubject.create();

        // The stored count is captured before the request so CardApi can compare against it while
        // waiting for the list to change.
        final int cardCount = getCardCount();

        Observable.fromCallable(() -> CardApi.awaitCardsUpdate(cardCount, 40000L))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(result -> {
                    List<PaymentCard> cards = result.first;
                    Boolean updated = result.second;
                    // A null updated flag counts as not updated.
                    boolean isUpdated = updated != null ? updated : false;

                    // Cleared before the null check, so the loading flag also goes false when the
                    // request yields no list.
                    loadingCards = false;

                    if (cards == null) {
                        // The exception reaches cardsLoaded as onError, so subscribers see a
                        // failure rather than false.
                        throw new IOException();
                    }

                    if (isUpdated) {
                        CardStorage.saveCards(cards);
                    }

                    // Emits true only when the list changed and was saved, and false when it
                    // stayed the same.
                    return isUpdated;
                })
                .subscribe(cardsLoaded);
    }

    public void setForceReload(boolean forceReload) {
        this.forceReload = forceReload;
    }

    public boolean getLoadingCards() {
        return loadingCards;
    }

    public Completable updateAsync(boolean updateInfo) {
        // normalizeFare runs and the four amounts are read at call time, so changes to the options
        // before subscription are not sent. Unlike sendCalculation, the amounts are not written
        // back afterwards.
        normalizeFare();

        final double tip = paymentOptions.getTipAmount();
        final double bonus = paymentOptions.getBonusAmount();
        final double balance = paymentOptions.getBalanceAmount();
        final double fare = paymentOptions.getFareAmount();

        return Completable.fromAction(() -> CalculationRequests.sendCalculation(
                tip,
                bonus,
                balance,
                fare,
                updateInfo
        ));
    }

    public Single<GpayTransaction> loadTransaction() {
        final Order order = OrderManager.getInstance().getCurrentOrder();

        // With no current order the gate request is used; otherwise the order request is used.
        // Either request is built now, not on subscription.
        final TransactionRequest request = order == null ? getGateRequest() : getOrderRequest();

        return Single.fromCallable(() -> {
            return GooglePayRequests.loadTransaction(request);
        }).map(this::saveTransaction);
    }

    public BehaviorSubject<Boolean> getCardsLoaded() {
        return cardsLoaded;
    }

    public BehaviorSubject<Boolean> getReadySubject() {
        return readySubject;
    }

    public void setTipAmount(double amount) {
        // These tip accessors tolerate null options: setters do nothing and getTipAmount returns
        // 0.0.
        if (paymentOptions != null) paymentOptions.setTipAmount(amount);
    }

    public double getTipAmount() {
        if (paymentOptions != null) {
            return paymentOptions.getTipAmount();
        }
        return 0.0;
    }

    public void setAutoTip(boolean auto) {
        if (paymentOptions != null) paymentOptions.setAutoTip(auto);
    }

    public void setOrderFlag(boolean hasFlag) {
        Order order = OrderManager.getInstance().getCurrentOrder();
        if (order != null) {
            PaymentPreferences.setOrderFlag(order.getId(), hasFlag);
        }
    }

    public String formatOrderText(String merchantId, String orderId) {
        return PaymentPreferences.formatOrderText(merchantId, orderId);
    }

    public void updateOrder(String orderId) {
        // The preference update runs first and is not undone if parsing fails.
        PaymentPreferences.updateOrder(orderId);

        try {
            // A non-numeric id throws NumberFormatException here. The exception is reported, and
            // none of the three notify calls run.
            notifyOrderId(Long.parseLong(orderId));
            notifyOrderDate(Long.parseLong(orderId));
            notifyOrderTime(Long.parseLong(orderId));
        } catch (Throwable e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    public String getOrderLabel(long orderId) {
        return PaymentPreferences.getOrderLabel(orderId);
    }

    public void setOrderClosed(Order order) {
        if (order != null) {
            PaymentPreferences.setOrderClosed(order.getId());
        }
    }

    public PaymentOptions getPaymentOptions() {
        return paymentOptions;
    }

    public boolean isPaymentRequired() {
        // True for a card choice only while card mode is off in PaymentSettings.
        return getPaymentOptions().isCardPayment() && !PaymentSettings.isCardMode();
    }

    public boolean getGpayReady() {
        return gpayReady;
    }

    public void clearOrderOptions() {
        resetOrderOptions();
    }

    public void resetPaymentOptions() {
        paymentOptions = new PaymentOptions();
    }

    public Flowable<PaymentStatus> pollFare(String url, double fare) {
        // defer gives each subscriber its own interval. The first check fires immediately and then
        // one runs every 3000 ms on RxJava's computation scheduler until disposed. An exception
        // from checkFare ends the stream with that error.
        return Flowable.defer(() -> {
            return Flowable.interval(0, 3000L, TimeUnit.MILLISECONDS)
                    .map(tick -> {
                        return PaymentStatusRequests.checkFare(url, fare);
                    });
        });
    }

    public String getMerchantId() {
        return merchantId;
    }

    private void resetOrderOptions() {
        paymentOptions.resetOrder();
    }

    public String getGateBrand() {
        return PaymentSettings.getGateBrand();
    }

    public BehaviorSubject<Boolean> getPaymentSubject() {
        return paymentSubject;
    }

    public boolean isNewCardAllowed() {
        return PaymentMethodSettings.isNewCardAllowed();
    }

    public String getGateHost() {
        return PaymentSettings.getGateHost();
    }

    public void clampTip() {
        // Caps the stored max tip at the smaller of the current tip and the max amount. For
        // example, a tip of 150 with a max amount of 100 stores 100.
        if (paymentOptions != null) {
            paymentOptions.setMaxTip(Math.min(
                    paymentOptions.getTipAmount(),
                    paymentOptions.getMaxAmount()
            ));
        }
    }

    public boolean isPaymentAllowed() {
        // Both the global support setting and the options' own availability must hold.
        if (paymentOptions == null) return false;

        boolean allowed = isPaymentSupported();
        allowed = allowed && paymentOptions.isPaymentAvailable();

        return allowed;
    }

    public double getFeeRate() {
        return PaymentMethodSettings.getFeeRate();
    }

    public String getFeeLabel() {
        return PaymentMethodSettings.getFeeLabel();
    }

    /**
     * Order matters here. Account payment is chosen if the options require it, then the order
     * options are reset. When tips are required, account payment is selected again after the
     * reset, whatever resetOrder left.
     */
    public void refreshAll() {
        selectAccountIfRequired();
        resetOrderOptions();
        selectAccountIfEnabled();
    }

    public double getTipPercent() {
        return PaymentMethodSettings.getTipPercent();
    }

    public boolean isIndividualDriver() {
        // All four conditions must hold. A missing account counts as individual, so the Google Pay
        // check can pass before login.
        boolean prefAllows = AppSettings.getInstance().isGooglePayAllowed();
        Account account = AccountManager.getInstance().getCurrentAccount();

        return prefAllows && isTestMode() && getGpayReady()
                && (account == null || account.getType() == Account.Type.INDIVIDUAL);
    }

    public boolean isApplicationMode() {
        // The mode must match "application" exactly, case included; isWebFormMode uses the same
        // match with "webform".
        return PaymentSettings.getMode().equals("application");
    }

    public boolean isEntityDriver() {
        // Returns false when not authorized or without a current account. Otherwise the entity
        // setting, an ENTITY account type and tip requirement must all hold.
        if (!AccountManager.getInstance().isAuthorized()) return false;

        Account account = AccountManager.getInstance().getCurrentAccount();
        if (account == null) return false;

        boolean enabled = PaymentSettings.isEntityPaymentEnabled();
        boolean entity = account.getType() == Account.Type.ENTITY;

        return enabled && entity && isTipRequired();
    }

    public boolean isAccountPaymentAvailable() {
        Account account = AccountManager.getInstance().getCurrentAccount();
        // Needs required tips, account payment selected in the options, and a current account.
        return isTipRequired() && paymentOptions.isAccountPayment() && account != null;
    }

    public boolean isWebFormMode() {
        return PaymentSettings.getMode().equals("webform");
    }

    public void notifyOrderId(long id) {
        PaymentPreferences.notifyOrderId(id);
    }

    public void notifyOrderDate(long orderId) {
        PaymentPreferences.notifyOrderDate(orderId);
    }

    public boolean isOrderPaid() {
        Order order = OrderManager.getInstance().getCurrentOrder();

        boolean flag = false;
        if (order != null) {
            flag = PaymentPreferences.isOrderPaid(order.getId());
        }

        return flag;
    }

    public boolean isCalcCompleted() {
        Order order = OrderManager.getInstance().getCurrentOrder();
        // The constant-first equals keeps a null order state from throwing.
        return PaymentFeatures.isPaymentAfterCalcEnabled() && order != null && "calc_completed".equals(order.getState());
    }

    public void setGpayReady(boolean ready) {
        gpayReady = ready;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCardCount() {
        return CardStorage.getCardCount();
    }

    public boolean isMultiCard() {
        return PaymentSettings.isMultiCard();
    }

    public boolean hasOrderFlag() {
        Order order = OrderManager.getInstance().getCurrentOrder();
        if (order != null) {
            return PaymentPreferences.hasOrderFlag(order.getId());
        }
        return false;
    }

    public double applyDiscount(double fare) {
        // A non-positive fare is returned unchanged, and so is NaN, because !(fare > 0) is true
        // for NaN. For example, 0 stays 0 and only 250 would reach the discount.
        if (paymentOptions == null || !(fare > 0)) return fare;
        return paymentOptions.applyDiscount(fare);
    }

    public double getMinFee() {
        return PaymentMethodSettings.getMinFee();
    }

    public boolean isCardPayment() {
        // Online payment is split by the card-mode setting: card mode makes it a card payment
        // here, and otherwise isCashPayment reports it.
        return paymentOptions.isOnlinePayment() && PaymentSettings.isCardMode();
    }

    public boolean isCashPayment() {
        return paymentOptions.isOnlinePayment() && !PaymentSettings.isCardMode();
    }

    public boolean isGooglePayPending() {
        return paymentOptions.isGooglePay() && !PaymentSettings.isOrderFinished();
    }

    public Observable<PaymentStatus> pollPaymentStatus(String merchantId) {
        // The status request runs once per subscription and its single result is emitted 3000 ms
        // later. An error is not delayed.
        return Observable.defer(() -> {
            return Observable.just(PaymentStatusRequests.getPaymentStatus(merchantId));
        }).delay(3000, TimeUnit.MILLISECONDS);
    }

    public boolean isTipVisible() {
        return PaymentMethodSettings.isTipVisible();
    }

    public Single<PaymentStatus> loadFare(String url, double fare) {
        // Runs one fare request on subscription, unlike pollFare which repeats every 3000 ms.
        return Single.fromCallable(() -> PaymentStatusRequests.loadFare(url, fare));
    }

    public void clearPaymentState() {
        paymentOptions.resetPayment();
    }

    public Double getMaxAmount() {
        return paymentOptions.getMaxAmount();
    }

    public boolean hasOrderPayment() {
        Order order = OrderManager.getInstance().getCurrentOrder();
        if (order != null) {
            return PaymentPreferences.hasOrderPayment(order.getId());
        }
        return false;
    }

    public void notifyOrderTime(long orderId) {
        PaymentPreferences.notifyOrderTime(orderId);
    }

    public void notifyOrderClosed(long orderId) {
        PaymentPreferences.notifyOrderClosed(orderId);
    }

    public boolean isTipAllowed() {
        // Tips are offered only when neither card mode, Google Pay nor a card choice is active and
        // the method settings allow them.
        return !isCardPayment()
                && !paymentOptions.isGooglePay()
                && !paymentOptions.isCardPayment()
                && PaymentMethodSettings.isTipAllowed();
    }

    public Single<PaymentStatus> loadPaymentInfoSingle(Order order, boolean silent) {
        // Unlike loadPaymentInfo, the loaded status is not passed to handleStatus.
        return Single.fromCallable(() -> PaymentStatusRequests.loadPaymentInfo(order, silent));
    }

    public boolean hasOrderTag(Order order) {
        if (order != null) {
            return PaymentPreferences.hasOrderTag(order.getId());
        }
        return false;
    }

    public void startPayment(PaymentCard card) {
        // The payment starts immediately on the io scheduler. Callers must call getPaymentSubject
        // after this method, because the subject is replaced here.
        paymentInProgress = true;
        paymentSubject = BehaviorSubject.create();

        Observable.fromCallable(() -> CardApi.pay(card.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(isSuccessful -> {
                    // Cleared before the success check, so a declined payment also ends the
                    // in-progress state.
                    paymentInProgress = false;
                    // A failed payment reaches paymentSubject as onError with an IOException.
                    if (!isSuccessful) throw new IOException();
                    // After a successful payment the card is refreshed in storage, its id is
                    // remembered, and stored account data is cleared, in that order.
                    CardStorage.updateCard(card);
                    saveCardId(card.getId());
                    submitPendingOrders();
                    return true;
                })
                .subscribe(paymentSubject);
    }

    private void submitPendingOrders() {
        // Without authorization nothing is touched. Otherwise PaymentPreferences account data is
        // cleared for every known account.
        if (!AccountManager.getInstance().isAuthorized()) {
            return;
        }
        List<Account> accounts = AccountManager.getInstance().getAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            for (Account account : accounts) {
                PaymentPreferences.clearAccountData(account.getId());
            }
        }
    }

    public double getMaxTip() {
        // Returns the smaller of the stored max tip and the max amount, or 0.0 without options.
        // For example, a max tip of 300 with a max amount of 200 gives 200.
        return paymentOptions != null
                ? Math.min(paymentOptions.getMaxTip(), paymentOptions.getMaxAmount())
                : 0.0;
    }

    public boolean isOrderAwaitingPayment() {
        return paymentOptions.isGooglePay() && !isOrderFinished();
    }

    public boolean getPaymentInProgress() {
        return paymentInProgress;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMaxTip(double tip) {
        if (paymentOptions != null) {
            // The requested tip is capped at the max amount before it is stored; for example, 500
            // with a max amount of 400 stores 400.
            paymentOptions.setMaxTip(Math.min(tip, paymentOptions.getMaxAmount()));
        }
    }

    public Single<PaymentStatus> loadPaymentInfo(Order order, boolean retry) {
        // On success the status is also handed to PaymentStatusRequests.handleStatus before
        // subscribers get it.
        return Single.fromCallable(() -> PaymentStatusRequests.loadPaymentInfo(order, retry))
                .doOnSuccess(PaymentStatusRequests::handleStatus);
    }

    public void updateTipState() {
        Account account = AccountManager.getInstance().getCurrentAccount();

        // Does nothing without options or a current account.
        if (paymentOptions == null || account == null) return;

        final double maxAmount = paymentOptions.getMaxAmount();
        final boolean tipEditable = paymentOptions.isTipEditable();

        final double tip = paymentOptions.getTipAmount();

        final double balance = account.getBalance();
        // The flag is only written when tips are editable. It is true when the max amount exactly
        // equals the tip or the account balance: with a max amount of 200, a tip of 200 gives
        // true, while a tip of 150 and a balance of 300 give false.
        if (tipEditable) {
            setOrderPaymentFlag(maxAmount == tip || maxAmount == balance);
        }
    }

    public Single<String> getSessionToken() {
        return Single.fromCallable(() -> {
            return TokenApi.getSessionToken();
        });
    }

    public void clearCache() {
        CardStorage.clear();
    }

    public double getTotalAmount() {
        // getMaxAmount returns a boxed Double, which is unboxed for the addition.
        return getMaxAmount() + paymentOptions.getServiceFee();
    }

    private void saveCardId(String id) {
        PaymentPreferences.saveCardId(id);
    }

    public Single<PaymentStatus> loadTransactionInfo(String id, String secret) {
        // Like loadPaymentInfo, a successful status is also passed to handleStatus.
        return Single.fromCallable(() -> PaymentStatusRequests.loadTransactionInfo(id, secret))
                .doOnSuccess(PaymentStatusRequests::handleStatus);
    }

    public void clearOrderPaymentFlag() {
        Order order = OrderManager.getInstance().getCurrentOrder();
        if (order != null) {
            PaymentPreferences.clearOrderPaymentFlag(order.getId());
        }
    }

    private GpayTransaction saveTransaction(GpayTransaction transaction) throws Exception {
        // The transaction is stored only while Google Pay is selected. Gson's exclusion list here
        // replaces its default, so final fields are skipped too, along with transient and static
        // ones. The transaction is returned unchanged either way.
        if (paymentOptions.isGooglePay() && transaction != null) {
            paymentOptions.setGpayTransaction(transaction);
            logTransaction(new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create()
                    .toJson(transaction));
        }
        return transaction;
    }

    private void logTransaction(String transaction) {
        PaymentPreferences.saveTransaction(transaction);
    }

    private Boolean onReadyToPay(Boolean ready) throws Exception {
        // A true result records the current order's id as text; the result itself passes through
        // unchanged.
        if (ready) {
            Order order = OrderManager.getInstance().getCurrentOrder();
            if (order != null) {
                saveOrderId(String.valueOf(order.getId()));
            }
        }
        return ready;
    }

    public Single<CardVerification> verifyCard(CardForGate card) {
        // The request runs on subscription. Its result goes through CardValidator, which turns a
        // null verification into an IOException.
        return Single.fromCallable(() -> CardApi.verifyCard(card))
                .map(CardValidator.INSTANCE);
    }

    public Single<PaymentCard> bindCard(CardForGate card, String cardId) {
        // PaymentValidator rejects a null card and saves any other returned card to CardStorage.
        return Single.fromCallable(() -> CardApi.bindCard(card, cardId))
                .map(PaymentValidator.INSTANCE);
    }

    public boolean hasOrderCard() {
        boolean card = false;

        Order order = OrderManager.getInstance().getCurrentOrder();
        if (order != null) {
            // The order id is converted to a String for this lookup, while the other per-order
            // lookups pass it as is.
            card = PaymentPreferences.hasOrderCard(String.valueOf(order.getId()));
        }

        return card;
    }

    public Completable sendCalculation(double tip, double bonus, double balance, double fare, boolean updateInfo) {
        // normalizeFare runs at call time, but the request uses the arguments, not the options.
        // After the request completes, those same argument values overwrite the four amounts in
        // paymentOptions.
        normalizeFare();
        return Completable
                .fromAction(() -> CalculationRequests.sendCalculation(tip, bonus, balance, fare, updateInfo))
                .doOnComplete(() -> updateAmounts(bonus, balance, fare, tip));
    }

    private void updateAmounts(double bonusAmount, double balanceAmount, double fareAmount, double tipAmount)
            throws Exception {
        paymentOptions.setBonusAmount(bonusAmount);
        paymentOptions.setBalanceAmount(balanceAmount);
        paymentOptions.setFareAmount(fareAmount);
        paymentOptions.setTipAmount(tipAmount);
    }

    // With card or Google Pay and no fare amount set, the fare takes over the bonus amount, or else the balance amount.
    private void normalizeFare() {
        // Bonus is checked before balance. For example, with a card choice, fare 0, bonus 30 and
        // balance 20, the fare becomes 30, the bonus 0, and the balance stays 20.
        if (paymentOptions.getFareAmount() == 0.0
                && (paymentOptions.isCardPayment() || paymentOptions.isGooglePay())
                && paymentOptions.getBonusAmount() > 0.0) {
            paymentOptions.setFareAmount(paymentOptions.getBonusAmount());
            paymentOptions.setBonusAmount(0.0);
        } else if (paymentOptions.getFareAmount() == 0.0
                && (paymentOptions.isCardPayment() || paymentOptions.isGooglePay())
                && paymentOptions.getBalanceAmount() > 0.0) {
            paymentOptions.setFareAmount(paymentOptions.getBalanceAmount());
            paymentOptions.setBalanceAmount(0.0);
        }
    }

    private GooglePayConfig createConfig() {
        // The config takes the API host and key from PaymentSettings, with null as its third
        // argument.
        return new GooglePayConfig(
                getApiHost(),
                getApiKey(),
                null
        );
    }

    public Single<Boolean> confirmPayment() {
        // The gate wallet request is built now. On a true result onReadyToPay saves the current
        // order id.
        WalletRequest wallet = getGateWalletRequest();
        return Single.fromCallable(() -> GooglePayRequests.confirmPayment(wallet))
                .map(this::onReadyToPay);
    }

    public int getPaymentMode() {
        return PaymentSettings.getPaymentMode();
    }

    private TransactionRequest getOrderRequest() {
        return GooglePayRequests.createOrderRequest();
    }

    public Flowable<PaymentStatus> pollPaymentInfoStream(Order order, boolean retry) {
        // Each subscriber gets its own interval. Payment info is loaded at once and then every
        // 3000 ms, without handleStatus, until disposed or an error occurs.
        return Flowable.defer(() -> Flowable
                .interval(0L, 3000L, TimeUnit.MILLISECONDS)
                .map(tick -> PaymentStatusRequests.loadPaymentInfo(order, retry))
        );
    }

    private TransactionRequest getGateRequest() {
        return GooglePayRequests.createGateRequest();
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private WalletRequest getWalletRequest() {
        return GooglePayRequests.createWalletRequest();
    }

    private WalletRequest getGateWalletRequest() {
        return GooglePayRequests.createGateWalletRequest();
    }

    public GooglePayHelper getWalletHelper() {
        return walletHelper;
    }

    public Single<Boolean> verifyWallet() {
        // Uses the non-gate wallet request, built at call time; the check itself runs on
        // subscription.
        WalletRequest wallet = getWalletRequest();

        return Single.fromCallable(() -> GooglePayRequests.verifyWallet(wallet));
    }

    public String formatPrice(double fare) {
        return PaymentFormatter.formatPrice(fare);
    }
}
