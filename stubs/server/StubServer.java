/*
 * Stand-in for the Supabase project and the api/v1 backend (and the app-update host), used for
 * local runs and tests. It is not those services: it honours the contract the app's gateways and
 * decoders define, with in-memory state, on 127.0.0.1 only.
 *
 * Start alone: stubs/server/run [port]   (or -Dstub.port=<port>; default 8787; 0 = any free port)
 *   optional: -Dstub.apk=<file> -Dstub.apk.versionCode=<n> -Dstub.apk.versionName=<name>
 *             -Dstub.apk.packageName=<package> (default com.cysarel.app)
 * From Java: StubServer.start(port), port(), baseUri(), stop(), pendingVerificationCode(email),
 *            publishAppUpdate(apkBytes, versionCode, versionName, packageName).
 *
 * One port serves both families, so both base URIs of the app point at baseUri():
 *   Supabase (every request needs a non-blank apikey header; the value is not checked):
 *     GET  /auth/v1/health
 *     GET  /auth/v1/authorize?provider=google|apple&redirect_to=..&state=..&code_challenge=..
 *          &code_challenge_method=S256[&login_hint=<account>]  -> 302 redirect_to?code=..&state=..
 *          (no apikey: a browser opens it; each provider account gets its own user UUID,
 *          the account is login_hint or account, else "default")
 *     POST /auth/v1/token?grant_type=pkce            {"auth_code","code_verifier"}
 *     POST /auth/v1/token?grant_type=refresh_token   {"refresh_token"} (rotates; reuse -> invalid_grant)
 *     POST /auth/v1/logout                           (Bearer; revokes all of the user's tokens)
 *     GET|POST /rest/v1/profiles, /rest/v1/health_profiles; GET /rest/v1/foods  (Bearer)
 *     POST /rest/v1/rpc/<function>                   (Bearer; see SyncStore.java)
 *     POST /storage/v1/object/<bucket>/<path>        (Bearer; buckets food_images, avatars)
 *     GET|HEAD /storage/v1/object/authenticated/<bucket>/<path>  (Bearer)
 *     GET|HEAD /storage/v1/object/public/<bucket>/<path>         (no headers needed)
 *   Own backend (Bearer only): GET /api/ping (no auth) and /api/v1/... (see Backend.java).
 *   App update (no auth):
 *     GET /app-update/<channel>/manifest.json  (any channel name, e.g. stable or dev; 404 until
 *                                               an APK is published)
 *     GET /app-update/<packageName>-<versionCode>.apk
 *
 * The account is unpaid: the access snapshot answers tier "free" with a daily quota.
 */
package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Imitates the auth, rest, storage and rpc parts of a Supabase project, the app's own backend and
 * an update host on one loopback HttpServer. For each exchange it reads the body, routes the
 * request under a single lock against in-memory maps, and turns a thrown Fail into a JSON error.
 * Nothing survives stop.
 */
public final class StubServer {
    static final long ACCESS_TOKEN_SECONDS = 3600;
    private static final long AUTH_CODE_SECONDS = 300;
    private static final int MAX_BODY_BYTES = 32 * 1024 * 1024;
    private static final Map<String, Integer> BUCKET_LIMITS =
        Map.of("food_images", 10 * 1024 * 1024, "avatars", 1024 * 1024);
    private static final Set<String> PROFILE_COLUMNS =
        Set.of("id", "username", "avatar_url", "created_at", "updated_at");
    private static final Set<String> HEALTH_COLUMNS = Set.of("id", "created_at", "updated_at",
        "gender", "date_of_birth", "age", "height", "weight", "target_weight", "goal",
        "activity_level", "bmr", "tdee", "daily_calorie_goal");
    private static final Set<String> DEVICE_EVENTS =
        Set.of("login", "foreground", "logout", "push_token_update");
    private static final DateTimeFormatter TIMESTAMP =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    final Object lock = new Object();
    final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;
    private final SyncStore sync = new SyncStore();
    private final Backend backend = new Backend(this);

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, String[]> authCodes = new HashMap<>();
    private final Map<String, Object[]> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> profiles = new HashMap<>();
    private final Map<String, Map<String, Object>> healthProfiles = new HashMap<>();
    private final Map<String, Map<String, Object>> devices = new HashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();
    private Release release;

    private record StoredObject(byte[] bytes, String contentType, String owner) {
    }

    private record Release(byte[] apk, String fileName, long versionCode, String versionName,
                           String packageName, String sha256) {
    }

    /** A parsed request; the body is read before any state is touched. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;

        Req(String method, String path, Map<String, String> query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        Map<String, Object> jsonObject() {
            try {
                if (Json.parse(new String(body, StandardCharsets.UTF_8)) instanceof Map<?, ?> map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> object = (Map<String, Object>) map;
                    return object;
                }
            } catch (IllegalArgumentException ignored) {
                // Reported below like any other body that is not one JSON object.
            }
            throw new Fail(400, Json.obj("code", "PGRST102", "message", "Body must be a JSON object"));
        }
    }

    /** A finished answer: status, content type, body bytes and extra headers. */
    record Res(int status, String contentType, byte[] body, Map<String, String> headers) {
    }

    /** Thrown by handlers to answer with an error status and a JSON body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(String.valueOf(status), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUri() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The code last issued for a linked-email verification of this address, or null. */
    public String pendingVerificationCode(String email) {
        synchronized (lock) {
            return backend.pendingCode(email);
        }
    }

    /** Sets the release the manifest endpoints serve; the sha256 is computed from the bytes. */
    public void publishAppUpdate(byte[] apkBytes, int versionCode, String versionName, String packageName) {
        if (apkBytes == null || apkBytes.length == 0 || versionCode <= 0
            || isBlank(versionName) || isBlank(packageName)) {
            throw new IllegalArgumentException("APK bytes, a positive versionCode, versionName and packageName are required");
        }
        byte[] copy = apkBytes.clone();
        synchronized (lock) {
            release = new Release(copy, packageName + "-" + versionCode + ".apk", versionCode,
                versionName, packageName, HexFormat.of().formatHex(sha256(copy)));
        }
    }

    public static void main(String[] args) throws Exception {
        String portText = System.getProperty("stub.port", args.length > 0 ? args[0] : "8787");
        StubServer server = start(Integer.parseInt(portText.trim()));
        String apk = System.getProperty("stub.apk");
        if (!isBlank(apk)) {
            int versionCode = Integer.parseInt(System.getProperty("stub.apk.versionCode", "1"));
            server.publishAppUpdate(Files.readAllBytes(Path.of(apk)), versionCode,
                System.getProperty("stub.apk.versionName", String.valueOf(versionCode)),
                System.getProperty("stub.apk.packageName", "com.cysarel.app"));
            System.err.println("App update manifest: " + server.baseUri() + "/app-update/stable/manifest.json");
        }
        System.out.println(server.baseUri());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------------------------------
    // HTTP plumbing

    private void handle(HttpExchange exchange) {
        Res res;
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        try {
            Req req = read(exchange);
            synchronized (lock) {
                // Unlike the real services, every request is routed while this one lock is held,
                // so no two handlers run at once and they can use the plain HashMaps directly.
                res = route(req);
            }
        } catch (Fail fail) {
            res = json(fail.status, fail.body);
        } catch (RuntimeException | IOException e) {
            res = json(500, Json.obj("message", "Stand-in server error: " + e));
        }
        try (exchange) {
            Headers headers = exchange.getResponseHeaders();
            if (res.contentType() != null) {
                headers.set("Content-Type", res.contentType());
            }
            res.headers().forEach(headers::set);
            byte[] body = res.body();
            boolean empty = head || body.length == 0 || res.status() == 204 || res.status() == 304;
            exchange.sendResponseHeaders(res.status(), empty ? -1 : body.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (IOException ignored) {
            // The client went away; nothing is left to do for this exchange.
        }
    }

    private static Req read(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readNBytes(MAX_BODY_BYTES + 1);
        }
        if (body.length > MAX_BODY_BYTES) {
            throw new Fail(413, Json.obj("message", "Payload too large"));
        }
        return new Req(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
            query(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(), body);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private Res route(Req req) {
        String path = req.path;
        if (path.startsWith("/auth/v1/")) {
            return auth(req, path.substring("/auth/v1/".length()));
        }
        if (path.startsWith("/rest/v1/rpc/")) {
            requireMethod(req, "POST");
            String user = requireSupabaseUser(req);
            String function = path.substring("/rest/v1/rpc/".length());
            if (function.equals("record_user_device_activity")) {
                return recordDevice(user, req.jsonObject());
            }
            return json(200, sync.call(user, function, req.jsonObject()));
        }
        if (path.startsWith("/rest/v1/")) {
            return table(req, path.substring("/rest/v1/".length()));
        }
        if (path.startsWith("/storage/v1/object/")) {
            return storage(req, path.substring("/storage/v1/object/".length()));
        }
        if (path.equals("/api/ping") || path.startsWith("/api/v1/")) {
            return backend.handle(req, path);
        }
        if (path.startsWith("/app-update/")) {
            return appUpdate(req, path.substring("/app-update/".length()));
        }
        throw new Fail(404, Json.obj("message", "No stand-in route for " + req.method + " " + path));
    }

    static Res json(int status, Object body) {
        return new Res(status, "application/json; charset=utf-8",
            Json.write(body).getBytes(StandardCharsets.UTF_8), Map.of());
    }

    static Res empty(int status) {
        return new Res(status, null, new byte[0], Map.of());
    }

    static void requireMethod(Req req, String... methods) {
        if (!Arrays.asList(methods).contains(req.method)) {
            throw new Fail(405, Json.obj("message", "Method " + req.method + " is not allowed here"));
        }
    }

    static Fail postgrestError(int status, String code, String message) {
        return new Fail(status, Json.obj("code", code, "details", null, "hint", null, "message", message));
    }

    // ---------------------------------------------------------------------------------------
    // Tokens and users

    private static void requireApiKey(Req req) {
        if (isBlank(req.header("apikey"))) {
            throw new Fail(401, Json.obj("message", "No API key found in request",
                "hint", "No `apikey` request header or url param was found."));
        }
    }

    /** The user of a valid, unexpired bearer access token; 401 otherwise. */
    String requireUser(Req req) {
        String header = req.header("Authorization");
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)
            ? header.substring(7).trim() : "";
        Object[] session = accessTokens.get(token);
        if (session != null && Instant.now().isAfter((Instant) session[1])) {
            accessTokens.remove(token);
            session = null;
        }
        if (session == null) {
            throw new Fail(401, Json.obj("code", "PGRST301", "error", "invalid_token",
                "message", token.isEmpty() ? "Missing bearer token" : "JWT expired or invalid"));
        }
        return (String) session[0];
    }

    private String requireSupabaseUser(Req req) {
        requireApiKey(req);
        return requireUser(req);
    }

    /** Revokes every access and refresh token of the user. */
    private void revokeTokens(String user) {
        accessTokens.values().removeIf(session -> session[0].equals(user));
        refreshTokens.values().removeIf(user::equals);
    }

    /** Account deletion: drops the user's tokens, rows, objects and provider account link. */
    void deleteUser(String user) {
        revokeTokens(user);
        users.remove(user);
        accounts.values().removeIf(user::equals);
        authCodes.values().removeIf(code -> code[0].equals(user));
        profiles.remove(user);
        healthProfiles.remove(user);
        devices.keySet().removeIf(key -> key.startsWith(user + "/"));
        objects.values().removeIf(object -> object.owner().equals(user));
        sync.deleteUser(user);
        backend.deleteUser(user);
    }

    private Res auth(Req req, String route) {
        switch (route) {
            case "health" -> {
                requireMethod(req, "GET");
                requireApiKey(req);
                return json(200, Json.obj("name", "GoTrue", "version", "stand-in",
                    "description", "Stand-in auth service for local runs and tests"));
            }
            case "authorize" -> {
                requireMethod(req, "GET");
                return authorize(req.query);
            }
            case "token" -> {
                requireMethod(req, "POST");
                requireApiKey(req);
                return token(req.query.getOrDefault("grant_type", ""), req.jsonObject());
            }
            case "logout" -> {
                requireMethod(req, "POST");
                revokeTokens(requireSupabaseUser(req));
                return empty(204);
            }
            default -> throw new Fail(404, Json.obj("message", "Unknown auth route " + route));
        }
    }

    private Res authorize(Map<String, String> query) {
        String provider = query.getOrDefault("provider", "");
        String redirect = query.get("redirect_to");
        String challenge = query.get("code_challenge");
        if (!provider.equals("google") && !provider.equals("apple")) {
            throw authError(400, "validation_failed", "Unsupported provider: " + provider);
        }
        if (isBlank(redirect)) {
            throw authError(400, "validation_failed", "redirect_to is required");
        }
        if (isBlank(challenge) || !"s256".equalsIgnoreCase(query.get("code_challenge_method"))) {
            throw authError(400, "validation_failed", "A code_challenge with method S256 is required");
        }
        String account = firstNonBlank(query.get("login_hint"), query.get("account"), "default").trim();
        String user = accounts.computeIfAbsent(provider + ":" + account, key -> {
            String id = UUID.randomUUID().toString();
            // The user record holds only id, aud, role, email, app_metadata and created_at, fewer
            // fields than a GoTrue user has. email stays null unless the account string contains
            // an at sign.
            users.put(id, Json.obj("id", id, "aud", "authenticated", "role", "authenticated",
                "email", account.contains("@") ? account : null,
                "app_metadata", Json.obj("provider", provider, "providers", List.of(provider)),
                "created_at", timestamp(Instant.now())));
            return id;
        });
        String code = UUID.randomUUID().toString();
        authCodes.put(code, new String[] {user, challenge,
            String.valueOf(Instant.now().plusSeconds(AUTH_CODE_SECONDS).toEpochMilli())});
        String state = query.get("state");
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + encode(code)
            + (state == null ? "" : "&state=" + encode(state));
        // The redirect back carries the code straight away and no provider sign-in page is shown,
        // whereas GoTrue first sends the browser to Google or Apple.
        return new Res(302, null, new byte[0], Map.of("Location", location));
    }

    private Res token(String grantType, Map<String, Object> body) {
        String user;
        if (grantType.equals("pkce")) {
            String[] code = authCodes.remove(stringOrEmpty(body.get("auth_code")));
            String verifier = stringOrEmpty(body.get("code_verifier"));
            if (code == null || Instant.now().toEpochMilli() > Long.parseLong(code[2])) {
                throw authError(400, "invalid_grant", "invalid flow state, no valid flow state found");
            }
            if (!verifier.matches("[A-Za-z0-9._~-]{43,128}") || !code[1].equals(
                Base64.getUrlEncoder().withoutPadding().encodeToString(sha256(verifier.getBytes(StandardCharsets.US_ASCII))))) {
                throw authError(400, "invalid_grant", "code challenge does not match previously saved code verifier");
            }
            user = code[0];
        } else if (grantType.equals("refresh_token")) {
            // A refresh token is removed on its first use and has no reuse window, so a second use
            // of the same token fails at once, unlike GoTrue's configurable reuse interval.
            user = refreshTokens.remove(stringOrEmpty(body.get("refresh_token")));
            if (user == null) {
                throw authError(400, "invalid_grant", "Invalid Refresh Token: Refresh Token Not Found");
            }
        } else {
            throw authError(400, "unsupported_grant_type", "Unsupported grant_type: " + grantType);
        }
        if (!users.containsKey(user)) {
            throw authError(400, "invalid_grant", "User not found");
        }
        // Access and refresh tokens are random base64url strings looked up in memory, not the
        // signed JWTs GoTrue issues, so no claims can be decoded from them. Expiry is the stored
        // instant that requireUser checks.
        String access = randomToken(32);
        String refresh = randomToken(24);
        Instant expires = Instant.now().plusSeconds(ACCESS_TOKEN_SECONDS);
        accessTokens.put(access, new Object[] {user, expires});
        refreshTokens.put(refresh, user);
        return json(200, Json.obj("access_token", access, "token_type", "bearer",
            "expires_in", ACCESS_TOKEN_SECONDS, "expires_at", expires.getEpochSecond(),
            "refresh_token", refresh, "user", users.get(user)));
    }

    private static Fail authError(int status, String error, String description) {
        return new Fail(status, Json.obj("error", error, "error_description", description));
    }

    // ---------------------------------------------------------------------------------------
    // rest/v1 tables

    private Res table(Req req, String name) {
        String user = requireSupabaseUser(req);
        Map<String, Map<String, Object>> rows;
        Set<String> columns;
        switch (name) {
            case "profiles" -> {
                rows = profiles;
                columns = PROFILE_COLUMNS;
            }
            case "health_profiles" -> {
                rows = healthProfiles;
                columns = HEALTH_COLUMNS;
            }
            case "foods" -> {
                requireMethod(req, "GET");
                return json(200, select(sync.foodRows(user), req.query));
            }
            default -> throw postgrestError(404, "42P01", "relation \"public." + name + "\" does not exist");
        }
        requireMethod(req, "GET", "POST");
        if (req.method.equals("GET")) {
            Map<String, Object> own = rows.get(user);
            return json(200, select(own == null ? List.of() : List.of(own), req.query));
        }
        String prefer = String.valueOf(req.header("Prefer"));
        Object parsed;
        try {
            parsed = Json.parse(new String(req.body, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw postgrestError(400, "PGRST102", "Body is not valid JSON");
        }
        List<?> items = parsed instanceof List<?> list ? list : List.of(parsed == null ? "" : parsed);
        List<Map<String, Object>> written = new ArrayList<>();
        for (Object item : items) {
            if (!(item instanceof Map<?, ?> raw)) {
                throw postgrestError(400, "PGRST102", "Each row must be a JSON object");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            raw.forEach((key, value) -> row.put(String.valueOf(key), value));
            for (String key : row.keySet()) {
                if (!columns.contains(key)) {
                    throw postgrestError(400, "PGRST204",
                        "Could not find the '" + key + "' column of '" + name + "' in the schema cache");
                }
            }
            // Row-level security is fixed here as a row id equal to the caller, whereas PostgREST
            // applies whatever policies the project defines.
            if (!user.equals(row.get("id"))) {
                throw postgrestError(403, "42501", "new row violates row-level security policy for table \"" + name + "\"");
            }
            for (String key : List.of("created_at", "updated_at")) {
                if (row.get(key) != null) {
                    row.put(key, normalizeTimestamp(row.get(key), key));
                }
            }
            // Conflicts are judged only on the single row stored under the caller's id, and an
            // on_conflict query parameter has no effect here.
            Map<String, Object> existing = rows.get(user);
            if (existing != null && !prefer.contains("resolution=merge-duplicates")) {
                if (prefer.contains("resolution=ignore-duplicates")) {
                    continue;
                }
                throw postgrestError(409, "23505", "duplicate key value violates unique constraint \"" + name + "_pkey\"");
            }
            if (existing == null) {
                existing = new LinkedHashMap<>();
                for (String column : columns.stream().sorted().toList()) {
                    existing.put(column, null);
                }
                existing.put("created_at", timestamp(Instant.now()));
                rows.put(user, existing);
            }
            existing.putAll(row);
            if (row.get("updated_at") == null) {
                existing.put("updated_at", timestamp(Instant.now()));
            }
            written.add(existing);
        }
        return prefer.contains("return=representation") ? json(201, written) : empty(201);
    }

    /** PostgREST-style filtering (eq., neq., is.null, is.true/false), order, limit and select. */
    private static List<Map<String, Object>> select(List<Map<String, Object>> rows, Map<String, String> query) {
        // Only the eq., neq. and (not.)is. filters are understood, and PostgREST operators such as
        // gt., lt., in. or like. answer 400 PGRST100 here. eq. compares the value's string form,
        // so a stored Long 1 matches eq.1 but a Double 1.0 does not.
        List<Map<String, Object>> result = new ArrayList<>(rows);
        for (Map.Entry<String, String> filter : query.entrySet()) {
            String column = filter.getKey();
            String condition = filter.getValue();
            if (Set.of("select", "order", "limit", "offset", "on_conflict").contains(column)) {
                continue;
            }
            if (condition.startsWith("eq.") || condition.startsWith("neq.")) {
                boolean equal = condition.startsWith("eq.");
                String value = condition.substring(condition.indexOf('.') + 1);
                result.removeIf(row -> (row.get(column) != null
                    && String.valueOf(row.get(column)).equals(value)) != equal);
            } else if (condition.matches("(not\\.)?is\\.(null|true|false)")) {
                boolean negate = condition.startsWith("not.");
                String expected = condition.substring(condition.lastIndexOf('.') + 1);
                result.removeIf(row -> {
                    Object value = row.get(column);
                    boolean match = expected.equals("null") ? value == null
                        : Boolean.valueOf(expected.equals("true")).equals(value);
                    return match == negate;
                });
            } else {
                throw postgrestError(400, "PGRST100", "Unsupported filter " + column + "=" + condition);
            }
        }
        String order = query.get("order");
        if (order != null) {
            Comparator<Map<String, Object>> comparator = null;
            for (String term : order.split(",")) {
                String[] parts = term.trim().split("\\.");
                Comparator<Map<String, Object>> next = (a, b) -> compareValues(a.get(parts[0]), b.get(parts[0]));
                if (parts.length > 1 && parts[1].equals("desc")) {
                    next = next.reversed();
                }
                comparator = comparator == null ? next : comparator.thenComparing(next);
            }
            result.sort(comparator);
        }
        int offset = parseCount(query.get("offset"), 0);
        int limit = parseCount(query.get("limit"), Integer.MAX_VALUE);
        result = result.subList(Math.min(offset, result.size()), (int) Math.min(result.size(), (long) offset + limit));
        String select = query.getOrDefault("select", "*").trim();
        List<Map<String, Object>> projected = new ArrayList<>();
        for (Map<String, Object> row : result) {
            if (select.equals("*")) {
                projected.add(new LinkedHashMap<>(row));
                continue;
            }
            Map<String, Object> picked = new LinkedHashMap<>();
            for (String column : select.split(",")) {
                picked.put(column.trim(), row.get(column.trim()));
            }
            projected.add(picked);
        }
        return projected;
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        if (a instanceof Number x && b instanceof Number y) {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int parseCount(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            throw postgrestError(400, "PGRST100", "Invalid number " + value);
        }
    }

    private Res recordDevice(String user, Map<String, Object> body) {
        String install = stringOrEmpty(body.get("p_install_id"));
        String platform = stringOrEmpty(body.get("p_platform"));
        Object event = body.get("p_event_type");
        if (install.isBlank() || platform.isBlank() || !DEVICE_EVENTS.contains(event)) {
            throw postgrestError(400, "22023", "p_install_id, p_platform and a known p_event_type are required");
        }
        Map<String, Object> device = devices.computeIfAbsent(user + "/" + install,
            key -> Json.obj("first_seen_at", timestamp(Instant.now()), "event_count", 0L));
        for (String key : List.of("p_platform", "p_os_version", "p_app_version", "p_app_build",
            "p_device_model", "p_locale", "p_timezone")) {
            device.put(key.substring(2), body.get(key));
        }
        if (event.equals("push_token_update") || body.get("p_push_token") != null) {
            device.put("push_token", body.get("p_push_token"));
        }
        device.put("last_event_type", event);
        device.put("last_seen_at", timestamp(Instant.now()));
        device.put("event_count", (Long) device.get("event_count") + 1);
        return empty(204);
    }

    // ---------------------------------------------------------------------------------------
    // storage/v1

    private Res storage(Req req, String rest) {
        String visibility = rest.startsWith("public/") ? "public"
            : rest.startsWith("authenticated/") ? "authenticated" : null;
        String objectPath = visibility == null ? rest : rest.substring(visibility.length() + 1);
        int slash = objectPath.indexOf('/');
        String bucket = slash < 0 ? objectPath : objectPath.substring(0, slash);
        String key = slash < 0 ? "" : objectPath.substring(slash + 1);
        if (!BUCKET_LIMITS.containsKey(bucket)) {
            throw storageError(404, "Bucket not found", "Bucket not found");
        }
        if (key.isEmpty() || key.contains("//") || Arrays.asList(key.split("/")).contains("..")) {
            throw storageError(400, "InvalidKey", "Invalid object key");
        }
        if ("public".equals(visibility)) {
            requireMethod(req, "GET", "HEAD");
            return readObject(bucket + "/" + key);
        }
        String user = requireSupabaseUser(req);
        // Objects can be read through authenticated/ or written only when the key's first folder
        // equals the caller's user id, ignoring case. Real Supabase Storage decides this with the
        // project's policies on its objects table.
        if (!key.substring(0, Math.max(0, key.indexOf('/'))).equalsIgnoreCase(user)) {
            throw storageError(403, "Unauthorized", "new row violates row-level security policy");
        }
        if (visibility != null) {
            requireMethod(req, "GET", "HEAD");
            return readObject(bucket + "/" + key);
        }
        requireMethod(req, "POST", "PUT");
        boolean upsert = "true".equalsIgnoreCase(req.header("x-upsert")) || req.method.equals("PUT");
        if (objects.containsKey(bucket + "/" + key) && !upsert) {
            throw storageError(409, "Duplicate", "The resource already exists");
        }
        if (req.body.length == 0) {
            throw storageError(400, "InvalidRequest", "Empty upload");
        }
        // Size limits are fixed per bucket here, 10 MiB for food_images and 1 MiB for avatars,
        // instead of each bucket's configured file size limit.
        if (req.body.length > BUCKET_LIMITS.get(bucket)) {
            throw storageError(413, "Payload too large", "The object exceeded the maximum allowed size");
        }
        String type = firstNonBlank(req.header("Content-Type"), "application/octet-stream", null);
        objects.put(bucket + "/" + key, new StoredObject(req.body, type, user));
        return json(200, Json.obj("Key", bucket + "/" + key, "Id", UUID.randomUUID().toString()));
    }

    private Res readObject(String key) {
        StoredObject object = objects.get(key);
        if (object == null) {
            throw storageError(404, "not_found", "Object not found");
        }
        // Every read gets the stored content type and a fixed Cache-Control of max-age=3600,
        // whatever cache setting came with the upload.
        return new Res(200, object.contentType(), object.bytes(), Map.of("Cache-Control", "max-age=3600"));
    }

    private static Fail storageError(int status, String error, String message) {
        return new Fail(status, Json.obj("statusCode", String.valueOf(status), "error", error, "message", message));
    }

    // ---------------------------------------------------------------------------------------
    // App update

    private Res appUpdate(Req req, String rest) {
        requireMethod(req, "GET", "HEAD");
        Release current = release;
        if (current != null && rest.matches("[A-Za-z0-9_-]+/manifest\\.json")) {
            return json(200, Json.obj("packageName", current.packageName(),
                "versionCode", current.versionCode(), "versionName", current.versionName(),
                "apkUrl", baseUri() + "/app-update/" + current.fileName(), "sha256", current.sha256()));
        }
        if (current != null && rest.equals(current.fileName())) {
            return new Res(200, "application/vnd.android.package-archive", current.apk(), Map.of());
        }
        throw new Fail(404, Json.obj("message", current == null ? "No app update has been published" : "Not found"));
    }

    // ---------------------------------------------------------------------------------------
    // Small shared helpers

    static String timestamp(Instant instant) {
        // Timestamps are written in UTC with millisecond precision and a Z suffix, whereas
        // PostgREST returns timestamptz values with microseconds and a +00:00 offset.
        return TIMESTAMP.format(instant.truncatedTo(ChronoUnit.MILLIS));
    }

    /** Parses an ISO-8601 instant or offset date-time and writes it back in UTC with Z. */
    static String normalizeTimestamp(Object value, String field) {
        if (value instanceof String text) {
            try {
                return timestamp(Instant.parse(text));
            } catch (RuntimeException notInstant) {
                try {
                    return timestamp(OffsetDateTime.parse(text).toInstant());
                } catch (RuntimeException ignored) {
                    // Falls through to the error below.
                }
            }
        }
        throw postgrestError(400, "22007", "invalid input syntax for type timestamp with time zone: " + field);
    }

    static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomToken(int bytes) {
        byte[] buffer = new byte[bytes];
        random.nextBytes(buffer);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    static String stringOrEmpty(Object value) {
        return value instanceof String text ? text : "";
    }

    private static String firstNonBlank(String first, String second, String third) {
        return !isBlank(first) ? first : !isBlank(second) ? second : third;
    }
}
