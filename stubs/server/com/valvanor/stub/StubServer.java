/*
 * Stand-in for the servers the app talks to, in one small HTTP server on 127.0.0.1:
 * - the app's backend: OAuth2 tokens (password, refresh and social grants), accounts, cards, charges,
 *   payment history, lot checkout link/confirm, min versions, and the back-office lot requests
 *   (GET /parkings and /parkings/bound with ?req=<Base64 JSON>, answered in Base64);
 * - the lot operators' side: POST /operator/checkouts puts a checkout in wait, as a lot's operator app would;
 * - the card provider's page (billing stand-in): POST /webpay/init stores a card and redirects to /webpay/finish;
 * - Google's directions server (/maps/api/directions/json) and Street View server (/maps/api/streetview).
 * State lives in memory, loaded from a JSON data file; every answer is computed from the request and that state.
 * Run: java -cp <classes>:<gson jar> com.valvanor.stub.StubServer [port=8089] [data file=stubs/server/data.json]
 */
package com.valvanor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** The client header the app sends on token requests: Basic base64("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET"). */
    static final String CLIENT_AUTH = "Basic " + Base64.getEncoder()
            .encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
    /** City driving speed for the directions answer: 30 km/h in metres per second. */
    static final double CITY_SPEED = 30000.0 / 3600.0;
    static final Pattern CARD_PATH = Pattern.compile("/api/v1/users/payments/(\\d+)");
    static final Pattern APP_PATH = Pattern.compile("/api/v1/applications/valvanor/([^/]+)");

    // ---- state (shapes of the data file) ----

    static class Data {
        String country;
        int token_seconds = 3600;
        Map<String, String> providers = new HashMap<>();
        Map<String, String> currencies = new HashMap<>();
        Map<String, String> min_versions = new HashMap<>();
        Map<String, Map<String, String>> social_tokens = new HashMap<>();
        List<Account> accounts = new ArrayList<>();
        List<Lot> parkings = new ArrayList<>();
        List<Checkout> checkouts = new ArrayList<>();
    }

    static class Account {
        int id;
        String username, password, first_name, last_name, vehicle_plate, country;
        List<Card> cards = new ArrayList<>();
        List<HistoryEntry> history = new ArrayList<>();
    }

    static class Card {
        int id;
        String backend;
        CardDetail card_detail;
    }

    static class CardDetail {
        String brand, last4, country;
        int exp_month, exp_year;
    }

    static class HistoryEntry {
        String token, currency, created;
        long amount;
    }

    static class Lot {
        int id, type, capacity, total;
        String uid, title, address, description, ad_area, slug, currency, country, payment_method;
        double price, lat, lng;
        Map<String, String> images;
    }

    /** A lot checkout: "waiting" (from the operator), "offered" (sent to a user by link), "paid" or "released". */
    static class Checkout {
        String internal_id, vehicle_plate, checkin, checkout, state = "waiting";
        int parking_id, userId;
    }

    static class Token {
        String access, refresh;
        int userId;
        long expiresAt;
    }

    /** Thrown by handlers to answer a status with {"message": ...}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final Map<String, Token> byAccess = new HashMap<>();
    private final Map<String, Token> byRefresh = new HashMap<>();
    private final Map<String, Integer> webpayTokens = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;
    private int nextUserId, nextCardId, nextCheckoutId, nextChargeId = 1;

    public StubServer(int port, File dataFile) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
        for (Account a : data.accounts) {
            nextUserId = Math.max(nextUserId, a.id);
            for (Card c : a.cards) nextCardId = Math.max(nextCardId, c.id);
            if (a.history == null) a.history = new ArrayList<>();
        }
        nextUserId++;
        nextCardId++;
        for (Checkout c : data.checkouts) {
            c.state = "waiting";
            c.internal_id = "CK-" + (++nextCheckoutId);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File file = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println(new StubServer(port, file).start().getUrl());
    }

    // ---- dispatch ----

    /** One request at a time: the state is plain collections. */
    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            route(ex, method, path);
        } catch (Fail f) {
            json(ex, f.status, message(f.getMessage()));
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException | NullPointerException e) {
            json(ex, 400, message("Solicitud inválida: " + e.getMessage()));
        } catch (RuntimeException e) {
            json(ex, 500, message("Error del servidor: " + e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path) throws IOException {
        Matcher card = CARD_PATH.matcher(path);
        Matcher app = APP_PATH.matcher(path);
        String key = method + " " + path;
        switch (key) {
            case "POST /oauth2/token": json(ex, 200, tokenGrant(ex, form(ex))); return;
            case "POST /oauth2/facebook/token": json(ex, 200, socialGrant(ex, "facebook", form(ex))); return;
            case "POST /oauth2/google/token": json(ex, 200, socialGrant(ex, "google", form(ex))); return;
            case "GET /api/v1/user": json(ex, 200, userJson(bearer(ex))); return;
            case "PUT /api/v1/user": json(ex, 200, editUser(bearer(ex), form(ex))); return;
            case "POST /api/v1/users": json(ex, 201, register(form(ex))); return;
            case "POST /api/v1/user/password/forgot": json(ex, 200, forgot(form(ex))); return;
            case "GET /api/v1/payments": json(ex, 200, provider(bearer(ex))); return;
            case "GET /api/v1/users/payments": json(ex, 200, gson.toJsonTree(bearer(ex).cards)); return;
            case "POST /api/v1/users/payments": json(ex, 200, addCard(bearer(ex), form(ex))); return;
            case "GET /api/v1/users/payments/history": json(ex, 200, gson.toJsonTree(bearer(ex).history)); return;
            case "POST /api/v1/users/payments/link": json(ex, 200, link(bearer(ex), body(ex))); return;
            case "POST /api/v1/users/payments/confirm": json(ex, 200, confirm(bearer(ex), body(ex))); return;
            case "POST /operator/checkouts": json(ex, 201, operatorCheckout(body(ex))); return;
            case "POST /webpay/init": webpayInit(ex, form(ex)); return;
            case "GET /webpay/finish":
            case "POST /webpay/finish": html(ex, 200, "Inscripción finalizada", "La tarjeta quedó inscrita."); return;
            case "GET /parkings": base64(ex, lotJson(findLot(req(ex).get("id").getAsInt()), true)); return;
            case "GET /parkings/bound": base64(ex, bound(req(ex))); return;
            case "GET /maps/api/directions/json": json(ex, 200, directions(query(ex))); return;
            case "GET /maps/api/streetview": streetView(ex, query(ex)); return;
            default:
        }
        if (method.equals("GET") && app.matches()) {
            String v = data.min_versions.get(app.group(1));
            if (v == null) throw new Fail(404, "Plataforma desconocida: " + app.group(1));
            json(ex, 200, obj("minversion", v));
        } else if (method.equals("POST") && card.matches()) {
            Map<String, String> f = form(ex);
            Account a = bearer(ex);
            json(ex, 200, charge(a, Integer.parseInt(card.group(1)), parseAmount(f.get("amount")), f.get("transaction_id")));
        } else if (method.equals("DELETE") && card.matches()) {
            Account a = bearer(ex);
            Card c = userCard(a, Integer.parseInt(card.group(1)));
            if (c == null) throw new Fail(404, "Tarjeta no encontrada");
            a.cards.remove(c);
            json(ex, 200, obj("deleted", c.id));
        } else {
            throw new Fail(404, "No existe " + method + " " + path);
        }
    }

    // ---- OAuth2 ----

    private JsonObject tokenGrant(HttpExchange ex, Map<String, String> f) {
        checkClient(ex);
        String grant = f.get("grant_type");
        if ("password".equals(grant)) {
            Account a = findAccount(f.get("username"));
            if (a == null || !a.password.equals(f.get("password")))
                throw new Fail(401, "Usuario o contraseña incorrectos");
            return issueToken(a);
        }
        if ("refresh_token".equals(grant)) {
            // The old pair is consumed: neither its access nor its refresh token works afterwards.
            Token old = byRefresh.remove(String.valueOf(f.get("refresh_token")));
            if (old == null) throw new Fail(401, "La sesión expiró, inicia sesión nuevamente");
            byAccess.remove(old.access);
            return issueToken(accountById(old.userId));
        }
        throw new Fail(400, "grant_type no soportado: " + grant);
    }

    private JsonObject socialGrant(HttpExchange ex, String network, Map<String, String> f) {
        checkClient(ex);
        Map<String, String> tokens = data.social_tokens.getOrDefault(network, new HashMap<>());
        Account a = findAccount(tokens.get(String.valueOf(f.get("access_token"))));
        if (a == null) throw new Fail(401, "No se pudo iniciar sesión con " + network);
        return issueToken(a);
    }

    private void checkClient(HttpExchange ex) {
        if (!CLIENT_AUTH.equals(ex.getRequestHeaders().getFirst("Authorization")))
            throw new Fail(401, "Cliente no autorizado");
    }

    private JsonObject issueToken(Account a) {
        Token t = new Token();
        t.access = randomHex();
        t.refresh = randomHex();
        t.userId = a.id;
        t.expiresAt = System.currentTimeMillis() + data.token_seconds * 1000L;
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        return obj("access_token", t.access, "token_type", "Bearer", "expires_in", data.token_seconds,
                "refresh_token", t.refresh, "scope", "read write");
    }

    /** The account of the request's Bearer token; unknown or expired token: 401. */
    private Account bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        Token t = h != null && h.startsWith("Bearer ") ? byAccess.get(h.substring(7).trim()) : null;
        if (t == null) throw new Fail(401, "Token inválido");
        if (System.currentTimeMillis() > t.expiresAt) throw new Fail(401, "Token expirado");
        return accountById(t.userId);
    }

    // ---- accounts ----

    private JsonObject userJson(Account a) {
        return obj("id", a.id, "username", a.username, "first_name", a.first_name, "last_name", a.last_name,
                "vehicle_plate", a.vehicle_plate);
    }

    /** Updates the fields the form carries; a new username must be free. Answers the JSON string "ok". */
    private JsonElement editUser(Account a, Map<String, String> f) {
        String name = f.get("username");
        if (name != null && !name.equalsIgnoreCase(a.username) && findAccount(name) != null)
            throw new Fail(400, "El email ya está registrado");
        if (name != null) a.username = name;
        if (f.containsKey("first_name")) a.first_name = f.get("first_name");
        if (f.containsKey("last_name")) a.last_name = f.get("last_name");
        if (f.containsKey("vehicle_plate")) a.vehicle_plate = f.get("vehicle_plate");
        return gson.toJsonTree("ok");
    }

    /** New accounts live in the server's country. */
    private JsonObject register(Map<String, String> f) {
        String name = f.get("username"), password = f.get("password");
        if (name == null || !name.contains("@") || password == null || password.length() < 6)
            throw new Fail(400, "Email o contraseña no válidos");
        if (findAccount(name) != null) throw new Fail(400, "El email ya está registrado");
        Account a = new Account();
        a.id = nextUserId++;
        a.username = name;
        a.password = password;
        a.first_name = f.getOrDefault("first_name", "");
        a.last_name = f.getOrDefault("last_name", "");
        a.vehicle_plate = "";
        a.country = data.country;
        data.accounts.add(a);
        return obj("user_id", a.id);
    }

    private JsonObject forgot(Map<String, String> f) {
        if (findAccount(f.get("username")) == null) throw new Fail(400, "El email ingresado no es correcto");
        return new JsonObject();
    }

    private Account findAccount(String username) {
        for (Account a : data.accounts) if (a.username.equalsIgnoreCase(String.valueOf(username))) return a;
        return null;
    }

    private Account accountById(int id) {
        for (Account a : data.accounts) if (a.id == id) return a;
        throw new Fail(401, "Cuenta inexistente");
    }

    // ---- cards and charges ----

    private JsonObject provider(Account a) {
        return obj("provider", data.providers.getOrDefault(a.country, "none"));
    }

    /** type must be the provider of the user's country: oneclick gives a provider page token, stripe/payu store the card. */
    private JsonElement addCard(Account a, Map<String, String> f) {
        String type = f.get("type");
        if (type == null || !type.equals(data.providers.get(a.country)))
            throw new Fail(400, "Medio de pago no disponible en tu país");
        if (type.equals("oneclick")) {
            String token = "TBK-" + randomHex();
            webpayTokens.put(token, a.id);
            return obj("token", token, "urlWebpay", getUrl() + "/webpay/init");
        }
        String number = String.valueOf(f.get("number")).replaceAll("[ -]", "");
        int month = Integer.parseInt(f.get("exp_month")), year = Integer.parseInt(f.get("exp_year"));
        if (year < 100) year += 2000;
        if (!luhn(number)) throw new Fail(400, "Número de tarjeta no válido");
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now(ZoneOffset.UTC)))
            throw new Fail(400, "Tarjeta vencida");
        if (f.get("cvc") == null || !f.get("cvc").matches("\\d{3,4}")) throw new Fail(400, "CVC no válido");
        addCard(a, type, brand(number), number.substring(number.length() - 4), month, year);
        return gson.toJsonTree("ok");
    }

    private Card addCard(Account a, String backend, String brand, String last4, int month, int year) {
        Card c = new Card();
        c.id = nextCardId++;
        c.backend = backend;
        c.card_detail = new CardDetail();
        c.card_detail.brand = brand;
        c.card_detail.last4 = last4;
        c.card_detail.country = a.country;
        c.card_detail.exp_month = month;
        c.card_detail.exp_year = year;
        a.cards.add(c);
        return c;
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String brand(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("5[1-5].*")) return "MasterCard";
        if (number.startsWith("34") || number.startsWith("37")) return "Amex";
        return "Unknown";
    }

    private Card userCard(Account a, int id) {
        for (Card c : a.cards) if (c.id == id) return c;
        return null;
    }

    private static double parseAmount(String s) {
        return s == null ? 0 : Double.parseDouble(s);
    }

    /** Charges a card of the user, adds a history entry and answers PaymentOk. */
    private JsonObject charge(Account a, int cardId, double amount, String buyOrder) {
        Card c = userCard(a, cardId);
        if (c == null) throw new Fail(400, "La tarjeta no pertenece al usuario");
        if (amount <= 0) throw new Fail(400, "Monto no válido");
        long whole = Math.round(amount);
        String chargeId = "ch_" + (nextChargeId++);
        String currency = data.currencies.getOrDefault(a.country, "USD");
        if (buyOrder == null || buyOrder.isEmpty()) buyOrder = "BO-" + chargeId;
        HistoryEntry h = new HistoryEntry();
        h.token = chargeId;
        h.amount = whole;
        h.currency = currency;
        h.created = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        a.history.add(h);

        JsonObject extra = obj("authorizationCode", String.format("%06d", random.nextInt(1000000)),
                "last4CardDigits", c.card_detail.last4, "buy_order", buyOrder, "charge_id", chargeId,
                "creditCardType", c.card_detail.brand, "responseCode", "0", "action", "charge",
                "transactionId", buyOrder, "type", c.backend);
        return obj("charge_id", chargeId, "currency", currency, "amount", String.valueOf(whole), "type", c.backend,
                "payment_method_id", c.id, "extra_data", extra);
    }

    // ---- card provider page (billing stand-in) ----

    /** Takes TBK_TOKEN once: stores a Visa for the token's user and redirects to the finish page. */
    private void webpayInit(HttpExchange ex, Map<String, String> f) throws IOException {
        String token = String.valueOf(f.get("TBK_TOKEN"));
        Integer userId = webpayTokens.remove(token);
        if (userId == null) {
            html(ex, 400, "Error", "Token de inscripción no válido.");
            return;
        }
        String last4 = String.format("%04d", Math.floorMod(token.hashCode(), 10000));
        addCard(accountById(userId), "oneclick", "Visa", last4, 0, 0);
        ex.getResponseHeaders().set("Location", getUrl() + "/webpay/finish");
        html(ex, 302, "Tarjeta inscrita", "<a href=\"" + getUrl() + "/webpay/finish\">Continuar</a>");
    }

    // ---- lot checkouts: operators' side, link and confirm ----

    /** Body {"vehicle_plate", "parking_id", "checkin", "checkout"}; times are ISO-8601 instants ("2026-12-17T10:30:00Z"), checkout optional (then the time of the link). */
    private JsonObject operatorCheckout(JsonObject b) {
        Checkout c = new Checkout();
        c.vehicle_plate = b.get("vehicle_plate").getAsString();
        c.parking_id = b.get("parking_id").getAsInt();
        c.checkin = Instant.parse(b.get("checkin").getAsString()).toString();
        if (b.has("checkout")) c.checkout = Instant.parse(b.get("checkout").getAsString()).toString();
        if (!"valvanor".equalsIgnoreCase(findLot(c.parking_id).payment_method))
            throw new Fail(400, "El estacionamiento no cobra con la app");
        if (c.vehicle_plate.trim().isEmpty() || c.checkout != null && minutes(c) < 0)
            throw new Fail(400, "Patente u horario no válidos");
        c.internal_id = "CK-" + (++nextCheckoutId);
        data.checkouts.add(c);
        return obj("internal_id", c.internal_id, "state", c.state);
    }

    /**
     * PaymentRequest: the oldest waiting (or already offered) checkout for vehicle_plate is offered to this user.
     * Amount rule: the whole minutes between checkin and checkout times the hourly price / 60, rounded to a whole unit.
     */
    private JsonObject link(Account a, JsonObject b) {
        String plate = b.has("vehicle_plate") ? b.get("vehicle_plate").getAsString() : "";
        for (Checkout c : data.checkouts) {
            if (!c.vehicle_plate.equalsIgnoreCase(plate) || !(c.state.equals("waiting") || c.state.equals("offered")))
                continue;
            Lot lot = findLot(c.parking_id);
            if (c.checkout == null) c.checkout = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            c.state = "offered";
            c.userId = a.id;
            return obj("vehicle_plate", c.vehicle_plate, "start_end_interval", String.valueOf(minutes(c)),
                    "parking_name", lot.title, "parking_id", lot.id, "checkin", c.checkin, "checkout", c.checkout,
                    "amount", amountOf(c), "device_uid", lot.uid, "internal_id", c.internal_id);
        }
        throw new Fail(404, "Aún no hay un cobro para la patente " + plate);
    }

    private static long minutes(Checkout c) {
        return Duration.between(Instant.parse(c.checkin), Instant.parse(c.checkout)).toMinutes();
    }

    private long amountOf(Checkout c) {
        return Math.round(minutes(c) * findLot(c.parking_id).price / 60.0);
    }

    /** PaymentConfirmation: accepted charges card payment_id the checkout's amount; declined releases the checkout. */
    private JsonObject confirm(Account a, JsonObject b) {
        String id = b.has("internal_id") ? b.get("internal_id").getAsString() : "";
        Checkout c = null;
        for (Checkout k : data.checkouts) if (k.internal_id.equals(id) && k.state.equals("offered") && k.userId == a.id) c = k;
        if (c == null) throw new Fail(400, "Cobro desconocido");
        boolean accepted = b.has("payment_accepted") && b.get("payment_accepted").getAsBoolean();
        if (!accepted) {
            c.state = "released";
            return obj("released", c.internal_id);
        }
        long amount = amountOf(c);
        if (b.has("amount") && b.get("amount").getAsLong() != amount) throw new Fail(400, "El monto no coincide");
        JsonObject paid = charge(a, b.get("payment_id").getAsInt(), amount, c.internal_id);
        c.state = "paid";
        a.vehicle_plate = c.vehicle_plate;
        return paid;
    }

    // ---- lots (back-office transport: ?req=<Base64 JSON>, answer Base64 JSON) ----

    private Lot findLot(int id) {
        for (Lot l : data.parkings) if (l.id == id) return l;
        throw new Fail(404, "Estacionamiento no encontrado");
    }

    /** Full lot for the detail; the bounds list carries only what the map draws (detail fields come by id). */
    private JsonObject lotJson(Lot l, boolean full) {
        JsonObject o = gson.toJsonTree(l).getAsJsonObject();
        if (!full) {
            for (String k : new String[]{"description", "ad_area", "currency", "country", "capacity", "images"}) o.remove(k);
        } else if (l.images != null) {
            JsonObject img = new JsonObject();
            for (Map.Entry<String, String> e : l.images.entrySet())
                img.addProperty(e.getKey(), e.getValue().startsWith("/") ? getUrl() + e.getValue() : e.getValue());
            o.add("images", img);
        }
        return o;
    }

    /** {"northeast":{"lat","lng"},"southwest":{"lat","lng"}} -> {"parkings": [lots inside]}. */
    private JsonObject bound(JsonObject b) {
        JsonObject ne = b.getAsJsonObject("northeast"), sw = b.getAsJsonObject("southwest");
        double n = ne.get("lat").getAsDouble(), e = ne.get("lng").getAsDouble();
        double s = sw.get("lat").getAsDouble(), w = sw.get("lng").getAsDouble();
        JsonArray list = new JsonArray();
        for (Lot l : data.parkings)
            if (l.lat >= s && l.lat <= n && l.lng >= w && l.lng <= e) list.add(lotJson(l, false));
        return obj("parkings", list);
    }

    /** The req query parameter: URL-encoded Base64 (standard alphabet) of a JSON object. */
    private JsonObject req(HttpExchange ex) {
        String raw = ex.getRequestURI().getRawQuery();
        String value = null;
        for (String part : raw == null ? new String[0] : raw.split("&"))
            if (part.startsWith("req=")) value = URLDecoder.decode(part.substring(4), StandardCharsets.UTF_8);
        if (value == null) throw new Fail(400, "Falta req");
        String text = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    // ---- map servers ----

    /** Great-circle distance between origin and destination, driven at CITY_SPEED. */
    private JsonObject directions(Map<String, String> q) {
        double[] from, to;
        try {
            from = latLng(q.get("origin"));
            to = latLng(q.get("destination"));
        } catch (RuntimeException e) {
            return obj("status", "INVALID_REQUEST", "routes", new JsonArray());
        }
        long metres = Math.round(haversine(from[0], from[1], to[0], to[1]));
        long seconds = Math.round(metres / CITY_SPEED);
        long mins = Math.max(1, Math.round(seconds / 60.0));
        String distance = metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0);
        // Each leg here carries only duration and distance, and each route only its legs. Google's
        // legs also carry steps, start and end addresses and start and end locations, and its
        // routes also carry a summary, bounds and an overview polyline.
        JsonObject leg = obj("duration", obj("text", mins + (mins == 1 ? " min" : " mins"), "value", seconds),
                "distance", obj("text", distance, "value", metres));
        JsonArray legs = new JsonArray(), routes = new JsonArray();
        legs.add(leg);
        routes.add(obj("legs", legs));
        return obj("status", "OK", "routes", routes);
    }

    private static double[] latLng(String s) {
        String[] p = s.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A PNG of the asked size (each side kept within 1..2048), one solid colour. */
    private void streetView(HttpExchange ex, Map<String, String> q) throws IOException {
        // A missing size falls back to 640x640 here, where Google's service requires the
        // parameter.
        String[] size = q.getOrDefault("size", "640x640").split("x");
        int w = Math.min(2048, Math.max(1, Integer.parseInt(size[0]))), h = Math.min(2048, Math.max(1, Integer.parseInt(size[1])));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x7D8FA0));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- HTTP helpers ----

    /** A JSON object from name, value pairs. */
    private JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        return o;
    }

    private JsonObject message(String text) {
        return obj("message", text);
    }

    private String randomHex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        return new JsonParser().parse(readBody(ex)).getAsJsonObject();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return decodePairs(readBody(ex));
    }

    private static Map<String, String> query(HttpExchange ex) {
        return decodePairs(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> decodePairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void base64(HttpExchange ex, JsonElement body) throws IOException {
        byte[] text = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(text));
    }

    private static void html(HttpExchange ex, int status, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
