// Stand-in for the store's content servers (routing, display, store data, logs, images) and the app
// store's XML protocol (ods.as) with its package downloads: a small HTTP and HTTPS server on this
// machine whose answers are computed from the request and from the data in stubs/store/store-data.json.
// The hosts file in stubs/ points the store's hosts here.
// It also stands in for the wallet's availability check (cmn/isAvailable), a payment service: never available.
package stubs.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class StoreServer {
    /** Where image URLs in the answers point; the hosts file maps this host here. */
    static final String IMAGE_BASE = "http://img.store.example/images/";
    /** The store's result codes that the app's parsers and error texts know. */
    static final int OK = 0;
    static final int MANDATORY_PARAMETER_NOT_FOUND = 1101;
    static final int INVALID_PARAMETER = 1102;
    static final int SERVICE_NOT_READY_FOR_THIS_COUNTRY = 2001;
    static final int ACCESS_TOKEN_EXPIRED = 3012;
    static final int DEVICE_COUNT_MAXIMUM = 3018;
    static final int DEVICE_ALREADY_REGISTERED = 3021;
    static final int CACHE_DEVICE_NOT_REGISTERED = 3100;
    static final int CACHE_DEVICE_COUNT_MAXIMUM = 3101;
    static final int DEVICE_REMOVED_WITHIN_90_DAYS = 4101;
    static final int DEVICE_NOT_REGISTERED = 4102;
    /** The devices of a member that may keep offline music at a time. */
    static final int MAX_CACHED_DEVICES = 3;
    /** The devices a member may have registered at a time. */
    static final int MAX_DEVICES = 5;
    /** The app store protocol's error codes (errorInfo/errorString@errorCode); 0 is success. */
    static final int PROTOCOL_NO_SUCH_REQUEST = 1000;
    static final int PROTOCOL_MANDATORY_PARAMETER_NOT_FOUND = 1001;
    static final int PROTOCOL_NO_SUCH_PACKAGE = 2002;
    /** Where the app store's package downloads are served; the hosts file maps this host here. */
    static final String DOWNLOAD_BASE = "http://apps.example/download/";

    private static boolean sStarted = false;
    private static JSONObject sData;
    private static final List<String> sLogs = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> sRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Result codes that a test has set for an endpoint, answered instead of computing one. */
    private static final Map<String, Integer> sForcedResults = new java.util.concurrent.ConcurrentHashMap<>();
    /** HTTP error statuses that a test has set for an endpoint, sent instead of any answer. */
    private static final Map<String, Integer> sForcedStatus = new java.util.concurrent.ConcurrentHashMap<>();
    /** Endpoints by the path that follows the host, e.g. "common/store"; see endpointFor for prefixes. */
    private static final Map<String, Function<Request, Object>> sEndpoints = new LinkedHashMap<>();

    static {
        sEndpoints.put("common/store", StoreServer::routing);
        sEndpoints.put("main/display", StoreServer::display);
        sEndpoints.put("common/storeData", StoreServer::storeData);
        sEndpoints.put("member/notices", StoreServer::notices);
        sEndpoints.put("member/notices/imprint", StoreServer::imprint);
        // A key ending in "/" also serves the paths below it (here member/notices/<id>).
        sEndpoints.put("member/notices/", StoreServer::notice);
        sEndpoints.put("product/autoComplete", StoreServer::autoComplete);
        sEndpoints.put("product/searches", StoreServer::searches);
        sEndpoints.put("main/sstream", StoreServer::sstream);
        sEndpoints.put("member/method/signIn", StoreServer::signIn);
        sEndpoints.put("member/store", StoreServer::userCountryChannel);
        sEndpoints.put("member/purchases", StoreServer::purchases);
        sEndpoints.put("member/purchases/hide", StoreServer::hidePurchase);
        sEndpoints.put("member/purchases/show", StoreServer::showPurchases);
        sEndpoints.put("member/purchases/bundle", request -> packageItems(request, "orderHId", "orderSeq"));
        sEndpoints.put("member/purchases/series", request -> packageItems(request, "seriesId", null));
        sEndpoints.put("member/purchases/issues", request -> packageItems(request, "orderHId", "orderSeq"));
        sEndpoints.put("member/purchases/episode", request -> packageItems(request, "orderHId", "orderSeq"));
        // member/purchases/<hubProductId>/products: a learning subscription's items
        sEndpoints.put("member/purchases/", request -> packageItems(request, "hubProductId", null));
        sEndpoints.put("member/devices/push", StoreServer::push);
        sEndpoints.put("member/devices", StoreServer::devices);
        sEndpoints.put("member/devices/remove", StoreServer::removeDevice);
        sEndpoints.put("member/devices/cache", StoreServer::cacheDevices);
        sEndpoints.put("member/devices/rename", StoreServer::renameDevice);
        // The app store's XML protocol: one path, the request's id in the POSTed body picks the answer.
        sEndpoints.put("ods.as", StoreServer::appStore);
        sEndpoints.put("member/vouchers", StoreServer::vouchers);
        // The wallet's availability check (CheckWalletAvaliable).
        sEndpoints.put("cmn/isAvailable", StoreServer::walletAvailable);
    }

    private StoreServer() {
    }

    /** Starts the stand-in on 127.0.0.1:80 and :443, once per JVM. */
    public static synchronized void start() {
        if (sStarted) {
            return;
        }
        try {
            sData = (JSONObject) new JSONParser().parse(new InputStreamReader(
                    StoreServer.class.getResourceAsStream("store-data.json"), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", new Handler());
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", new Handler());
            https.start();
            sStarted = true;
        } catch (Exception e) {
            throw new IllegalStateException("store stand-in could not start", e);
        }
    }

    /** Makes the endpoint answer this result code until cleared with null; only tests call it. */
    public static void setResultCode(String path, Integer resultCode) {
        if (resultCode == null) {
            sForcedResults.remove(path);
        } else {
            sForcedResults.put(path, resultCode);
        }
    }

    /** Makes the endpoint fail with this HTTP status until cleared with null; only tests call it. */
    public static void setStatus(String path, Integer status) {
        if (status == null) {
            sForcedStatus.remove(path);
        } else {
            sForcedStatus.put(path, status);
        }
    }

    /** The store's data, which the answers are computed from; a test changes it as the store's operators do. */
    public static JSONObject data() {
        return sData;
    }

    /** The bodies of the log requests received so far. */
    public static List<String> logs() {
        return new ArrayList<String>(sLogs);
    }

    /** The paths of the endpoint requests received so far (images and logs apart), in the order they came. */
    public static List<String> requests() {
        return new ArrayList<String>(sRequests);
    }

    // ---- answers held by the host ----

    private static final Object sHold = new Object();
    private static boolean sHeld = false;

    /** While held, each request waits before it is answered; the host holds them while a started screen draws its first frame. */
    public static void holdAnswers(boolean hold) {
        synchronized (sHold) {
            sHeld = hold;
            sHold.notifyAll();
        }
    }

    private static void waitWhileHeld() {
        synchronized (sHold) {
            while (sHeld) {
                try {
                    sHold.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * One request: its path after the host and its query and form parameters; for an app store
     * protocol request (an XML body), its params, the device attributes and "request.id"/"request.name".
     */
    static final class Request {
        final String path;
        boolean post;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        boolean protocol = false;

        Request(String path) {
            this.path = path;
        }

        /** The parameter, or null where it is missing, empty or the text "null" (the app sends null so). */
        String get(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() || "null".equals(value) ? null : value;
        }
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                waitWhileHeld();
                String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
                Request request = new Request(path);
                parse(exchange.getRequestURI().getRawQuery(), request.params);
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                if ("POST".equals(exchange.getRequestMethod()) && body.startsWith("<")) {
                    parseProtocol(body, request);
                } else if ("POST".equals(exchange.getRequestMethod())) {
                    request.post = true;
                    parse(body, request.params);
                }
                if (path.startsWith("images/")) {
                    serveImage(exchange, path.substring("images/".length()));
                } else if (path.startsWith("download/")) {
                    serveDownload(exchange, path.substring("download/".length()));
                } else if (path.startsWith("log/")) {
                    sLogs.add(path + "?" + body);
                    send(exchange, 200, "application/json; charset=utf-8", json(result(OK)));
                } else {
                    sRequests.add(path);
                    Function<Request, Object> endpoint = endpointFor(path);
                    if (sForcedStatus.containsKey(path)) {
                        send(exchange, sForcedStatus.get(path), "text/plain", "failed: " + path);
                    } else if (sForcedResults.containsKey(path) && request.protocol) {
                        send(exchange, 200, "text/xml; charset=utf-8", protocolAnswer(request, sForcedResults.get(path), null));
                    } else if (sForcedResults.containsKey(path)) {
                        send(exchange, 200, "application/json; charset=utf-8", json(result(sForcedResults.get(path))));
                    } else if (endpoint == null) {
                        send(exchange, 404, "text/plain", "no such endpoint: " + path);
                    } else {
                        Object answer = endpoint.apply(request);
                        send(exchange, 200, answer instanceof String ? "text/xml; charset=utf-8"
                                : "application/json; charset=utf-8", json(answer));
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        }
    }

    /** The endpoint of the exact path, else of a key ending in "/" that the path starts with. */
    private static Function<Request, Object> endpointFor(String path) {
        Function<Request, Object> endpoint = sEndpoints.get(path);
        for (String key : sEndpoints.keySet()) {
            if (endpoint == null && key.endsWith("/") && path.startsWith(key)) {
                endpoint = sEndpoints.get(key);
            }
        }
        return endpoint;
    }

    private static void serveImage(HttpExchange exchange, String name) throws IOException {
        InputStream in = name.contains("/") ? null : StoreServer.class.getResourceAsStream("images/" + name);
        if (in == null) {
            send(exchange, 404, "text/plain", "no such image: " + name);
            return;
        }
        byte[] image = readAll(in);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        exchange.getResponseBody().write(image);
    }

    /**
     * A package download: the whole file, or with a Range header ("bytes=first-" or
     * "bytes=first-last") the part it asks for (206), or 416 for a range past the end.
     */
    private static void serveDownload(HttpExchange exchange, String name) throws IOException {
        File file = name.endsWith(".apk") ? packageFile(name.substring(0, name.length() - 4)) : null;
        if (file == null) {
            send(exchange, 404, "text/plain", "no such package: " + name);
            return;
        }
        byte[] apk = Files.readAllBytes(file.toPath());
        int first = 0;
        int last = apk.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(range == null ? "" : range.trim());
        if (matcher.matches()) {
            first = Integer.parseInt(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                last = Math.min(last, Integer.parseInt(matcher.group(2)));
            }
            if (first > last) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + apk.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(matcher.matches() ? 206 : 200, last - first + 1);
        exchange.getResponseBody().write(apk, first, last - first + 1);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Reads an app store protocol request: root attributes, the request's id and name, its params. */
    private static void parseProtocol(String body, Request into) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(body))).getDocumentElement();
            for (int i = 0; i < root.getAttributes().getLength(); i++) {
                into.params.put(root.getAttributes().item(i).getNodeName(), root.getAttributes().item(i).getNodeValue());
            }
            NodeList requests = root.getElementsByTagName("request");
            if (requests.getLength() > 0) {
                Element request = (Element) requests.item(0);
                into.params.put("request.id", request.getAttribute("id"));
                into.params.put("request.name", request.getAttribute("name"));
                NodeList params = request.getElementsByTagName("param");
                for (int i = 0; i < params.getLength(); i++) {
                    Element param = (Element) params.item(i);
                    into.params.put(param.getAttribute("name"), param.getTextContent());
                }
            }
            into.protocol = true;
        } catch (Exception e) {
            throw new IllegalArgumentException("not an app store request: " + e, e);
        }
    }

    private static String json(Object answer) {
        return answer instanceof JSONObject ? ((JSONObject) answer).toJSONString() : String.valueOf(answer);
    }

    @SuppressWarnings("unchecked")
    static JSONObject result(int resultCode) {
        JSONObject answer = new JSONObject();
        answer.put("resultCode", resultCode);
        answer.put("resultMessage", resultCode == OK ? "Success" : "Error " + resultCode);
        return answer;
    }

    // ---- data look-ups ----

    @SuppressWarnings("unchecked")
    static List<JSONObject> list(JSONObject from, String key) {
        Object value = from.get(key);
        return value == null ? new ArrayList<JSONObject>() : (List<JSONObject>) value;
    }

    static String text(JSONObject from, String key) {
        Object value = from.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The country a routing request names: by country code, then MCC, then CSC, else the default. */
    static JSONObject countryFor(String countryCode, String mcc, String csc) {
        for (JSONObject country : list(sData, "countries")) {
            if (countryCode != null && countryCode.equalsIgnoreCase(text(country, "countryCode"))) {
                return country;
            }
        }
        for (JSONObject country : list(sData, "countries")) {
            if (mcc != null && ((List<?>) country.get("mcc")).contains(mcc)) {
                return country;
            }
        }
        for (JSONObject country : list(sData, "countries")) {
            if (csc != null && ((List<?>) country.get("csc")).contains(csc)) {
                return country;
            }
        }
        return countryFor(text(sData, "defaultCountry"), null, null);
    }

    static JSONObject countryByShop(String shopId) {
        for (JSONObject country : list(sData, "countries")) {
            if (shopId.equals(text(country, "shopId"))) {
                return country;
            }
        }
        return null;
    }

    // ---- endpoints ----

    /** common/store: the shop and store URL of the device's country. */
    @SuppressWarnings("unchecked")
    static Object routing(Request request) {
        if (request.get("deviceId") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        JSONObject country = countryFor(request.get("countryCode"), request.get("mcc"), request.get("csc"));
        if (!Boolean.TRUE.equals(country.get("serviced"))) {
            return result(SERVICE_NOT_READY_FOR_THIS_COUNTRY);
        }
        JSONObject answer = result(OK);
        answer.put("shopId", country.get("shopId"));
        answer.put("storeUrl", country.get("storeUrl"));
        answer.put("countryCode2Digit", country.get("countryCode2Digit"));
        JSONArray mccs = new JSONArray();
        mccs.addAll((List<?>) country.get("mcc"));
        answer.put("list", mccs);
        return answer;
    }

    /** The shop that a display or store-data request names, or the error answer. */
    private static Object shopOf(Request request) {
        if (request.get("shopId") == null || request.get("deviceId") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        JSONObject country = countryByShop(request.get("shopId"));
        return country == null ? result(INVALID_PARAMETER) : country;
    }

    /** common/storeData: the shop's settings and one entry per hub. */
    @SuppressWarnings("unchecked")
    static Object storeData(Request request) {
        Object shop = shopOf(request);
        if (!(shop instanceof JSONObject) || ((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        JSONObject answer = result(OK);
        answer.put("storeData", storeDataOf((JSONObject) shop));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static JSONObject storeDataOf(JSONObject country) {
        JSONObject storeData = new JSONObject();
        for (String key : new String[] {"countryCode", "currency", "currencyCode", "currencyDecimalPointCode",
                "currencySignPositionCode", "currencySeparatorCode", "languageCode", "shopLangCode",
                "legacyDevice", "hubCoverVersion"}) {
            storeData.put(key, country.get(key));
        }
        storeData.put("currentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (country.get("notice") != null) {
            storeData.put("notice", country.get("notice"));
        }
        JSONArray hubs = new JSONArray();
        for (JSONObject hub : list(sData, "hubs")) {
            JSONObject entry = new JSONObject();
            entry.put("hubType", hub.get("hubType"));
            entry.put("hubShopUrl", hub.get("hubShopUrl"));
            entry.put("apkMandatoryVersion", hub.get("apkMandatoryVersion"));
            entry.put("preloadApkYn", hub.get("preloadApkYn"));
            entry.put("hubShopId", country.get("shopId") + "-" + hub.get("hubChannelId"));
            entry.put("hubChannelId", hub.get("hubChannelId"));
            hubs.add(entry);
        }
        storeData.put("list", hubs);
        return storeData;
    }

    /** main/display: the store data with the event covers and one main cover per hub. */
    @SuppressWarnings("unchecked")
    static Object display(Request request) {
        Object shop = shopOf(request);
        if (!(shop instanceof JSONObject) || ((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        JSONObject answer = result(OK);
        answer.put("storeData", storeDataOf((JSONObject) shop));
        JSONArray events = new JSONArray();
        for (JSONObject event : list(sData, "events")) {
            JSONObject cover = new JSONObject();
            cover.put("eventId", event.get("eventId"));
            cover.put("eventCoverImageUrl", IMAGE_BASE + event.get("image"));
            for (String key : new String[] {"eventMainTitle", "eventSubTitle1", "eventSubTitle2", "templateCode",
                    "themeColorCode", "eventTitleFontSize"}) {
                cover.put(key, event.get(key));
            }
            cover.put("list", items(list(event, "items"), null));
            cover.put("operatorList", items(list(event, "operators"), null));
            events.add(cover);
        }
        answer.put("event", events);
        JSONArray covers = new JSONArray();
        for (JSONObject hub : list(sData, "hubs")) {
            JSONObject source = (JSONObject) hub.get("cover");
            JSONObject cover = item(source, hub.get("hubType"), hub.get("hubType") + "-cover");
            cover.remove("thumbnailImageUrl");
            cover.put("hubCoverImageUrl", IMAGE_BASE + source.get("image"));
            cover.put("templateCode", source.get("templateCode"));
            cover.put("themeColorCode", source.get("themeColorCode"));
            cover.put("list", items(list(source, "items"), hub.get("hubType")));
            covers.add(cover);
        }
        JSONObject main = new JSONObject();
        main.put("list", covers);
        answer.put("main", main);
        return answer;
    }

    /** The member that has this value under the key, or null. */
    static JSONObject memberBy(String key, String value) {
        for (JSONObject member : list(sData, "members")) {
            if (value != null && value.equals(text(member, key))) {
                return member;
            }
        }
        return null;
    }

    /**
     * member/method/signIn: the member whose access token is sent, whether the shop signed in to is
     * the member's own, and this device's state. A device the member has not registered is registered
     * while fewer than MAX_DEVICES are; an unknown token gets 3012, as an expired one does.
     */
    @SuppressWarnings("unchecked")
    static Object signIn(Request request) {
        String key = request.get("deviceUniqueKey");
        if (request.get("accessToken") == null || request.get("shopId") == null || key == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        JSONObject member = memberBy("accessToken", request.get("accessToken"));
        if (member == null) {
            return result(ACCESS_TOKEN_EXPIRED);
        }
        JSONObject device = null;
        JSONArray list = new JSONArray();
        synchronized (member) {
            List<JSONObject> devices = list(member, "devices");
            int active = 0;
            for (JSONObject each : devices) {
                if (key.equals(text(each, "deviceUniqueKey"))) {
                    device = each;
                }
                active += "1".equals(text(each, "statusCode")) ? 1 : 0;
            }
            if (device == null && active < MAX_DEVICES) {
                device = new JSONObject();
                device.put("deviceSeq", devices.size() + 1);
                device.put("deviceId", request.get("deviceId"));
                device.put("deviceName", request.get("deviceId"));
                device.put("deviceUniqueKey", key);
                device.put("deviceTypeCode", "1");
                device.put("statusCode", "1");
                device.put("deviceCache", "N");
                device.put("pushYn", "N");
                device.put("deviceRegisterDate", now());
                devices.add(device);
            }
            for (JSONObject each : devices) {
                JSONObject entry = new JSONObject(each);
                entry.put("currentDeviceYn", each == device ? "Y" : "N");
                list.add(entry);
            }
        }
        JSONObject answer = result(OK);
        answer.put("userId", member.get("userId"));
        answer.put("userCountryChannel", text(member, "shopId").equals(request.get("shopId")));
        // "00" registered, "02" removed, "01" not registered (the member has no room for it)
        answer.put("deviceCheck", device == null ? "01" : "1".equals(text(device, "statusCode")) ? "00" : "02");
        answer.put("deviceCache", device == null ? "N" : text(device, "deviceCache"));
        answer.put("list", list);
        answer.put("notice", sData.get("signInNotice"));
        return answer;
    }

    /** The member that a device request names by userId (the access key is the app's, not the member's). */
    private static JSONObject deviceMember(Request request) {
        return request.get("accessKey") == null ? null : memberBy("userId", request.get("userId"));
    }

    /** The member's device with this deviceSeq, or null. */
    private static JSONObject deviceBySeq(JSONObject member, String seq) {
        for (JSONObject each : list(member, "devices")) {
            if (seq != null && seq.equals(text(each, "deviceSeq"))) {
                return each;
            }
        }
        return null;
    }

    /** The time as the store's device dates give it. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * member/devices: GET lists the member's devices (the one with the deviceUniqueKey sent is the
     * current one); POST registers this device, refused while MAX_DEVICES are active.
     */
    @SuppressWarnings("unchecked")
    static Object devices(Request request) {
        JSONObject member = deviceMember(request);
        String key = request.get("deviceUniqueKey");
        if (member == null || key == null) {
            return result(member == null && request.get("userId") != null ? INVALID_PARAMETER : MANDATORY_PARAMETER_NOT_FOUND);
        }
        synchronized (member) {
            List<JSONObject> devices = list(member, "devices");
            JSONObject device = null;
            int active = 0;
            int cached = 0;
            for (JSONObject each : devices) {
                device = key.equals(text(each, "deviceUniqueKey")) ? each : device;
                active += "1".equals(text(each, "statusCode")) ? 1 : 0;
                cached += "1".equals(text(each, "statusCode")) && "Y".equals(text(each, "deviceCache")) ? 1 : 0;
            }
            if (request.post) {
                if (device != null && "1".equals(text(device, "statusCode"))) {
                    return result(DEVICE_ALREADY_REGISTERED);
                }
                if (active >= MAX_DEVICES) {
                    return result(DEVICE_COUNT_MAXIMUM);
                }
                if (device == null) {
                    device = new JSONObject();
                    device.put("deviceSeq", devices.size() + 1);
                    device.put("deviceUniqueKey", key);
                    device.put("deviceTypeCode", "1");
                    device.put("pushYn", "N");
                    devices.add(device);
                }
                device.put("deviceId", request.get("deviceId"));
                device.put("deviceName", request.get("deviceId"));
                device.put("statusCode", "1");
                device.put("deviceCache", "N");
                device.put("deviceRegisterDate", now());
                device.remove("deviceRemovedDate");
                return result(OK);
            }
            JSONArray rows = new JSONArray();
            for (JSONObject each : devices) {
                JSONObject entry = new JSONObject(each);
                entry.put("currentDeviceYn", each == device ? "Y" : "N");
                // a device that is not removed has the store's time as its removal date, as the list
                // shows it once the app marks the device removed
                if (entry.get("deviceRemovedDate") == null) {
                    entry.put("deviceRemovedDate", now());
                }
                rows.add(entry);
            }
            JSONObject answer = result(OK);
            answer.put("totalRegisteredDevice", active);
            answer.put("totalCachedDevice", cached);
            answer.put("list", rows);
            return answer;
        }
    }

    /** member/devices/remove: marks the device removed, refused while another was removed within 90 days. */
    static Object removeDevice(Request request) {
        JSONObject member = deviceMember(request);
        if (member == null || request.get("deviceSeq") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        synchronized (member) {
            JSONObject device = deviceBySeq(member, request.get("deviceSeq"));
            if (device == null || !"1".equals(text(device, "statusCode"))) {
                return result(DEVICE_NOT_REGISTERED);
            }
            // the dates compare as text
            String limit = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000));
            for (JSONObject each : list(member, "devices")) {
                if (each.get("deviceRemovedDate") != null && text(each, "deviceRemovedDate").compareTo(limit) > 0) {
                    return result(DEVICE_REMOVED_WITHIN_90_DAYS);
                }
            }
            device.put("statusCode", "2");
            device.put("deviceCache", "N");
            device.put("deviceRemovedDate", now());
            return result(OK);
        }
    }

    /** member/devices/cache: sets deviceCache per deviceSeq (comma lists of the same length), at most MAX_CACHED_DEVICES on. */
    static Object cacheDevices(Request request) {
        JSONObject member = deviceMember(request);
        if (member == null || request.get("deviceSeq") == null || request.get("deviceCache") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        String[] seqs = request.get("deviceSeq").split(",");
        String[] caches = request.get("deviceCache").split(",");
        if (seqs.length != caches.length) {
            return result(INVALID_PARAMETER);
        }
        synchronized (member) {
            int cached = 0;
            for (JSONObject each : list(member, "devices")) {
                cached += "Y".equals(text(each, "deviceCache")) ? 1 : 0;
            }
            for (int i = 0; i < seqs.length; i++) {
                JSONObject device = deviceBySeq(member, seqs[i]);
                if (device == null || !"1".equals(text(device, "statusCode"))) {
                    return result(CACHE_DEVICE_NOT_REGISTERED);
                }
                cached += ("Y".equals(caches[i]) ? 1 : 0) - ("Y".equals(text(device, "deviceCache")) ? 1 : 0);
            }
            if (cached > MAX_CACHED_DEVICES && request.get("deviceCache").contains("Y")) {
                return result(CACHE_DEVICE_COUNT_MAXIMUM);
            }
            for (int i = 0; i < seqs.length; i++) {
                deviceBySeq(member, seqs[i]).put("deviceCache", "Y".equals(caches[i]) ? "Y" : "N");
            }
            return result(OK);
        }
    }

    /** member/devices/rename: the device's new name, 1 to 50 characters. */
    static Object renameDevice(Request request) {
        JSONObject member = deviceMember(request);
        String name = request.get("deviceName");
        if (member == null || request.get("deviceSeq") == null || name == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        if (name.trim().isEmpty() || name.length() > 50) {
            return result(INVALID_PARAMETER);
        }
        synchronized (member) {
            JSONObject device = deviceBySeq(member, request.get("deviceSeq"));
            if (device == null) {
                return result(INVALID_PARAMETER);
            }
            device.put("deviceName", name);
            return result(OK);
        }
    }

    /** member/store (user country channel): the shop and store URL of the member's own country. */
    @SuppressWarnings("unchecked")
    static Object userCountryChannel(Request request) {
        if (request.get("userId") == null || request.get("shopId") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        JSONObject member = memberBy("userId", request.get("userId"));
        JSONObject country = member == null ? null : countryByShop(text(member, "shopId"));
        if (country == null) {
            return result(INVALID_PARAMETER);
        }
        JSONObject answer = result(OK);
        answer.put("userShopId", country.get("shopId"));
        answer.put("userStoreUrl", country.get("storeUrl"));
        return answer;
    }

    /** member/devices/push: keeps pushYn ("Y" or "N") on the member's registered device that deviceUniqueKey names. */
    @SuppressWarnings("unchecked")
    static Object push(Request request) {
        String key = request.get("deviceUniqueKey");
        String pushYn = request.get("pushYn");
        if (request.get("accessKey") == null || request.get("userId") == null || key == null || pushYn == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        JSONObject member = memberBy("userId", request.get("userId"));
        if (member == null || !("Y".equals(pushYn) || "N".equals(pushYn))) {
            return result(INVALID_PARAMETER);
        }
        synchronized (member) {
            for (JSONObject device : list(member, "devices")) {
                if (key.equals(text(device, "deviceUniqueKey")) && "1".equals(text(device, "statusCode"))) {
                    device.put("pushYn", pushYn);
                    return result(OK);
                }
            }
        }
        return result(INVALID_PARAMETER);
    }

    @SuppressWarnings("unchecked")
    private static JSONArray items(List<JSONObject> sources, Object hubType) {
        JSONArray items = new JSONArray();
        int n = 0;
        for (JSONObject source : sources) {
            Object type = hubType != null ? hubType : source.get("hubType");
            items.add(item(source, type, type + "-" + (++n)));
        }
        return items;
    }

    /** One cover or cover item, with the keys the cover parser reads. */
    @SuppressWarnings("unchecked")
    private static JSONObject item(JSONObject source, Object hubType, String productId) {
        JSONObject item = new JSONObject();
        item.put("hubType", hubType);
        item.put("hubProductId", source.containsKey("hubProductId") ? source.get("hubProductId") : productId);
        item.put("thumbnailImageUrl", IMAGE_BASE + source.get("image"));
        item.put("featuredListType", source.get("featuredListType"));
        item.put("hubTextFontSize", 1.0);
        item.put("hubTextFontColor", "#FFFFFF");
        for (String key : new String[] {"productTitle", "productSubTitle1", "productSubTitle2", "additionalInfo",
                "webLinkUrl", "productType", "categoryType", "appId", "albumId", "songId", "artistId", "lectureCode"}) {
            if (source.get(key) != null) {
                item.put(key, source.get(key));
            }
        }
        return item;
    }

    /**
     * main/sstream: the "best" items of the hubs that hubFlag names (one digit per hub: games first,
     * music last; no flag names every hub), a group per hub under its story-stream hub type.
     */
    @SuppressWarnings("unchecked")
    static Object sstream(Request request) {
        Object shop = shopOf(request);
        if (!(shop instanceof JSONObject) || ((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        String hubFlag = request.get("hubFlag");
        JSONArray groups = new JSONArray();
        for (JSONObject hub : list(sData, "hubs")) {
            int hubType = ((Number) hub.get("hubType")).intValue();
            JSONObject best = (JSONObject) hub.get("best");
            if (best == null || (hubFlag != null && (hubFlag.length() != 5 || hubFlag.charAt(5 - hubType) != '1'))) {
                continue;
            }
            JSONArray items = new JSONArray();
            int n = 0;
            for (JSONObject source : list(best, "items")) {
                items.add(item(source, hubType, hubType + "-best-" + (++n)));
            }
            JSONObject group = new JSONObject();
            group.put("hubType", best.get("hubType"));
            group.put("list", items);
            groups.add(group);
        }
        JSONObject answer = result(OK);
        answer.put("bestList", groups);
        return answer;
    }

    /** member/notices: the notices of the hubType asked for (all without one), rows startNum..endNum. */
    @SuppressWarnings("unchecked")
    static Object notices(Request request) {
        Object shop = shopOf(request);
        if (((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        if (request.get("startNum") == null || request.get("endNum") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        int start;
        int end;
        Integer hubType = null;
        try {
            start = Integer.parseInt(request.get("startNum"));
            end = Integer.parseInt(request.get("endNum"));
            if (request.get("hubType") != null) {
                hubType = Integer.valueOf(request.get("hubType"));
            }
        } catch (NumberFormatException e) {
            return result(INVALID_PARAMETER);
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject notice : list(sData, "notices")) {
            if (hubType == null || hubType.intValue() == ((Number) notice.get("hubType")).intValue()) {
                found.add(notice);
            }
        }
        start = Math.max(start, 1);
        end = Math.min(end, found.size());
        JSONArray rows = new JSONArray();
        for (int row = start; row <= end; row++) {
            JSONObject notice = new JSONObject(found.get(row - 1));
            notice.remove("noticeMessage");
            rows.add(notice);
        }
        JSONObject answer = result(OK);
        answer.put("totalCount", found.size());
        answer.put("startNum", start);
        answer.put("endNum", end);
        answer.put("list", rows);
        return answer;
    }

    /** The wish list's endpoint. */
    static {
        sEndpoints.put("member/purchases/wishlist", StoreServer::wishlist);
    }

    /**
     * member/purchases/wishlist: the member's wish items of the hubType asked for ("00" every hub) and
     * of the hubs that hubFlag names, newest first (listOrder "01") or by title ("02"), rows startNum..endNum.
     */
    @SuppressWarnings("unchecked")
    static Object wishlist(Request request) {
        Object shop = shopOf(request);
        if (((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        if (request.get("userId") == null || request.get("startNum") == null || request.get("endNum") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        JSONObject member = memberBy("userId", request.get("userId"));
        int start;
        int end;
        int hubType;
        try {
            start = Integer.parseInt(request.get("startNum"));
            end = Integer.parseInt(request.get("endNum"));
            hubType = request.get("hubType") == null ? 0 : Integer.parseInt(request.get("hubType"));
        } catch (NumberFormatException e) {
            return result(INVALID_PARAMETER);
        }
        if (member == null) {
            return result(INVALID_PARAMETER);
        }
        String hubFlag = request.get("hubFlag");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject wish : list(member, "wishItems")) {
            int type = ((Number) wish.get("hubType")).intValue();
            if ((hubType == 0 || hubType == type)
                    && (hubFlag == null || (hubFlag.length() == 5 && hubFlag.charAt(5 - type) == '1'))) {
                found.add(wish);
            }
        }
        if ("02".equals(request.get("listOrder"))) {
            found.sort((a, b) -> text(a, "productTitle").compareToIgnoreCase(text(b, "productTitle")));
        } else {
            found.sort((a, b) -> text(b, "wishListUpdDate").compareTo(text(a, "wishListUpdDate")));
        }
        start = Math.max(start, 1);
        end = Math.min(end, found.size());
        JSONArray rows = new JSONArray();
        for (int row = start; row <= end; row++) {
            JSONObject wish = new JSONObject(found.get(row - 1));
            wish.put("thumbnailImageUrl", IMAGE_BASE + wish.remove("image"));
            if (wish.containsKey("ratingImage")) {
                wish.put("ratingImageUrl", IMAGE_BASE + wish.remove("ratingImage"));
            }
            rows.add(wish);
        }
        JSONObject answer = result(OK);
        answer.put("totalCount", found.size());
        answer.put("startNum", start);
        answer.put("endNum", end);
        answer.put("list", rows);
        return answer;
    }

    /** member/notices/<id>: one notice with its message. */
    @SuppressWarnings("unchecked")
    static Object notice(Request request) {
        Object shop = shopOf(request);
        if (((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        String id = request.path.substring("member/notices/".length());
        for (JSONObject notice : list(sData, "notices")) {
            if (id.equals(text(notice, "noticeId"))) {
                JSONObject answer = result(OK);
                answer.put("notice", notice);
                return answer;
            }
        }
        return result(INVALID_PARAMETER);
    }

    /** member/notices/imprint: the store's imprint text. */
    @SuppressWarnings("unchecked")
    static Object imprint(Request request) {
        Object shop = shopOf(request);
        if (((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        JSONObject information = new JSONObject();
        information.put("informationContent", sData.get("imprint"));
        JSONObject answer = result(OK);
        answer.put("information", information);
        return answer;
    }

    // ---- purchase history ----

    /** The purchases of the member that the request's userId names, or null. */
    static List<JSONObject> purchasesOf(Request request) {
        JSONObject member = request.get("accessKey") == null ? null : memberBy("userId", request.get("userId"));
        return member == null ? null : list(member, "purchases");
    }

    /** Rows startNum..endNum (all without them) of the found items, in the list answer's shape. */
    @SuppressWarnings("unchecked")
    static Object page(Request request, List<JSONObject> found, int hiddenItemCount) {
        int start = 1;
        int end = found.size();
        try {
            if (request.get("startNum") != null) {
                start = Math.max(Integer.parseInt(request.get("startNum")), 1);
                end = Math.min(Integer.parseInt(request.get("endNum")), found.size());
            }
        } catch (NumberFormatException e) {
            return result(INVALID_PARAMETER);
        }
        JSONArray rows = new JSONArray();
        for (int row = start; row <= end; row++) {
            JSONObject item = new JSONObject(found.get(row - 1));
            item.remove("items");
            item.remove("hidden");
            rows.add(item);
        }
        JSONObject answer = result(OK);
        answer.put("totalCount", found.size());
        answer.put("startNum", start);
        answer.put("endNum", end);
        answer.put("hiddenItemCount", hiddenItemCount);
        answer.put("list", rows);
        return answer;
    }

    /**
     * member/purchases: the member's shown purchases of the hubType asked for ("00" all), newest first
     * (listOrder 01) or by title (02), rows startNum..endNum, with the number of hidden ones.
     */
    static Object purchases(Request request) {
        List<JSONObject> purchases = purchasesOf(request);
        if (purchases == null || request.get("hubType") == null || request.get("startNum") == null
                || request.get("endNum") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        int hubType;
        try {
            hubType = Integer.parseInt(request.get("hubType"));
        } catch (NumberFormatException e) {
            return result(INVALID_PARAMETER);
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        int hidden = 0;
        synchronized (purchases) {
            for (JSONObject purchase : purchases) {
                if (hubType == 0 || hubType == ((Number) purchase.get("hubType")).intValue()) {
                    if (Boolean.TRUE.equals(purchase.get("hidden"))) {
                        hidden++;
                    } else {
                        found.add(purchase);
                    }
                }
            }
        }
        if ("02".equals(request.get("listOrder"))) {
            found.sort((a, b) -> text(a, "productTitle").compareToIgnoreCase(text(b, "productTitle")));
        } else {
            found.sort((a, b) -> text(b, "purchaseDate").compareTo(text(a, "purchaseDate")));
        }
        return page(request, found, hidden);
    }

    /** member/purchases/hide (POST): hides the member's order line orderHId/orderSeq. */
    @SuppressWarnings("unchecked")
    static Object hidePurchase(Request request) {
        List<JSONObject> purchases = purchasesOf(request);
        if (purchases == null || request.get("orderHId") == null || request.get("orderSeq") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        synchronized (purchases) {
            for (JSONObject purchase : purchases) {
                if (request.get("orderHId").equals(text(purchase, "orderHId"))
                        && request.get("orderSeq").equals(text(purchase, "orderSeq"))) {
                    purchase.put("hidden", true);
                    return result(OK);
                }
            }
        }
        return result(INVALID_PARAMETER);
    }

    /** member/purchases/show (POST): shows all the member's hidden purchases again. */
    static Object showPurchases(Request request) {
        List<JSONObject> purchases = purchasesOf(request);
        if (purchases == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        synchronized (purchases) {
            for (JSONObject purchase : purchases) {
                purchase.remove("hidden");
            }
        }
        return result(OK);
    }

    /**
     * The package lists (bundle, series, issues, episode, a subscription's products): the items of the
     * member's purchase that the key (and seqKey) name, rows startNum..endNum; each item has its
     * package's hubType and purchaseDate unless it has its own.
     */
    @SuppressWarnings("unchecked")
    static Object packageItems(Request request, String key, String seqKey) {
        List<JSONObject> purchases = purchasesOf(request);
        String value = request.get(key);
        if ("hubProductId".equals(key)) {
            value = request.path.matches("member/purchases/[^/]+/products")
                    ? request.path.split("/")[2] : null;
        }
        if (purchases == null || value == null || (seqKey != null && request.get(seqKey) == null)) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        for (JSONObject purchase : purchases) {
            if (value.equals(text(purchase, key)) && (seqKey == null || request.get(seqKey).equals(text(purchase, seqKey)))) {
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject each : list(purchase, "items")) {
                    JSONObject item = new JSONObject(each);
                    if (!item.containsKey("hubType")) {
                        item.put("hubType", purchase.get("hubType"));
                    }
                    if (!item.containsKey("purchaseDate")) {
                        item.put("purchaseDate", purchase.get("purchaseDate"));
                    }
                    found.add(item);
                }
                return page(request, found, 0);
            }
        }
        return result(INVALID_PARAMETER);
    }

    // ---- search ----

    /**
     * The products of the hubs that hubFlag names (one digit per hub: games first, music last; no flag
     * names every hub): cover items, then the hub's other products, each with its search product type
     * (1 music, 2 movie, 3 TV, 4 book, 5 learning, 6 game) and the ids the display gives them.
     */
    @SuppressWarnings("unchecked")
    static List<JSONObject> products(String hubFlag) {
        List<JSONObject> products = new ArrayList<JSONObject>();
        for (JSONObject hub : list(sData, "hubs")) {
            int hubType = ((Number) hub.get("hubType")).intValue();
            if (hubFlag != null && (hubFlag.length() != 5 || hubFlag.charAt(5 - hubType) != '1')) {
                continue;
            }
            List<JSONObject> sources = new ArrayList<JSONObject>(list((JSONObject) hub.get("cover"), "items"));
            sources.addAll(list(hub, "products"));
            int n = 0;
            for (JSONObject source : sources) {
                String productId = source.containsKey("hubProductId") ? text(source, "hubProductId") : hubType + "-" + (++n);
                Object productType = source.containsKey("searchProductType") ? source.get("searchProductType") : hub.get("searchProductType");
                JSONObject product = new JSONObject();
                product.put("productType", productType);
                product.put("hubProductId", productId);
                product.put("thumbnailImageUrl", IMAGE_BASE + source.get("image"));
                product.put("productTitle", source.get("productTitle"));
                product.put("subInfo", text(source, "productSubTitle1"));
                product.put("contentType", String.valueOf(productType));
                product.put("productPrice", source.containsKey("productPrice") ? source.get("productPrice") : "0");
                for (String key : new String[] {"discountedPrice", "rentProductPrice", "rentDiscountedPrice", "appId",
                        "albumId", "songId", "artistId"}) {
                    if (source.get(key) != null) {
                        product.put(key, source.get(key));
                    }
                }
                products.add(product);
            }
        }
        return products;
    }

    static boolean matches(JSONObject product, String keyword) {
        return text(product, "productTitle").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** product/autoComplete: the titles that hold the keyword, in store order, each once. */
    @SuppressWarnings("unchecked")
    static Object autoComplete(Request request) {
        Object shop = shopOf(request);
        if (!(shop instanceof JSONObject) || ((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        if (request.get("keyword") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        JSONArray titles = new JSONArray();
        for (JSONObject product : products(request.get("hubFlag"))) {
            if (matches(product, request.get("keyword")) && !titles.contains(product.get("productTitle"))) {
                titles.add(product.get("productTitle"));
            }
        }
        JSONObject answer = result(OK);
        answer.put("totalCount", titles.size());
        answer.put("startNum", titles.isEmpty() ? 0 : 1);
        answer.put("endNum", titles.size());
        answer.put("list", titles);
        return answer;
    }

    /**
     * product/searches: per product type of the hubs searched, the number of products that hold the
     * keyword and the first listCount of them.
     */
    @SuppressWarnings("unchecked")
    static Object searches(Request request) {
        Object shop = shopOf(request);
        if (!(shop instanceof JSONObject) || ((JSONObject) shop).containsKey("resultCode")) {
            return shop;
        }
        if (request.get("keyword") == null || request.get("listCount") == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        int listCount;
        try {
            listCount = Integer.parseInt(request.get("listCount"));
        } catch (NumberFormatException e) {
            return result(INVALID_PARAMETER);
        }
        List<JSONObject> products = products(request.get("hubFlag"));
        JSONArray hubs = new JSONArray();
        for (int type = 1; type <= 6; type++) {
            JSONArray found = new JSONArray();
            int total = 0;
            boolean searched = false;
            for (JSONObject product : products) {
                if (((Number) product.get("productType")).intValue() != type) {
                    continue;
                }
                searched = true;
                if (matches(product, request.get("keyword")) && total++ < listCount) {
                    JSONObject item = new JSONObject(product);
                    item.put("clickLog", "keyword=" + request.get("keyword") + "&hubProductId=" + product.get("hubProductId"));
                    found.add(item);
                }
            }
            if (searched) {
                JSONObject hub = new JSONObject();
                hub.put("productType", type);
                hub.put("hubTotalCount", String.valueOf(total));
                hub.put("productList", found);
                hubs.add(hub);
            }
        }
        JSONObject answer = result(OK);
        answer.put("list", hubs);
        return answer;
    }

    // ---- the app store's XML protocol (ods.as) ----

    /** ods.as: countrySearchEx (2300), updateCheck (2346) or downloadEx2 (2311), by the request's id. */
    static Object appStore(Request request) {
        if (!request.protocol) {
            return protocolAnswer(request, PROTOCOL_NO_SUCH_REQUEST, null);
        }
        switch (attribute(request, "request.id")) {
            case "2300":
                return countrySearch(request);
            case "2346":
                return updateCheck(request);
            case "2311":
                return download(request);
            default:
                return protocolAnswer(request, PROTOCOL_NO_SUCH_REQUEST, null);
        }
    }

    /** A protocol request's attribute or param, "" where it is missing. */
    static String attribute(Request request, String key) {
        String value = request.params.get(key);
        return value == null ? "" : value;
    }

    /**
     * countrySearchEx: the country URL of the country that latestCountryCode (an MCC) or the CSC
     * names, else of the default country, as routing does; a country without one is not served.
     */
    static String countrySearch(Request request) {
        JSONObject country = countryFor(null, request.get("latestCountryCode"), request.get("csc"));
        if (country.get("appsCountryUrl") == null) {
            return protocolAnswer(request, SERVICE_NOT_READY_FOR_THIS_COUNTRY, null);
        }
        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("countryURL", country.get("appsCountryUrl"));
        values.put("countryCode", country.get("countryCode"));
        lists.add(values);
        return protocolAnswer(request, OK, lists);
    }

    /**
     * updateCheck: for each package of applist ("name@version@0" joined by "||") that the store
     * has, its version there, whether it is newer than the one sent (upgrade 1) and its size.
     */
    static String updateCheck(Request request) {
        if (request.get("applist") == null) {
            return protocolAnswer(request, PROTOCOL_MANDATORY_PARAMETER_NOT_FOUND, null);
        }
        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
        for (String app : request.get("applist").split("\\|\\|")) {
            String[] parts = app.split("@");
            JSONObject offered = appOf(parts[0]);
            if (offered == null) {
                continue;
            }
            Map<String, Object> values = new LinkedHashMap<String, Object>();
            values.put("GUID", parts[0]);
            values.put("upgrade", compareVersions(text(offered, "version"), parts.length > 1 ? parts[1] : "0") > 0 ? 1 : 0);
            values.put("version", offered.get("version"));
            values.put("contentSize", contentSize(parts[0]));
            lists.add(values);
        }
        return protocolAnswer(request, OK, lists);
    }

    /** downloadEx2: where the package that GUID names is downloaded. */
    static String download(Request request) {
        if (request.get("GUID") == null) {
            return protocolAnswer(request, PROTOCOL_MANDATORY_PARAMETER_NOT_FOUND, null);
        }
        if (appOf(request.get("GUID")) == null) {
            return protocolAnswer(request, PROTOCOL_NO_SUCH_PACKAGE, null);
        }
        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("GUID", request.get("GUID"));
        values.put("downLoadURI", DOWNLOAD_BASE + request.get("GUID") + ".apk");
        values.put("contentSize", contentSize(request.get("GUID")));
        lists.add(values);
        return protocolAnswer(request, OK, lists);
    }

    /** The package that the store offers under this name, or null. */
    static JSONObject appOf(String packageName) {
        for (JSONObject app : list(sData, "apps")) {
            if (text(app, "packageName").equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    /** The file that a package the store offers is downloaded from (the stand-in hub app packages). */
    static File packageFile(String packageName) {
        JSONObject app = appOf(packageName);
        File file = app == null ? null : new File(System.getProperty("stubs.dir") + "/target/hubapps", text(app, "file"));
        return file != null && file.isFile() ? file : null;
    }

    static long contentSize(String packageName) {
        File file = packageFile(packageName);
        return file == null ? 0 : file.length();
    }

    /** Compares dotted versions part by part as numbers ("1.10" is above "1.9"; a missing part is 0). */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length && left[i].matches("\\d+") ? Long.parseLong(left[i]) : 0;
            long r = i < right.length && right[i].matches("\\d+") ? Long.parseLong(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    /** The protocol's answer: the request's device attributes, the response with its lists, errorInfo. */
    static String protocolAnswer(Request request, int errorCode, List<Map<String, Object>> lists) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<SamsungProtocol");
        for (String key : new String[] {"networkType", "lang", "openApiVersion", "deviceModel", "mcc", "mnc", "csc", "odcVersion", "version"}) {
            xml.append(' ').append(key).append("=\"").append(escape(attribute(request, key))).append('"');
        }
        xml.append(">\n<response id=\"").append(escape(attribute(request, "request.id")))
                .append("\" name=\"").append(escape(attribute(request, "request.name")))
                .append("\" returnCode=\"").append(errorCode)
                .append("\" totalCount=\"").append(lists == null ? 0 : lists.size()).append("\">\n");
        if (lists != null) {
            for (Map<String, Object> values : lists) {
                xml.append("<list>\n");
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    xml.append("<value name=\"").append(value.getKey()).append("\">")
                            .append(escape(String.valueOf(value.getValue()))).append("</value>\n");
                }
                xml.append("</list>\n");
            }
        }
        xml.append("</response>\n<errorInfo>\n<errorString errorCode=\"").append(errorCode).append("\">")
                .append(errorCode == OK ? "" : "Error " + errorCode).append("</errorString>\n</errorInfo>\n</SamsungProtocol>\n");
        return xml.toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- vouchers (gift cards and coupons) ----

    /** The voucher API's result codes. */
    static final int INVALID_USER_ID = 3013;
    static final int VOUCHER_NOT_EXIST = 7001;
    static final int VOUCHER_EXPIRED = 7002;
    static final int VOUCHER_INVALID_CODE = 7003;
    static final int VOUCHER_ALREADY_REGISTERED = 7004;
    static final int VOUCHER_ALREADY_USED = 7006;
    static final int VOUCHER_NOT_IN_COUNTRY = 7007;

    /**
     * member/vouchers (POST): registers the code to the member. A code is 16 letters or digits; it must
     * be in the data's "vouchers", unexpired, of the shop sent (where the voucher names one) and not yet
     * registered: once registered it stays so (7004 to its member, 7006 to another).
     */
    @SuppressWarnings("unchecked")
    static Object vouchers(Request request) {
        String code = request.get("voucherCode");
        if (request.get("accessKey") == null || request.get("userId") == null || code == null) {
            return result(MANDATORY_PARAMETER_NOT_FOUND);
        }
        if (memberBy("userId", request.get("userId")) == null) {
            return result(INVALID_USER_ID);
        }
        if (!code.matches("[A-Za-z0-9]{16}")) {
            return result(VOUCHER_INVALID_CODE);
        }
        for (JSONObject voucher : list(sData, "vouchers")) {
            if (!code.equalsIgnoreCase(text(voucher, "voucherCode"))) {
                continue;
            }
            synchronized (voucher) {
                if (text(voucher, "expiryDate").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
                    return result(VOUCHER_EXPIRED);
                }
                if (voucher.get("shopId") != null && !text(voucher, "shopId").equals(request.get("shopId"))) {
                    return result(VOUCHER_NOT_IN_COUNTRY);
                }
                if (voucher.get("registeredUserId") != null) {
                    return result(request.get("userId").equals(text(voucher, "registeredUserId"))
                            ? VOUCHER_ALREADY_REGISTERED : VOUCHER_ALREADY_USED);
                }
                voucher.put("registeredUserId", request.get("userId"));
                return result(OK);
            }
        }
        return result(VOUCHER_NOT_EXIST);
    }

    /**
     * The wallet's availability check for the device's module, country and model: the wallet is a
     * payment service, so its stand-in answers that it is not available here.
     */
    @SuppressWarnings("unchecked")
    static Object walletAvailable(Request request) {
        JSONObject answer = result(request.get("moduleId") == null ? MANDATORY_PARAMETER_NOT_FOUND : OK);
        answer.put("available", "N");
        return answer;
    }
}
