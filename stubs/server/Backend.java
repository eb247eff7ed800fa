/*
 * Stand-in for the Supabase project and the api/v1 backend (and the app-update host), used for
 * local runs and tests. This file answers the own backend (Bearer token only):
 *
 *   GET  /api/ping                                   (no auth)
 *   GET  /api/v1/access/snapshot                     tier "free" (unpaid), capability food_analysis,
 *                                                    a daily food_analysis quota of 20 (UTC day)
 *   GET  /api/v1/profile/linked-emails               bound emails of the user
 *   POST /api/v1/profile/linked-emails/verification  {"email"} -> issues a random 6-digit code
 *                                                    (StubServer.pendingVerificationCode reads it)
 *   POST /api/v1/profile/linked-emails/confirm       {"email","code"} -> bound / already_bound /
 *                                                    invalid_or_expired / unavailable
 *   POST /api/v1/account-deletion/apple-authorization, POST .../request, GET .../status
 *                                                    (the first status read after a request
 *                                                    completes it, deletes the user's data and
 *                                                    revokes the user's tokens)
 *   POST /api/v1/food-analysis/analyze, .../reanalyze-edit, GET .../result?idempotency_key=
 *   POST /api/v1/ingredient-analysis/analyze, GET .../result?idempotency_key=
 *   POST /api/v1/recipe/name, GET /api/v1/recipe/name/result?idempotency_key=
 *
 * The four analyses are AI work that is not rebuilt here: each answers a plain, well-formed
 * result derived from the request (names from the edited text or ingredient list, weights from
 * total_weight or the image size, nutrition from a hash of the ingredient name), stored by
 * (user, idempotency key) so lookups and retries return the same answer, and each new result
 * uses up one unit of the daily quota.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Res;

final class Backend {
    static final int DAILY_ANALYSIS_LIMIT = 20;
    private static final long CODE_SECONDS = 600;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1");
    private static final byte[] CRLF = "\r\n".getBytes(StandardCharsets.ISO_8859_1);
    private static final byte[] HEADER_END = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

    private final StubServer server;
    private final Map<String, Map<String, Object>> results = new HashMap<>();
    private final Map<String, long[]> usage = new HashMap<>();
    private final Map<String, String[]> pendingCodes = new HashMap<>();
    private final Map<String, String> latestCodes = new HashMap<>();
    private final Map<String, String> boundEmails = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> deletions = new HashMap<>();
    private final Set<String> appleAuthorized = new HashSet<>();

    private record Part(String filename, String contentType, byte[] data) {
    }

    Backend(StubServer server) {
        this.server = server;
    }

    Res handle(Req req, String path) {
        if (path.equals("/api/ping")) {
            StubServer.requireMethod(req, "GET", "HEAD");
            return StubServer.json(200, Json.obj("status", "ok", "service", "stand-in backend"));
        }
        String user = server.requireUser(req);
        String route = path.substring("/api/v1/".length());
        String method = switch (route) {
            case "access/snapshot", "profile/linked-emails", "account-deletion/status",
                "food-analysis/result", "ingredient-analysis/result", "recipe/name/result" -> "GET";
            case "profile/linked-emails/verification", "profile/linked-emails/confirm",
                "account-deletion/apple-authorization", "account-deletion/request", "food-analysis/analyze",
                "food-analysis/reanalyze-edit", "ingredient-analysis/analyze", "recipe/name" -> "POST";
            default -> throw new Fail(404, Json.obj("message", "No stand-in route for " + path));
        };
        StubServer.requireMethod(req, method);
        return switch (route) {
            case "access/snapshot" -> StubServer.json(200, snapshot(user));
            case "profile/linked-emails" -> StubServer.json(200, Json.obj("availability", "available",
                "emails", boundEmails.entrySet().stream().filter(entry -> entry.getValue().equals(user))
                    .map(entry -> Json.obj("email", entry.getKey())).toList()));
            case "profile/linked-emails/verification" -> requestCode(user, req.jsonObject());
            case "profile/linked-emails/confirm" -> confirmCode(user, req.jsonObject());
            case "account-deletion/apple-authorization" -> appleAuthorization(user, req.jsonObject());
            case "account-deletion/request" -> requestDeletion(user, req.jsonObject());
            case "account-deletion/status" -> deletionStatus(user);
            case "food-analysis/analyze" -> foodAnalysis(user, req, false);
            case "food-analysis/reanalyze-edit" -> foodAnalysis(user, req, true);
            case "food-analysis/result" -> lookup("food", user, req);
            case "ingredient-analysis/analyze" -> ingredientAnalysis(user, req);
            case "ingredient-analysis/result" -> lookup("ingredient", user, req);
            case "recipe/name" -> recipeNaming(user, req);
            default -> lookup("recipe-name", user, req);
        };
    }

    void deleteUser(String user) {
        results.keySet().removeIf(key -> key.contains("/" + user + "/"));
        usage.remove(user);
        pendingCodes.keySet().removeIf(key -> key.startsWith(user + "/"));
        latestCodes.values().removeIf(key -> key.startsWith(user + "/"));
        boundEmails.values().removeIf(user::equals);
        deletions.remove(user);
        appleAuthorized.remove(user);
    }

    String pendingCode(String email) {
        String key = latestCodes.get(normalizeEmail(email));
        String[] pending = key == null ? null : pendingCodes.get(key);
        return pending == null || Instant.now().toEpochMilli() > Long.parseLong(pending[1]) ? null : pending[0];
    }

    // ---------------------------------------------------------------------------------------
    // Access snapshot and quota

    private Map<String, Object> snapshot(String user) {
        int used = usedToday(user);
        Instant reset = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant();
        return Json.obj("tier", "free",
            "capabilities", Json.obj("food_analysis", true),
            "quotas", Json.obj("food_analysis", Json.obj("resource", "food_analysis",
                "limit", (long) DAILY_ANALYSIS_LIMIT, "remaining", (long) Math.max(0, DAILY_ANALYSIS_LIMIT - used),
                "is_unlimited", false, "reset_at", StubServer.timestamp(reset))),
            "resolved_at", StubServer.timestamp(Instant.now()));
    }

    private int usedToday(String user) {
        long[] entry = usage.get(user);
        return entry == null || entry[0] != LocalDate.now(ZoneOffset.UTC).toEpochDay() ? 0 : (int) entry[1];
    }

    /** Uses one analysis of today's quota; false when it is exhausted. */
    private boolean consumeQuota(String user) {
        int used = usedToday(user);
        if (used >= DAILY_ANALYSIS_LIMIT) {
            return false;
        }
        usage.put(user, new long[] {LocalDate.now(ZoneOffset.UTC).toEpochDay(), used + 1});
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Linked emails

    private static String normalizeEmail(Object email) {
        return StubServer.stringOrEmpty(email).trim().toLowerCase(Locale.ROOT);
    }

    private Res requestCode(String user, Map<String, Object> body) {
        String email = normalizeEmail(body.get("email"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StubServer.json(200, Json.obj("accepted", false));
        }
        String code = String.format("%06d", server.random.nextInt(1_000_000));
        String key = user + "/" + email;
        pendingCodes.put(key, new String[] {code,
            String.valueOf(Instant.now().plusSeconds(CODE_SECONDS).toEpochMilli())});
        latestCodes.put(email, key);
        return StubServer.json(200, Json.obj("accepted", true));
    }

    private Res confirmCode(String user, Map<String, Object> body) {
        String email = normalizeEmail(body.get("email"));
        String owner = boundEmails.get(email);
        String status;
        String[] pending = pendingCodes.get(user + "/" + email);
        if (user.equals(owner)) {
            status = "already_bound";
        } else if (owner != null) {
            status = "unavailable";
        } else if (pending == null || Instant.now().toEpochMilli() > Long.parseLong(pending[1])
            || !pending[0].equals(body.get("code"))) {
            status = "invalid_or_expired";
        } else {
            pendingCodes.remove(user + "/" + email);
            boundEmails.put(email, user);
            status = "bound";
        }
        return StubServer.json(200, Json.obj("status", status));
    }

    // ---------------------------------------------------------------------------------------
    // Account deletion

    private Res appleAuthorization(String user, Map<String, Object> body) {
        if (StubServer.isBlank(StubServer.stringOrEmpty(body.get("apple_subject")))
            || StubServer.isBlank(StubServer.stringOrEmpty(body.get("authorization_code")))) {
            throw new Fail(400, Json.obj("error", "apple_subject and authorization_code are required"));
        }
        appleAuthorized.add(user);
        return StubServer.json(200, Json.obj("status", "stored"));
    }

    private Res requestDeletion(String user, Map<String, Object> body) {
        Object reason = body.get("reason");
        if (!Boolean.TRUE.equals(body.get("confirm_delete_account"))
            || !Boolean.TRUE.equals(body.get("subscription_notice_acknowledged"))) {
            throw new Fail(400, Json.obj("error", "confirmation_required"));
        }
        if (reason != null && !(reason instanceof String text && text.length() <= 1000)) {
            throw new Fail(400, Json.obj("error", "reason must be a string of at most 1000 characters"));
        }
        Map<String, Object> existing = deletions.get(user);
        if (existing == null || "failed".equals(existing.get("status"))) {
            existing = Json.obj("request_id", UUID.randomUUID().toString(), "status", "requested",
                "apple_revoke_status", appleAuthorized.contains(user) ? "pending" : "not_applicable",
                "failure_reason", null, "reason", reason,
                "requested_at", StubServer.timestamp(Instant.now()), "completed_at", null);
            deletions.put(user, existing);
        }
        return StubServer.json(200, existing);
    }

    private Res deletionStatus(String user) {
        Map<String, Object> request = deletions.get(user);
        if (request == null || !"requested".equals(request.get("status"))) {
            return StubServer.json(200, request);
        }
        request.put("status", "completed");
        request.put("apple_revoke_status", appleAuthorized.contains(user) ? "revoked" : "not_applicable");
        request.put("completed_at", StubServer.timestamp(Instant.now()));
        Res answer = StubServer.json(200, request);
        server.deleteUser(user);
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // Analyses (plain stand-ins for AI work)

    private Res foodAnalysis(String user, Req req, boolean edit) {
        Map<String, List<Part>> form = multipart(req);
        String key = text(form, "idempotency_key");
        Part image = first(form, "before_image");
        String name = edit ? text(form, "edited_food_name") : null;
        List<String> ingredients = edit ? texts(form, "edited_ingredients") : List.of();
        String weightText = text(form, "total_weight");
        Double weight = parsePositive(weightText);
        String problem = keyProblem(key);
        if (problem == null && (image == null || image.data().length == 0)) {
            problem = "before_image is required";
        } else if (problem == null && edit && (StubServer.isBlank(name) || ingredients.isEmpty()
            || ingredients.size() > 50 || ingredients.stream().anyMatch(String::isBlank))) {
            problem = "edited_food_name and 1 to 50 edited_ingredients are required";
        } else if (problem == null && weightText != null && weight == null) {
            problem = "total_weight must be a positive number";
        } else if (problem == null && (form.containsKey("meal_id") != form.containsKey("food_id"))) {
            problem = "meal_id and food_id go together";
        }
        if (problem != null) {
            return StubServer.json(400, foodFailure(problem, "invalid_request"));
        }
        String storeKey = "food/" + user + "/" + key;
        Map<String, Object> stored = results.get(storeKey);
        if (stored != null) {
            Map<String, Object> replay = new LinkedHashMap<>(stored);
            replay.put("served_from_cache", true);
            return StubServer.json(200, replay);
        }
        if (!consumeQuota(user)) {
            return StubServer.json(429, foodFailure("Today's food-analysis quota is exhausted.", "quota_exceeded"));
        }
        boolean nutrition = !"false".equalsIgnoreCase(text(form, "include_nutrition"));
        byte[] bytes = image.data();
        if (!edit) {
            name = "Food " + hex(bytes).substring(0, 6);
            ingredients = List.of(name);
        }
        double total = round1(weight != null ? weight : 80 + bytes.length % 321);
        double each = round1(total / ingredients.size());
        double[] sum = new double[4];
        List<Object> items = new ArrayList<>();
        for (String ingredient : ingredients) {
            double[] values = nutrition(ingredient, each);
            for (int i = 0; i < 4; i++) {
                sum[i] += values[i];
            }
            items.add(Json.obj("name", ingredient.trim(), "name_translated", null, "weight", each,
                "nutrition_details", nutrition ? nutritionJson(values) : null));
        }
        Map<String, Object> result = Json.obj("success", true, "is_food", true,
            "food_name", name.trim(), "food_name_translated", null,
            "description", edit ? "Re-estimated from the edited name and " + ingredients.size() + " ingredients."
                : "Estimated from a " + Math.max(1, bytes.length / 1024) + " KB photo.",
            "description_translated", null, "ingredients", items, "total_weight", round1(each * ingredients.size()),
            "nutrition_sum", nutrition ? nutritionJson(sum) : null,
            "error", null, "error_code", null, "retryable", null, "served_from_cache", false);
        results.put(storeKey, result);
        return StubServer.json(200, result);
    }

    private Res ingredientAnalysis(String user, Req req) {
        Map<String, List<Part>> form = multipart(req);
        String key = text(form, "idempotency_key");
        Part image = first(form, "ingredient_image");
        String problem = keyProblem(key);
        if (problem == null && (image == null || image.data().length == 0)) {
            problem = "ingredient_image is required";
        }
        List<?> previous = List.of();
        String previousText = text(form, "previous_ingredient_names");
        if (problem == null && previousText != null) {
            previous = jsonArray(previousText);
            if (previous == null) {
                problem = "previous_ingredient_names must be a JSON array";
            }
        }
        if (problem != null) {
            throw new Fail(400, Json.obj("success", false, "error", problem, "error_code", "invalid_request"));
        }
        String storeKey = "ingredient/" + user + "/" + key;
        if (!results.containsKey(storeKey)) {
            if (!consumeQuota(user)) {
                return StubServer.json(200, Json.obj("success", false, "error_code", "quota_exceeded", "retryable", false));
            }
            boolean nutrition = !"false".equalsIgnoreCase(text(form, "include_nutrition"));
            String name = "Ingredient " + (previous.size() + 1);
            results.put(storeKey, Json.obj("success", true, "is_ingredient", true,
                "ingredient_name", name, "ingredient_name_translated", null,
                "nutrition_per100g", nutrition ? nutritionJson(nutrition(hex(image.data()), 100)) : null,
                "error_code", null, "retryable", null));
        }
        return StubServer.json(200, results.get(storeKey));
    }

    private Res recipeNaming(String user, Req req) {
        Map<String, List<Part>> form = multipart(req);
        String key = text(form, "idempotency_key");
        Part image = first(form, "final_image");
        String problem = keyProblem(key);
        List<String> names = new ArrayList<>();
        List<?> ingredients = jsonArray(String.valueOf(text(form, "ingredients_json")));
        if (problem == null && (image == null || image.data().length == 0)) {
            problem = "final_image is required";
        } else if (problem == null && ingredients == null) {
            problem = "ingredients_json must be a JSON array";
        } else if (problem == null) {
            for (Object item : ingredients) {
                String name = item instanceof Map<?, ?> map ? StubServer.stringOrEmpty(map.get("name")).trim() : "";
                if (name.isEmpty()) {
                    problem = "each ingredient needs a name";
                }
                names.add(name);
            }
        }
        if (problem != null) {
            throw new Fail(400, Json.obj("success", false, "error", problem, "error_code", "invalid_request"));
        }
        String storeKey = "recipe-name/" + user + "/" + key;
        if (!results.containsKey(storeKey)) {
            if (!consumeQuota(user)) {
                return StubServer.json(200, Json.obj("success", false, "error_code", "quota_exceeded", "retryable", false));
            }
            String dish;
            if (names.isEmpty()) {
                dish = "Dish " + hex(image.data()).substring(0, 6);
            } else if (names.size() == 1) {
                dish = names.get(0);
            } else {
                List<String> lead = names.subList(0, Math.min(3, names.size()));
                dish = String.join(", ", lead.subList(0, lead.size() - 1)) + " and " + lead.get(lead.size() - 1);
            }
            results.put(storeKey, Json.obj("success", true, "dish_name", dish, "dish_name_translated", null,
                "description", names.isEmpty() ? "Named from the final photo."
                    : "Made with " + String.join(", ", names) + ".",
                "description_translated", null, "error_code", null, "retryable", null));
        }
        return StubServer.json(200, results.get(storeKey));
    }

    private Res lookup(String kind, String user, Req req) {
        String key = req.query.get("idempotency_key");
        if (keyProblem(key) != null) {
            throw new Fail(400, Json.obj("error", keyProblem(key)));
        }
        Map<String, Object> stored = results.get(kind + "/" + user + "/" + key);
        return StubServer.json(200, Json.obj("idempotency_key", key,
            "status", stored == null ? "not_found" : "succeeded", "error_message", null, "result", stored));
    }

    private static String keyProblem(String key) {
        return key == null || key.isEmpty() || key.length() > 128 || !key.equals(key.trim())
            ? "idempotency_key must have 1 to 128 characters without surrounding spaces" : null;
    }

    private static Map<String, Object> foodFailure(String message, String code) {
        return Json.obj("success", false, "is_food", null, "ingredients", List.of(),
            "error", message, "error_code", code, "retryable", false);
    }

    /** Calories from a hash of the name (60..300 kcal per 100 g), macros as fixed shares. */
    private static double[] nutrition(String name, double grams) {
        byte[] digest = StubServer.sha256(name.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        double calories = (60 + Math.floorMod(ByteBuffer.wrap(digest).getInt(), 241)) * grams / 100;
        return new double[] {round1(calories), round1(calories * 0.05), round1(calories * 0.1), round1(calories * 0.045)};
    }

    private static Map<String, Object> nutritionJson(double[] values) {
        return Json.obj("calories", round1(values[0]), "protein", round1(values[1]),
            "carbohydrates", round1(values[2]), "fat", round1(values[3]));
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String hex(byte[] bytes) {
        return java.util.HexFormat.of().formatHex(StubServer.sha256(bytes));
    }

    private static Double parsePositive(String text) {
        try {
            double value = Double.parseDouble(String.valueOf(text).trim());
            return Double.isFinite(value) && value > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<?> jsonArray(String text) {
        try {
            return Json.parse(text) instanceof List<?> list ? list : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // multipart/form-data

    private static Map<String, List<Part>> multipart(Req req) {
        String type = String.valueOf(req.header("Content-Type"));
        Matcher boundary = BOUNDARY.matcher(type);
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !boundary.find()) {
            throw new Fail(400, foodFailure("A multipart/form-data body is required", "invalid_request"));
        }
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = concat(CRLF, delimiter);
        Map<String, List<Part>> parts = new LinkedHashMap<>();
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return parts;
            }
            int headerEnd = indexOf(body, HEADER_END, start);
            int next = headerEnd < 0 ? -1 : indexOf(body, separator, headerEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = headerParameter(headers, "name");
            if (name != null) {
                Matcher contentType = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
                parts.computeIfAbsent(name, ignored -> new ArrayList<>()).add(new Part(
                    headerParameter(headers, "filename"), contentType.find() ? contentType.group(1) : null,
                    Arrays.copyOfRange(body, headerEnd + 4, next)));
            }
            position = next + CRLF.length;
        }
        throw new Fail(400, foodFailure("Malformed multipart body", "invalid_request"));
    }

    private static String headerParameter(String headers, String name) {
        Matcher matcher = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static Part first(Map<String, List<Part>> form, String name) {
        List<Part> list = form.get(name);
        return list == null ? null : list.get(0);
    }

    private static String text(Map<String, List<Part>> form, String name) {
        Part part = first(form, name);
        return part == null ? null : new String(part.data(), StandardCharsets.UTF_8);
    }

    private static List<String> texts(Map<String, List<Part>> form, String name) {
        return form.getOrDefault(name, List.of()).stream()
            .map(part -> new String(part.data(), StandardCharsets.UTF_8)).toList();
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }
}
