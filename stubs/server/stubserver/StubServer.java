/*
 * Stand-in for the app's ordering backend ("WOS" REST services), its address-entry (APA) frame page
 * and its card payment pages. The real services cannot be reached here, so tests and the start
 * example run this small server in-process on loopback. It keeps its state in memory, seeded from
 * seed.json beside this file, and does the real work the app relies on: Basic credentials checked
 * against its customers, customer data and addresses kept, delivery stores picked, carts priced
 * from the menu, orders created and tracked, OTPs and captchas generated and checked, feedback kept,
 * advance order times checked against the advance settings, favourite orders listed.
 * Card payment pages answer "not paid" unless a test calls setCardPaymentsPaid(true).
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Routes every request through handle: REST calls under REST_PATH go to api, while pages,
 * generated PNG images, the installer file and the stop path are answered beside them, and REST
 * and page work run holding the class lock that the synchronized control methods also take. A Fail
 * thrown in a call becomes an HTTP 200 answer with its return code; an answer without returnCode
 * gets SUCCESS, and each "{server}" in the JSON becomes the server URL. A card checkout stores a
 * temporary order numbered with a T prefix, which payTempOrder copies once into a paid order under
 * the next number.
 */
public class StubServer {

    /** Path of the REST services, as the app's config.properties names them. */
    public static final String REST_PATH = "/wos/rest/v2";
    /** Stops the server: how a stub server of another sandbox of the test run takes the port over. */
    static final String STOP_PATH = "/stubserver/stop";

    // Return codes, as the app's Constants.ResponseCodes has them.
    static final int SUCCESS = 1, FAILURE = -1, USER_AUTH_FAILED = -1004, PASSWORD_INVALID = -1006,
            CUSTOMER_NOT_ACTIVATED = -1091, CUSTOMER_ALREADY_ACTIVATED = -1094, CAPTCHA_FAILED = -10000,
            PASSWORD_CHANGE_REQUIRED = 1012, CUSTOMER_CANNOT_BE_IDENTIFIED = -2111, MAINTENANCE_FULL = -555,
            MAINTENANCE_OTP = -556, MAINTENANCE_CC = -557, CART_CONVERT_FAILED = -3001, TEMP_ORDER_CREATED = 5011,
            TEMP_ORDER_FAIL = -5011, GIFT_CERT_WRONG_DENOMINATION = -5018, OTP_FAIL = -5002, PRODUCT_INVALID = -1035,
            ADVANCE_TIME_INVALID = -1079;
    // Maintenance codes (Constants.MaintenanceType), tender and order types.
    public static final int MAINTENANCE_TYPE_FULL_SYSTEM = 1, MAINTENANCE_TYPE_OTP = 2, MAINTENANCE_TYPE_CREDIT_CARD = 3;
    static final int TENDER_CREDIT_CARD = 5, ORDER_TYPE_ADVANCE = 1, ORDER_STATUS_RECEIVED = 100;

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static String serverUrl;

    private static ObjectNode seed;
    private static Map<String, String> settings;
    private static TreeSet<Integer> maintenances;
    private static List<ObjectNode> customers;
    private static Map<String, ObjectNode> orders;
    private static Map<String, String> otps;
    private static Map<String, String> captchas;
    private static List<JsonNode> feedbacks;
    private static List<JsonNode> cashlessLogs;
    private static int orderSequence;
    private static long addressSequence;
    private static boolean cardPaymentsPaid;
    /** When the content (settings, maintenances) last changed, for If-Modified-Since. */
    private static long contentModified;
    private static KeyPair alipayKeys;

    // =============================================================================================
    // Start, stop and the control API for tests
    // =============================================================================================

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stub backend listening on " + serverUrl + REST_PATH);
    }

    /**
     * Starts the server on 127.0.0.1:port with fresh state from the seed file. A running server is
     * stopped first.
     */
    public static synchronized void start(int port) throws IOException {
        stop();
        reset();
        server = bind(port);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
            serverUrl = null;
        }
    }

    /**
     * Binds the port. Each Robolectric sandbox of a test run (e.g. another graphics mode) loads its
     * own copy of this class: a copy still holding the port is asked to stop (STOP_PATH) first.
     */
    private static HttpServer bind(int port) throws IOException {
        for (int attempt = 0;; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException busy) {
                if (attempt == 50) {
                    throw busy;
                }
                if (attempt == 0) {
                    try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
                        socket.getOutputStream().write(("POST " + STOP_PATH + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                        socket.getInputStream().read();
                    } catch (IOException notOurs) {
                        // the port's holder is no stub server; the next attempts fail alike
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Drops every change and reloads the seed file (stubs/server/seed.json, or the file named by
     * the system property stubserver.seed).
     */
    public static synchronized void reset() throws IOException {
        seed = (ObjectNode) JSON.readTree(new File(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
        settings = new LinkedHashMap<>();
        for (Map.Entry<String, JsonNode> entry : seed.get("settings").properties()) {
            settings.put(entry.getKey(), entry.getValue().asText());
        }
        maintenances = new TreeSet<>();
        for (JsonNode code : seed.get("maintenances")) {
            maintenances.add(code.asInt());
        }
        customers = new ArrayList<>();
        addressSequence = 0;
        for (JsonNode customer : seed.get("customers")) {
            customers.add((ObjectNode) customer.deepCopy());
            for (JsonNode address : customer.get("addresses")) {
                addressSequence = Math.max(addressSequence, address.get("addressType").asLong());
            }
        }
        orders = new LinkedHashMap<>();
        for (JsonNode order : seed.get("orders")) {
            orders.put(order.get("orderNumber").asText(), (ObjectNode) order.deepCopy());
        }
        otps = new HashMap<>();
        captchas = new HashMap<>();
        feedbacks = new ArrayList<>();
        cashlessLogs = new ArrayList<>();
        orderSequence = seed.get("firstOrderNumber").asInt();
        cardPaymentsPaid = false;
        contentModified = System.currentTimeMillis();
    }

    /** The base URL of the running server, e.g. http://127.0.0.1:18080. */
    public static String getServerUrl() {
        return serverUrl;
    }

    /** Switches a maintenance (see MAINTENANCE_TYPE_*) on or off. */
    public static synchronized void setMaintenance(int maintenanceCode, boolean active) {
        contentModified = System.currentTimeMillis();
        if (active) {
            maintenances.add(maintenanceCode);
        } else {
            maintenances.remove(maintenanceCode);
        }
    }

    /** Changes a setting; null removes it. */
    public static synchronized void setSetting(String key, String value) {
        contentModified = System.currentTimeMillis();
        if (value == null) {
            settings.remove(key);
        } else {
            settings.put(key, value);
        }
    }

    public static void setMinimumVersion(int versionCode) {
        setSetting("mobile.android.minimum.version", String.valueOf(versionCode));
    }

    /** Whether the card payment page reports the payment as done (false: not paid). */
    public static synchronized void setCardPaymentsPaid(boolean paid) {
        cardPaymentsPaid = paid;
    }

    /** Gives the customer a temporary password: logging in with it asks for a new password. */
    public static synchronized void setTemporaryPassword(String userName, String password) {
        ObjectNode customer = findCustomer(userName);
        customer.put("password", password);
        customer.put("passwordChangeRequired", true);
    }

    public static synchronized void setActivated(String userName, boolean activated) {
        findCustomer(userName).put("activated", activated);
    }

    /** Drops the customer's privacy info, as for a customer who never gave the personal-data consent. */
    public static synchronized void removePrivacyInfo(String userName) {
        ((ObjectNode) findCustomer(userName).get("customerInfo")).remove("privacyInfo");
    }

    /** Drops the customer's terms-of-use acceptance date, as for a customer who never accepted them. */
    public static synchronized void removeTouAcceptance(String userName) {
        ((ObjectNode) findCustomer(userName).get("customerInfo")).remove("touAcceptanceDate");
    }

    /** The customer record: password, activated, activationCode, customerInfo, addresses, tokens. */
    public static synchronized JsonNode getCustomer(String userName) {
        return findCustomer(userName).deepCopy();
    }

    /** The last one-time password sent to the number, or null. */
    public static synchronized String getOtp(String phoneNumber) {
        return otps.get(phoneNumber);
    }

    /** The code shown in the captcha image with this digest, or null once used or unknown. */
    public static synchronized String getCaptchaCode(String digest) {
        return captchas.get(digest);
    }

    public static synchronized List<JsonNode> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public static synchronized List<JsonNode> getCashlessLogs() {
        return new ArrayList<>(cashlessLogs);
    }

    /** An order (also a temporary card order) by number, or null. */
    public static synchronized JsonNode getOrder(String orderNumber) {
        ObjectNode order = orders.get(orderNumber);
        return order == null ? null : order.deepCopy();
    }

    /** Moves an order on, e.g. to 300; the codes are those the app's tracking screen shows. */
    public static synchronized void setOrderStatus(String orderNumber, int status) {
        orders.get(orderNumber).put("orderStatus", status);
    }

    // =============================================================================================
    // HTTP
    // =============================================================================================

    /** A failed call: answered with HTTP 200 and this return code, as the real services do. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("return code " + code);
            this.code = code;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            ObjectNode in = readInput(ex);
            if (path.startsWith(REST_PATH + "/content/") && notModifiedSince(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
                send(ex, 304, "text/plain", new byte[0]);
            } else if (path.startsWith(REST_PATH + "/")) {
                ObjectNode out;
                try {
                    synchronized (StubServer.class) {
                        out = api(ex.getRequestMethod() + " " + path.substring(REST_PATH.length()), in, ex.getRequestHeaders().getFirst("Authorization"));
                    }
                    if (!out.has("returnCode")) {
                        out.put("returnCode", SUCCESS);
                    }
                } catch (Fail f) {
                    out = JSON.createObjectNode().put("returnCode", f.code);
                }
                send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsString(out).replace("{server}", serverUrl).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                String name = path.substring(8, path.length() - 4);
                send(ex, 200, "image/png", png(name.replace('_', ' ').toUpperCase(Locale.ENGLISH), 480, 320, new Color(Math.abs(name.hashCode()) % 0xFFFFFF)));
            } else if (path.equals(STOP_PATH)) {
                send(ex, 200, "text/plain", "stopping".getBytes(StandardCharsets.UTF_8));
                new Thread(StubServer::stop).start();
            } else if (path.equals("/downloads/app.apk")) {
                // The app's installer file (setting mobile.android.binary.download.url): the build's
                // unsigned package of the app's manifest and resources, where the build made one.
                File apk = new File("target/resources.ap_");
                send(ex, 200, "application/vnd.android.package-archive", apk.isFile() ? java.nio.file.Files.readAllBytes(apk.toPath())
                        : "stand-in for the app's APK".getBytes(StandardCharsets.UTF_8));
            } else {
                String page;
                synchronized (StubServer.class) {
                    page = page(path, in);
                }
                if (page == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (page.startsWith("redirect:")) {
                    ex.getResponseHeaders().set("Location", page.substring(9));
                    send(ex, 302, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** True when the content has not changed since the HTTP date (second precision). */
    private static synchronized boolean notModifiedSince(String httpDate) {
        if (httpDate == null) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            return contentModified / 1000 <= format.parse(httpDate).getTime() / 1000;
        } catch (ParseException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /**
     * The query parameters and the body, merged in one object. The app sends JSON bodies and
     * JSON-encoded query values for objects; pages get form data.
     */
    private static ObjectNode readInput(HttpExchange ex) throws IOException {
        ObjectNode in = JSON.createObjectNode();
        List<String> pairs = new ArrayList<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            pairs.add(ex.getRequestURI().getRawQuery());
        }
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            in.setAll((ObjectNode) JSON.readTree(text));
        } else if (!text.isEmpty()) {
            pairs.add(text);
        }
        for (String query : pairs) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    in.set(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), value.startsWith("{") || value.startsWith("[") ? JSON.readTree(value) : JSON.getNodeFactory().textNode(value));
                }
            }
        }
        return in;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // =============================================================================================
    // REST services
    // =============================================================================================

    private static ObjectNode api(String call, ObjectNode in, String authorization) {
        ObjectNode out = JSON.createObjectNode();
        if (!call.startsWith("GET /content/") && maintenances.contains(MAINTENANCE_TYPE_FULL_SYSTEM)) {
            throw new Fail(MAINTENANCE_FULL);
        }
        switch (call) {
        // ---- content
        case "GET /content/settings":
            ArrayNode list = out.putArray("settings");
            for (Map.Entry<String, String> setting : settings.entrySet()) {
                list.addObject().put("key", setting.getKey()).put("value", setting.getValue());
            }
            return out;
        case "GET /content/maintenances":
            ArrayNode codes = out.putArray("activeCodes");
            for (Integer code : maintenances) {
                codes.add(code);
            }
            return out;
        case "GET /content/advertisements":
            return out.set("advertisements", seed.get("advertisements"));
        case "GET /content/staticPages":
            return out.set("staticPages", seed.get("staticPages"));
        case "GET /content/mobileApplications":
            return out.set("mobileApplications", seed.get("mobileApplications"));

        // ---- stores and menu
        case "GET /store/locations":
            return out.set("storeLocations", seed.get("storeLocations"));
        case "GET /store/deliveryStore":
            return deliveryStore(login(authorization, false), in);
        case "GET /menu/categories":
            return out.set("orderedCategories", seed.get("menu").get("categories"));
        case "GET /menu/products":
            out.setAll((ObjectNode) seed.get("menu").deepCopy());
            out.remove("categories");
            return out;

        // ---- utility
        case "GET /utility/captcha":
            return captcha();
        case "POST /utility/otp":
            if (maintenances.contains(MAINTENANCE_TYPE_OTP)) {
                throw new Fail(MAINTENANCE_OTP);
            }
            otps.put(required(in, "phoneNumber"), String.format("%06d", RANDOM.nextInt(1000000)));
            return out;
        case "POST /utility/feedback":
            if ("true".equalsIgnoreCase(settings.get("captcha.feedback.enabled.rest")) || in.hasNonNull("captchaHash")) {
                checkCaptcha(in);
            }
            required(in, "senderEmail");
            required(in, "emailMessage");
            in.remove("clientMetaData");
            feedbacks.add(in);
            return out;

        // ---- orders
        case "GET /order/track":
            ObjectNode tracked = orders.get(in.path("orderNumber").asText());
            if (tracked == null || tracked.path("temporary").asBoolean()) {
                throw new Fail(FAILURE);
            }
            out.putArray("trackOrderInfos").addObject().put("orderNumber", tracked.get("orderNumber").asText())
                    .put("orderStatus", tracked.get("orderStatus").asInt()).put("expectedDeliveryTime", tracked.get("expectedDeliveryTime").asText());
            return out;
        case "POST /order/validate":
            login(authorization, false);
            return price(in.path("shoppingCart"), store(in.path("storeId").asText()));
        case "POST /order/checkout":
            return checkout(login(authorization, false), in);
        case "POST /order/preparePayment":
            in.put("tenderTypeCode", TENDER_CREDIT_CARD);
            ObjectNode temp = checkout(login(authorization, false), in);
            ObjectNode data = out.putObject("Data");
            ArrayNode custom = data.putArray("PaymentCustomData");
            custom.addObject().put("Key", "partner_id").put("Value", "2088000000000001");
            custom.addObject().put("Key", "seller_id").put("Value", "2088000000000001");
            custom.addObject().put("Key", "merchant_private_key").put("Value", alipayPrivateKey());
            custom.addObject().put("Key", "notify_url").put("Value", serverUrl + "/cashless/alipay-notify");
            data.putObject("OrderView").put("OrderPaymentId", temp.get("orderNumber").asText());
            return out;
        case "POST /order/finalize":
            login(authorization, false);
            String result = required(in, "alipayResult");
            if (!result.contains("success=true") || !signedByMerchant(result)) {
                throw new Fail(FAILURE);
            }
            ObjectNode paid = payTempOrder(valueIn(result, "out_trade_no"));
            out.putObject("Data").put("OrderNumber", paid.get("orderNumber").asText()).put("EstimatedDeliveryTimeInStoreLocalTime", paid.get("expectedDeliveryTime").asText());
            return out;
        case "GET /order/tempOrderStatus":
            login(authorization, false);
            ObjectNode tempOrder = orders.get(in.path("tempOrderId").asText());
            if (tempOrder == null || !tempOrder.path("temporary").asBoolean()) {
                throw new Fail(TEMP_ORDER_FAIL);
            }
            // Paid once the partner's page took the payment, cancel when it did not, timeout when
            // the partner has not answered within the notify timeout, else pending.
            boolean isPaid = tempOrder.has("paidOrderNumber");
            long age = System.currentTimeMillis() - tempOrder.path("createdAt").asLong();
            out.put("orderStatus", isPaid ? "paid" : tempOrder.path("cancelled").asBoolean() ? "cancel"
                    : age >= 60000L * Integer.parseInt(settings.getOrDefault("cashless.partner.notify.timeout.mins", "10")) ? "timeout" : "pending");
            out.put("orderNumber", isPaid ? tempOrder.get("paidOrderNumber").asText() : tempOrder.get("orderNumber").asText());
            return out.put("confirmedDeliveryTime", tempOrder.get("expectedDeliveryTime").asText());
        case "GET /order/cashlessDetails":
            login(authorization, false);
            ObjectNode cashlessOrder = orders.get(in.path("orderNumber").asText());
            if (cashlessOrder == null) {
                throw new Fail(FAILURE);
            }
            out.putObject("cashlessDetails").put("orderNumber", cashlessOrder.get("orderNumber").asText()).put("paid", cashlessOrder.has("paidOrderNumber"));
            return out;
        case "POST /order/paymentStatus":
            login(authorization, false);
            payTempOrder(required(in, "orderNumber"));
            return out;
        case "POST /order/cashlessLog":
            in.remove("clientMetaData");
            cashlessLogs.add(in);
            return out;

        // ---- customers
        case "GET /customer/info":
            return out.set("customerInfo", login(authorization, true).get("customerInfo"));
        case "GET /customer/addresses":
            return out.set("addresses", login(authorization, false).get("addresses"));
        case "PUT /customer/info":
            return saveCustomerInfo(login(authorization, false), (ObjectNode) in.get("customerInfo"));
        case "PUT /customer/address":
            return out.set("address", saveAddress(login(authorization, false), (ObjectNode) in.get("address")));
        case "DELETE /customer/address":
            ArrayNode addresses = (ArrayNode) login(authorization, false).get("addresses");
            for (JsonNode addressType : in.path("addressTypes")) {
                if (!removeWhere(addresses, "addressType", addressType.asText())) {
                    throw new Fail(FAILURE);
                }
            }
            return out;
        case "PUT /customer/password":
            ObjectNode me = login(authorization, false);
            String newPassword = required(in, "newPassword");
            if (newPassword.length() < Integer.parseInt(settings.getOrDefault("password.length.min", "1"))) {
                throw new Fail(PASSWORD_INVALID);
            }
            me.put("password", newPassword).put("passwordChangeRequired", false);
            return out;
        case "POST /customer/activate":
            ObjectNode toActivate = findCustomer(required(in, "userName"));
            if (toActivate == null || !toActivate.path("activationCode").asText().equals(in.path("activationCode").asText())) {
                throw new Fail(FAILURE);
            }
            if (toActivate.path("activated").asBoolean()) {
                throw new Fail(CUSTOMER_ALREADY_ACTIVATED);
            }
            toActivate.put("activated", true);
            return out;
        case "POST /customer/verifySecondaryChannel":
            ObjectNode verifying = login(authorization, false);
            verifying.withArray("verificationsSent").add(in.path("channel").asInt());
            return out;
        case "GET /customer/favouriteOrders":
            return out.set("favouriteOrders", login(authorization, false).get("favouriteOrders"));
        case "GET /customer/tokens":
            return out.set("customerTokens", login(authorization, false).get("tokens"));
        case "POST /customer/tokenUrl":
            ObjectNode owner = login(authorization, false);
            String parameters = "userName=" + owner.path("customerInfo").path("userName").asText() + "&platformId=" + in.path("platformId").asInt();
            return out.put("registerURL", serverUrl + "/cashless/token").put("registerParameters", parameters)
                    .put("changeURL", serverUrl + "/cashless/token").put("changeParameters", parameters + "&change=true");
        case "DELETE /customer/token":
            if (!removeWhere((ArrayNode) login(authorization, false).get("tokens"), "platformId", in.path("platformId").asText())) {
                throw new Fail(FAILURE);
            }
            return out;
        default:
            throw new Fail(FAILURE);
        }
    }

    /**
     * The customer of the Basic credentials (user name, e-mail or phone number). forLogin adds the
     * check that no password change is pending.
     */
    private static ObjectNode login(String authorization, boolean forLogin) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            throw new Fail(USER_AUTH_FAILED);
        }
        String credentials = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        ObjectNode customer = colon < 0 ? null : findCustomer(credentials.substring(0, colon));
        if (customer == null || !customer.path("password").asText().equals(credentials.substring(colon + 1))) {
            throw new Fail(USER_AUTH_FAILED);
        }
        if (!customer.path("activated").asBoolean()) {
            throw new Fail(CUSTOMER_NOT_ACTIVATED);
        }
        if (forLogin && customer.path("passwordChangeRequired").asBoolean()) {
            throw new Fail(PASSWORD_CHANGE_REQUIRED);
        }
        return customer;
    }

    private static ObjectNode findCustomer(String identity) {
        for (ObjectNode customer : customers) {
            JsonNode info = customer.get("customerInfo");
            for (String field : new String[] { "userName", "emailAddress", "defaultPhoneNumber" }) {
                if (info.hasNonNull(field) && info.get(field).asText().equalsIgnoreCase(identity)) {
                    return customer;
                }
            }
        }
        return null;
    }

    private static ObjectNode saveCustomerInfo(ObjectNode customer, ObjectNode info) {
        if (info == null) {
            throw new Fail(FAILURE);
        }
        for (ObjectNode other : customers) {
            if (other != customer && info.hasNonNull("emailAddress") && info.get("emailAddress").asText().equalsIgnoreCase(other.path("customerInfo").path("emailAddress").asText())) {
                throw new Fail(CUSTOMER_CANNOT_BE_IDENTIFIED);
            }
        }
        ((ObjectNode) customer.get("customerInfo")).setAll(info);
        return JSON.createObjectNode();
    }

    /** A new address (no addressType yet) gets the next id; a known one is replaced. */
    private static JsonNode saveAddress(ObjectNode customer, ObjectNode address) {
        if (address == null || !address.path("addressFields").isArray()) {
            throw new Fail(FAILURE);
        }
        ArrayNode addresses = (ArrayNode) customer.get("addresses");
        if (!address.hasNonNull("addressType")) {
            address.put("addressType", ++addressSequence);
        } else {
            removeWhere(addresses, "addressType", address.get("addressType").asText());
        }
        addresses.add(address);
        return address;
    }

    private static boolean removeWhere(ArrayNode array, String field, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).path(field).asText().equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    private static String required(JsonNode in, String field) {
        if (!in.hasNonNull(field) || in.get(field).asText().trim().isEmpty()) {
            throw new Fail(FAILURE);
        }
        return in.get(field).asText();
    }

    /** The text of an address field (Constants.AddressElementType code), or "". */
    private static String addressElement(JsonNode address, int code) {
        for (JsonNode field : address.path("addressFields")) {
            if (field.path("addressFieldCode").asInt() == code) {
                return field.path("aliases").path(0).path("value").asText();
            }
        }
        return "";
    }

    /**
     * The store serving the address: the one whose postal sectors hold the first two digits of the
     * postal code, else the nearest within its delivery radius.
     */
    private static ObjectNode deliveryStore(ObjectNode customer, ObjectNode in) {
        if (in.path("checkAdvance").asInt() == ORDER_TYPE_ADVANCE) {
            checkAdvanceTime(parseDate(required(in, "deliveryTime")));
        }
        JsonNode address = in.path("address");
        String postalCode = addressElement(address, 12);
        JsonNode found = null;
        for (JsonNode store : seed.get("stores")) {
            for (JsonNode sector : store.path("postalSectors")) {
                if (postalCode.length() >= 2 && postalCode.startsWith(sector.asText())) {
                    found = store;
                }
            }
        }
        if (found == null && !addressElement(address, 22).isEmpty()) {
            double lat = Double.parseDouble(addressElement(address, 22)), lon = Double.parseDouble(addressElement(address, 23)), best = Double.MAX_VALUE;
            for (JsonNode store : seed.get("stores")) {
                double km = Math.hypot(lat - store.get("latitude").asDouble(), lon - store.get("longitude").asDouble()) * 111;
                if (km <= store.get("deliveryRadiusKm").asDouble() && km < best) {
                    best = km;
                    found = store;
                }
            }
        }
        if (found == null) {
            throw new Fail(FAILURE);
        }
        ObjectNode out = JSON.createObjectNode();
        out.put("addressPointId", postalCode.isEmpty() ? "AP" + address.path("addressType").asText() : "AP" + postalCode);
        out.set("storeInfo", found.get("storeInfo"));
        out.set("unavailableProductInfo", found.get("unavailableProducts"));
        return out;
    }

    /**
     * An advance order's time lies between the earliest time (the start setting, or now plus the
     * start buffer) and that plus the advance days; a minute's grace for the seconds the app drops.
     */
    private static void checkAdvanceTime(Date deliveryTime) {
        long earliest = Math.max(parseDate(settings.getOrDefault("advance.order.start.datetime", "1970-01-01T00:00:00Z")).getTime(),
                System.currentTimeMillis() + 60000L * Integer.parseInt(settings.getOrDefault("advance.order.start.buffer.minute", "0")));
        long latest = earliest + 86400000L * Integer.parseInt(settings.getOrDefault("advance.order.days", "0"));
        if (deliveryTime.getTime() < earliest - 60000L || deliveryTime.getTime() > latest) {
            throw new Fail(ADVANCE_TIME_INVALID);
        }
    }

    private static JsonNode store(String storeNumber) {
        for (JsonNode store : seed.get("stores")) {
            if (store.get("storeInfo").get("storeNumber").asText().equals(storeNumber)) {
                return store;
            }
        }
        throw new Fail(FAILURE);
    }

    private static JsonNode find(String listName, String field, String value) {
        for (JsonNode item : seed.get("menu").get(listName)) {
            if (item.path(field).asText().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Prices the cart from the menu: each item is its product's price plus its extras, times its
     * quantity; unknown products are marked invalid, products the store lacks get its
     * unavailability code. Adds the delivery charge, the tax in the total and the large-order
     * status (by item count against the large-order settings).
     */
    private static ObjectNode price(JsonNode cartIn, JsonNode store) {
        ObjectNode cart = cartIn.isObject() ? (ObjectNode) cartIn.deepCopy() : JSON.createObjectNode();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        boolean valid = true;
        for (JsonNode itemNode : cart.withArray("cartItems")) {
            ObjectNode item = (ObjectNode) itemNode;
            String code = item.path("productCode").asText();
            int quantity = Math.max(1, item.path("quantity").asInt(1));
            JsonNode product = find("products", "productCode", code);
            int validation = product == null ? PRODUCT_INVALID : SUCCESS;
            for (JsonNode unavailable : store.path("unavailableProducts")) {
                if (unavailable.path("productCode").asText().equals(code)) {
                    validation = unavailable.path("unavailabilityCode").asInt();
                }
            }
            BigDecimal unit = product == null ? BigDecimal.ZERO : product.get("price").decimalValue();
            for (JsonNode extra : item.path("customizations").path("extras")) {
                JsonNode customization = find("customizations", "customizationCode", extra.path("customizationCode").asText());
                if (customization != null) {
                    unit = unit.add(customization.path("price").decimalValue().multiply(BigDecimal.valueOf(extra.path("quantity").asInt())));
                }
            }
            BigDecimal itemPrice = unit.multiply(BigDecimal.valueOf(quantity)).setScale(2, RoundingMode.HALF_UP);
            item.put("validationCode", validation).put("computedPrice", itemPrice);
            valid &= validation == SUCCESS;
            total = total.add(itemPrice);
            count += quantity;
        }
        BigDecimal charge = new BigDecimal(settings.getOrDefault("delivery.charge.amount", "0")).setScale(2, RoundingMode.HALF_UP);
        ObjectNode deliveryItem = JSON.createObjectNode().put("productCode", seed.get("deliveryFeeProductCode").asText()).put("quantity", 1)
                .put("validationCode", SUCCESS).put("computedPrice", charge);
        cart.set("deliveryItem", deliveryItem);

        int largeOrderStatus = 0;
        if (count >= Integer.parseInt(settings.getOrDefault("default.large.order.threshold.1", "9999"))) {
            if (!"true".equalsIgnoreCase(settings.get("accept.large.order")) || !store.get("storeInfo").path("supportLargeOrder").asBoolean()) {
                largeOrderStatus = -2;
            } else if (count > Integer.parseInt(settings.getOrDefault("default.large.order.threshold.2", "9999"))) {
                largeOrderStatus = -1;
            } else {
                largeOrderStatus = 1;
            }
        }
        BigDecimal taxPercent = seed.get("taxPercentIncluded").decimalValue();
        ObjectNode out = JSON.createObjectNode();
        out.set("cart", cart);
        out.set("deliveryItem", deliveryItem);
        out.put("totalOrder", total).put("totalTax", total.multiply(taxPercent).divide(taxPercent.add(BigDecimal.valueOf(100)), 2, RoundingMode.HALF_UP));
        out.put("largeOrderStatus", largeOrderStatus).put("valid", valid);
        out.putArray("promotionNotices");
        out.putArray("individualCondimentLimits");
        out.putArray("groupCondimentLimits");
        out.putArray("mandatoryCondimentLimits");
        return out;
    }

    /**
     * Places the order: captcha and OTP checked when the settings ask for them, the cart priced.
     * A card payment creates a temporary order, answered with TEMP_ORDER_CREATED and the card page.
     */
    private static ObjectNode checkout(ObjectNode customer, ObjectNode in) {
        boolean card = in.path("tenderTypeCode").asInt() == TENDER_CREDIT_CARD;
        if (card && maintenances.contains(MAINTENANCE_TYPE_CREDIT_CARD)) {
            throw new Fail(MAINTENANCE_CC);
        }
        if ("true".equalsIgnoreCase(settings.get("captcha.order.enabled.rest"))) {
            checkCaptcha(in);
        }
        if (!card && "true".equalsIgnoreCase(settings.get("checkout.noncc.otp.required")) && !maintenances.contains(MAINTENANCE_TYPE_OTP)) {
            if (!in.hasNonNull("otpCode") || !otps.containsValue(in.get("otpCode").asText())) {
                throw new Fail(OTP_FAIL);
            }
            otps.values().remove(in.get("otpCode").asText());
        }
        if (in.hasNonNull("giftCertAmount") && in.get("giftCertAmount").asInt() % 10 != 0) {
            throw new Fail(GIFT_CERT_WRONG_DENOMINATION);
        }
        JsonNode store = store(in.path("storeId").asText());
        ObjectNode priced = price(in.path("shoppingCart"), store);
        if (!priced.get("valid").asBoolean() || priced.get("cart").get("cartItems").size() == 0) {
            throw new Fail(CART_CONVERT_FAILED);
        }
        Date deliveryTime = new Date(System.currentTimeMillis() + 60000L * store.get("storeInfo").path("estimatedDeliveryTime").asInt(30));
        if (in.path("orderType").asInt() == ORDER_TYPE_ADVANCE && in.hasNonNull("deliveryDateTime")) {
            deliveryTime = parseDate(in.get("deliveryDateTime").asText());
        }
        ObjectNode order = JSON.createObjectNode();
        order.put("orderNumber", (card ? "T" : "") + (++orderSequence)).put("orderStatus", ORDER_STATUS_RECEIVED).put("temporary", card)
                .put("expectedDeliveryTime", formatDate(deliveryTime)).put("createdAt", System.currentTimeMillis()).put("userName", customer.path("customerInfo").path("userName").asText())
                .put("storeNumber", store.get("storeInfo").get("storeNumber").asText()).put("addressTypeId", in.path("addressTypeId").asLong())
                .put("tenderTypeCode", in.path("tenderTypeCode").asInt())
                .put("platformId", in.path("platformId").asInt()).put("totalOrder", priced.get("totalOrder").decimalValue())
                .put("deliveryCharge", priced.get("deliveryItem").get("computedPrice").decimalValue()).set("shoppingCart", priced.get("cart"));
        orders.put(order.get("orderNumber").asText(), order);

        ObjectNode out = JSON.createObjectNode();
        out.put("orderNumber", order.get("orderNumber").asText()).put("estimatedDeliveryTime", order.get("expectedDeliveryTime").asText());
        out.put("totalOrder", priced.get("totalOrder").decimalValue()).put("totalTax", priced.get("totalTax").decimalValue());
        if (card) {
            out.put("returnCode", TEMP_ORDER_CREATED).put("payURL", serverUrl + "/cashless/pay").put("payMethod", "POST")
                    .put("payParameters", "tempOrderId=" + order.get("orderNumber").asText());
        }
        return out;
    }

    /** Turns a paid temporary order into a real order; returns that order. */
    private static ObjectNode payTempOrder(String tempOrderId) {
        ObjectNode temp = orders.get(tempOrderId);
        if (temp == null || !temp.path("temporary").asBoolean()) {
            throw new Fail(TEMP_ORDER_FAIL);
        }
        if (!temp.has("paidOrderNumber")) {
            ObjectNode order = temp.deepCopy();
            order.put("orderNumber", String.valueOf(++orderSequence)).put("temporary", false).put("paid", true);
            orders.put(order.get("orderNumber").asText(), order);
            temp.put("paidOrderNumber", order.get("orderNumber").asText());
        }
        return orders.get(temp.get("paidOrderNumber").asText());
    }

    // =============================================================================================
    // Captcha, dates, keys
    // =============================================================================================

    private static ObjectNode captcha() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        String digest = String.format("%032x", new java.math.BigInteger(128, RANDOM));
        captchas.put(digest, code.toString());
        return JSON.createObjectNode().put("digest", digest).put("image", Base64.getEncoder().encodeToString(png(code.toString(), 150, 50, Color.WHITE)));
    }

    /** Each captcha is good for one try; the code is not case-sensitive. */
    private static void checkCaptcha(JsonNode in) {
        String expected = captchas.remove(in.path("captchaHash").asText());
        if (expected == null || !expected.equalsIgnoreCase(in.path("captchaCode").asText().trim())) {
            throw new Fail(CAPTCHA_FAILED);
        }
    }

    /** A PNG of the text on the background, with a few noise lines. */
    private static byte[] png(String text, int width, int height, Color background) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(background);
            g.fillRect(0, 0, width, height);
            boolean dark = background.getRed() + background.getGreen() + background.getBlue() < 384;
            g.setColor(dark ? Color.WHITE : Color.DARK_GRAY);
            for (int i = 0; i < 4; i++) {
                g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
            }
            int size = Math.min(height * 3 / 5, width * 3 / (2 * Math.max(1, text.length()) + 2));
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, size));
            g.drawString(text, size / 3, (height + size * 2 / 3) / 2);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static String formatDate(Date date) {
        return isoFormat().format(date);
    }

    private static Date parseDate(String text) {
        try {
            return isoFormat().parse(text);
        } catch (ParseException e) {
            throw new Fail(FAILURE);
        }
    }

    /** The value of key=value in an '&'-separated text, quotes removed. */
    private static String valueIn(String text, String key) {
        for (String pair : text.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1).replace("\"", "");
            }
        }
        throw new Fail(FAILURE);
    }

    /** The merchant key the app signs AliPay orders with: a base64 PKCS#8 RSA key, made once. */
    private static String alipayPrivateKey() {
        if (alipayKeys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                alipayKeys = generator.generateKeyPair();
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return Base64.getEncoder().encodeToString(alipayKeys.getPrivate().getEncoded());
    }

    /**
     * Whether the order info in an AliPay result (its quotes removed) carries the merchant's
     * signature: SHA1withRSA over its key="value" pairs but sign, sign_type and success.
     */
    private static boolean signedByMerchant(String result) {
        StringBuilder content = new StringBuilder();
        String sign = null;
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq > 0 ? pair.substring(0, eq) : "";
            if (key.equals("sign")) {
                sign = pair.substring(eq + 1);
            } else if (eq > 0 && !key.equals("sign_type") && !key.equals("success")) {
                content.append(content.length() == 0 ? "" : "&").append(key).append("=\"").append(pair.substring(eq + 1)).append('"');
            }
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(alipayKeys.getPublic());
            verifier.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return sign != null && verifier.verify(Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8")));
        } catch (Exception e) {
            return false;
        }
    }

    // =============================================================================================
    // Pages: card payment, card registration and the address-entry (APA) frame
    // =============================================================================================

    private static String page(String path, ObjectNode in) {
        switch (path) {
        case "/cashless/pay":
            // The card form stands in here: without setCardPaymentsPaid(true) the payment fails.
            ObjectNode temp = orders.get(in.path("tempOrderId").asText());
            if (!cardPaymentsPaid || temp == null) {
                if (temp != null && !temp.has("paidOrderNumber")) {
                    temp.put("cancelled", true);
                }
                return "redirect:" + serverUrl + "/cashless-mobile-process.html?returnCode=-1&orderNumber=null";
            }
            ObjectNode order = payTempOrder(temp.get("orderNumber").asText());
            return "redirect:" + serverUrl + "/cashless-mobile-process.html?returnCode=1&orderNumber=" + order.get("orderNumber").asText()
                    + "&confirmedDeliveryTime=" + order.get("expectedDeliveryTime").asText();
        case "/cashless/token":
            ObjectNode customer = findCustomer(in.path("userName").asText());
            if (customer == null) {
                return "redirect:" + serverUrl + "/order/CybersourceTokenProcess?returnCode=-1";
            }
            removeWhere((ArrayNode) customer.get("tokens"), "platformId", in.path("platformId").asText());
            ((ArrayNode) customer.get("tokens")).addObject().put("platformId", in.path("platformId").asInt()).put("maskedPan", "411111******1111");
            return "redirect:" + serverUrl + "/order/CybersourceTokenProcess?returnCode=1";
        case "/cashless-mobile-process.html":
        case "/order/CybersourceTokenProcess":
            return "<html><body><p>Done.</p></body></html>";
        case "/apa/address.html":
            // The address-entry frame. It talks to the app's address page through postMessage with
            // APA messages (JSON text, capitalised keys as the app's ApaMessage/ApaAddress): type 1
            // fills the form from the Body's AddressElements; type 5 asks for the address, answered
            // with ResultCode 1 and the elements as Body, or -1 without a postal code.
            return "<html><body><form id=\"apa\">"
                    + "<input name=\"12\" placeholder=\"Postal code\"/><input name=\"13\" placeholder=\"Block\"/>"
                    + "<input name=\"9\" placeholder=\"Street\"/><input name=\"2\" placeholder=\"Building\"/>"
                    + "<input name=\"14\" placeholder=\"Level\"/><input name=\"15\" placeholder=\"Unit\"/>"
                    + "<input name=\"27\" placeholder=\"Phone\"/></form><script>"
                    + "var f = document.getElementById('apa');"
                    + "window.addEventListener('message', function(e) { var m = JSON.parse(e.data);"
                    + " if (m.MessageType == 1 && m.Body) { JSON.parse(m.Body).AddressElements.forEach(function(el) {"
                    + "  var input = f.elements.namedItem(String(el.AddressElementTypeCode));"
                    + "  if (input && el.Value.length) input.value = el.Value[0].Alias; }); }"
                    + " if (m.MessageType == 5) { var els = []; for (var i = 0; i < f.elements.length; i++) { if (f.elements[i].value)"
                    + "  els.push({AddressElementTypeCode: +f.elements[i].name, Value: [{AliasTypeCode: 1, Alias: f.elements[i].value}]}); }"
                    + "  var ok = f.elements.namedItem('12').value != '';"
                    + "  parent.postMessage(JSON.stringify({RequestID: m.RequestID, MessageType: 5, ResultCode: ok ? 1 : -1,"
                    + "  Body: ok ? JSON.stringify({AddressElements: els}) : null}), '*'); } });</script></body></html>";
        default:
            return null;
        }
    }
}
