/*
 * Stand-in of the taxi API server, which can't be had here: for the tests and the README's start.
 * HTTPS (the JDK's HttpsServer) on the given ports, keyed with the keystore that
 * javax.net.ssl.trustStore names (the build makes it for localhost). It keeps news, cards, Google Pay
 * transactions and order payment details in memory and answers each endpoint from them and the
 * request; a refused request gets 400, an unknown endpoint or item 404. Payments are a billing
 * stand-in: each one is unpaid until the test's own approvePayments().
 */
package taxiapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TaxiApiServer {

    private static final int PAGE = 10;

    /** "port endpoint" of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final List<HttpsServer> servers = new ArrayList<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<String, String> verifiedNumbers = new HashMap<>();
    private final Map<String, JsonObject> cards = new LinkedHashMap<>();
    private final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    private final Map<Long, JsonObject> orders = new HashMap<>();
    private volatile boolean approved;

    public TaxiApiServer(int... ports) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType"));
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        for (int port : ports) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", this::handle);
            server.start();
            servers.add(server);
        }
    }

    /** Serves on the ports of res/values/strings.xml, with one news item a title given. */
    public static void main(String[] titles) throws Exception {
        TaxiApiServer server = new TaxiApiServer(18443, 18444);
        for (String title : titles) {
            server.addNews(title, "");
        }
    }

    public synchronized void addNews(String title, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("id", news.size() + 1);
        item.addProperty("typeValue", 1);
        item.addProperty("creationDate", LocalDate.now().toString());
        item.addProperty("title", title);
        item.addProperty("content", content);
        news.add(item);
    }

    public void approvePayments() {
        approved = true;
    }

    public void stop() {
        servers.forEach(server -> server.stop(0));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        requests.add(exchange.getLocalAddress().getPort() + " " + endpoint);
        int code = 200;
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = gson.toJson(answer(endpoint, body));
        } catch (NoSuchElementException | IllegalArgumentException e) {
            code = e instanceof NoSuchElementException ? 404 : 400;
            reply = gson.toJson(e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String endpoint, JsonObject body) {
        switch (endpoint) {
            case "get_news": {
                int offset = body.get("offset").getAsInt();
                List<JsonObject> page = new ArrayList<>();
                for (int i = offset; i < Math.min(offset + PAGE, news.size()); i++) {
                    JsonObject item = news.get(i).deepCopy();
                    item.addProperty("hasMore", offset + PAGE < news.size());
                    page.add(item);
                }
                return page;
            }
            case "get_cards":
                return cards.values();
            case "verify_card": {
                String id = UUID.randomUUID().toString();
                verifiedNumbers.put(id, checkedNumber(body));
                return card(id, verifiedNumbers.get(id));
            }
            case "bind_card": {
                String id = body.get("cardId").getAsString();
                String number = checkedNumber(body.getAsJsonObject("card"));
                if (!number.equals(verifiedNumbers.remove(id))) throw new IllegalArgumentException("card not verified");
                cards.put(id, card(id, number));
                return cards.get(id);
            }
            case "pay_by_card":
                find(cards, body.get("cardId").getAsString());
                return approved;
            case "get_session_token":
                return UUID.randomUUID().toString();
            case "check_google_pay":
                return isGatewaySet(body);
            case "confirm_google_pay":
                if (!isGatewaySet(body)) throw new IllegalArgumentException("no gateway");
                return approved;
            case "create_transaction": {
                JsonObject transaction = body.deepCopy();
                transaction.addProperty("id", UUID.randomUUID().toString());
                transaction.addProperty("secret", UUID.randomUUID().toString());
                transactions.put(transaction.get("id").getAsString(), transaction);
                return transaction;
            }
            case "get_transaction_info": {
                JsonObject transaction = find(transactions, body.get("id").getAsString());
                if (!transaction.get("secret").equals(body.get("secret"))) throw new IllegalArgumentException("wrong secret");
                return status(transaction.get("id"), transaction.get("orderId"), transaction.get("amount").getAsDouble());
            }
            case "get_payment_status": {
                JsonObject last = null;
                for (JsonObject transaction : transactions.values()) {
                    if (body.get("merchantId").equals(transaction.get("merchantId"))) last = transaction;
                }
                if (last == null) throw new NoSuchElementException(body.get("merchantId").getAsString());
                return status(last.get("id"), last.get("orderId"), last.get("amount").getAsDouble());
            }
            case "set_order_payment_details":
                orders.put(body.get("orderId").getAsLong(), body);
                return body;
            case "get_order_state": {
                JsonObject order = find(orders, body.get("orderId").getAsLong());
                return status(order.get("orderId"), order.get("orderId"), order.get("fare").getAsDouble() + order.get("tip").getAsDouble());
            }
            case "get_fare":
                return status(body.get("url"), null, body.get("fare").getAsDouble());
            default:
                throw new NoSuchElementException(endpoint);
        }
    }

    /** The number of a card that passes the check digit and has not expired. */
    private static String checkedNumber(JsonObject card) {
        String number = card.get("number").getAsString();
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = (number.charAt(number.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += digit > 9 ? digit - 9 : digit;
        }
        YearMonth expiry = YearMonth.of(card.get("expYear").getAsInt(), card.get("expMonth").getAsInt());
        if (!number.matches("\\d{12,19}") || sum % 10 != 0 || expiry.isBefore(YearMonth.now())) {
            throw new IllegalArgumentException("card refused");
        }
        return number;
    }

    private static JsonObject card(String id, String number) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("mask", "•••• " + number.substring(number.length() - 4));
        return card;
    }

    private static boolean isGatewaySet(JsonObject wallet) {
        return !wallet.get("gateway").getAsString().isEmpty() && !wallet.get("gatewayMerchantId").getAsString().isEmpty();
    }

    private static <K> JsonObject find(Map<K, JsonObject> items, K key) {
        JsonObject item = items.get(key);
        if (item == null) throw new NoSuchElementException(String.valueOf(key));
        return item;
    }

    /** What and how much a payment is for, and whether it is paid: only once payments are approved. */
    private Map<String, Object> status(JsonElement id, JsonElement orderId, double amount) {
        return Map.of("id", id, "orderId", orderId == null ? JsonNull.INSTANCE : orderId, "amount", amount, "paid", approved);
    }
}
