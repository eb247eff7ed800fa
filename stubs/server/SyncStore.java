/*
 * Stand-in for the Supabase project and the api/v1 backend (and the app-update host), used for
 * local runs and tests. This file holds the canonical sync functions behind
 * POST /rest/v1/rpc/<function>:
 *
 *   apply_meal_mutation, get_meal_sync_snapshot, list_meal_changes
 *   apply_recipe_mutation, get_recipe_sync_snapshot, list_recipe_changes
 *   set_favorite_state, get_favorite_sync_snapshot, list_favorite_changes
 *
 * Per user: meals, foods, meal_foods relations, recipes with ingredients and favourites.
 * A mutation wins when its (lww_counter, lww_writer_id) stamp is greater than the stored row's;
 * otherwise it is answered "superseded" with the stored stamp. A replayed operation id returns the
 * stored answer (recipes and favourites report it as "idempotent"); the same id with different
 * content is refused with code 40001, as is a p_base_revision ahead of the meal's revision.
 * Every applied change takes the next value of one increasing change id; deletes are tombstones
 * (deleted_at). Change pages return rows after the cursor with next_cursor; a cursor ahead of the
 * feed, a bad limit or a malformed payload is refused with code 22023.
 */
package stubs.server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import stubs.server.StubServer.Fail;

final class SyncStore {
    private static final Set<String> MEAL_TYPES = Set.of("breakfast", "lunch", "dinner", "snack");
    private static final Set<String> MEAL_OPS = Set.of("create_meal", "update_meal", "delete_meal");
    private static final Set<String> FOOD_OPS =
        Set.of("create_food", "update_food", "delete_food", "attach_food", "detach_food");
    private static final List<String> FOOD_COLUMNS = List.of("name", "description", "ingredients",
        "calories", "protein", "carbs", "fat", "fiber", "sugar", "sodium", "weight", "picture_urls",
        "capture_location", "capture_source", "date_time", "portion_coefficient", "portion_label",
        "weight_source");
    private static final Set<String> FOOD_TEXTS =
        Set.of("description", "portion_label", "weight_source", "capture_source", "capture_location");
    private static final Set<String> FOOD_NUMBERS =
        Set.of("protein", "carbs", "fat", "fiber", "sugar", "sodium", "weight");
    private static final Set<String> RECIPE_KEYS = Set.of("visible_title", "canonical_title",
        "description", "cover_image_url", "servings", "total_weight_grams", "source", "created_at",
        "deleted_at", "ingredients");
    private static final Set<String> INGREDIENT_KEYS = Set.of("id", "order_index", "display_name",
        "canonical_name", "amount", "unit", "calories_per_100g", "protein_per_100g",
        "carbs_per_100g", "fat_per_100g", "created_at");

    private long changeSeq;
    /**
     * Every user's rows and stored operation answers live only in these in-memory maps, so they
     * are gone when the process ends, unlike the Supabase project, whose Postgres tables keep them
     * across restarts.
     */
    private final Map<String, UserData> users = new HashMap<>();

    private static final class UserData {
        final Map<String, Map<String, Object>> meals = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> foods = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> relations = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> recipes = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> favorites = new LinkedHashMap<>();
        final Map<String, Object[]> operations = new HashMap<>();
    }

    Object call(String user, String function, Map<String, Object> body) {
        UserData data = users.computeIfAbsent(user, key -> new UserData());
        return switch (function) {
            case "apply_meal_mutation" -> applyMeal(user, data, body);
            case "get_meal_sync_snapshot" -> Json.obj("checkpoint", changeSeq,
                "meals", sorted(data.meals.values()).stream().map(meal -> aggregate(data, meal)).toList());
            case "list_meal_changes" -> page(data.meals.values(), body, meal -> Json.obj(
                "change_id", meal.get("sync_change_id"), "meal_id", meal.get("id"),
                "meal_revision", meal.get("revision"), "change_kind", kind(meal),
                "operation_id", meal.get("last_operation_id"), "snapshot", aggregate(data, meal)));
            case "apply_recipe_mutation" -> applyRecipe(user, data, body);
            case "get_recipe_sync_snapshot" -> Json.obj("checkpoint", changeSeq,
                "recipes", sorted(data.recipes.values()).stream().map(SyncStore::recipeChange).toList());
            case "list_recipe_changes" -> page(data.recipes.values(), body, SyncStore::recipeChange);
            case "set_favorite_state" -> applyFavorite(user, data, body);
            case "get_favorite_sync_snapshot" -> Json.obj("checkpoint", changeSeq,
                "favorites", sorted(data.favorites.values()).stream().map(SyncStore::favoriteChange).toList());
            case "list_favorite_changes" -> page(data.favorites.values(), body, SyncStore::favoriteChange);
            default -> throw StubServer.postgrestError(404, "PGRST202",
                "Could not find the function public." + function + " in the schema cache");
        };
    }

    /** Rows of the foods table for GET /rest/v1/foods. */
    List<Map<String, Object>> foodRows(String user) {
        UserData data = users.get(user);
        return data == null ? List.of() : new ArrayList<>(data.foods.values());
    }

    void deleteUser(String user) {
        users.remove(user);
    }

    // ---------------------------------------------------------------------------------------
    // Meals

    private Map<String, Object> applyMeal(String user, UserData data, Map<String, Object> body) {
        String operationId = uuid(body, "p_operation_id");
        String op = body.get("p_operation") instanceof String text ? text : "";
        if (!MEAL_OPS.contains(op) && !FOOD_OPS.contains(op)) {
            throw invalid("Unknown p_operation " + op);
        }
        String mealId = uuid(body, "p_meal_id");
        String foodId = body.get("p_food_id") == null ? null : uuid(body, "p_food_id");
        if (FOOD_OPS.contains(op) == (foodId == null)) {
            throw invalid(op + (foodId == null ? " requires" : " must not have") + " p_food_id");
        }
        Long baseRevision = body.get("p_base_revision") == null ? null : integer(body, "p_base_revision");
        Map<String, Object> payload = object(body, "p_payload");
        long counter = counter(body);
        String writer = uuid(body, "p_lww_writer_id");
        String fingerprint = op + "|" + mealId + "|" + foodId + "|" + counter + "|" + writer;
        Map<String, Object> prior = replay(data, "meal/" + operationId, fingerprint);
        if (prior != null) {
            return prior;
        }
        Map<String, Object> meal = data.meals.get(mealId);
        if (meal == null && !op.equals("create_meal")) {
            throw invalid("Meal " + mealId + " does not exist");
        }
        if (meal != null && baseRevision != null && baseRevision > (Long) meal.get("revision")) {
            throw conflict("p_base_revision " + baseRevision + " is ahead of the meal's revision");
        }
        Map<String, Object> food = foodId == null ? null : data.foods.get(foodId);
        if (food == null && FOOD_OPS.contains(op) && !op.equals("create_food")) {
            throw invalid("Food " + foodId + " does not exist");
        }
        Map<String, Object> relation = data.relations.get(mealId + "/" + foodId);
        // A tombstoned meal with a newer stamp keeps new foods out.
        Map<String, Object> deadMeal = meal != null && meal.get("deleted_at") != null
            && !wins(counter, writer, meal) ? meal : null;
        String now = now();
        Map<String, Object> winner;
        Set<String> touched = new LinkedHashSet<>(List.of(mealId));
        switch (op) {
            case "create_meal", "update_meal" -> {
                Map<String, Object> fields = mealFields(payload, op.equals("create_meal"));
                winner = wins(counter, writer, meal) ? null : meal;
                if (winner == null) {
                    if (meal == null) {
                        meal = Json.obj("id", mealId, "user_id", user, "type", null, "date", null,
                            "notes", null, "created_at", now, "updated_at", now, "deleted_at", null,
                            "revision", 0L, "sync_change_id", 0L);
                        data.meals.put(mealId, meal);
                    }
                    meal.putAll(fields);
                    if (op.equals("create_meal")) {
                        meal.put("deleted_at", null);
                    }
                    stamp(meal, counter, writer, operationId, now);
                }
            }
            case "delete_meal" -> {
                winner = wins(counter, writer, meal) ? null : meal;
                if (winner == null) {
                    for (Map<String, Object> link : relationsOf(data, mealId)) {
                        if (link.get("deleted_at") == null) {
                            tombstone(link, counter, writer, operationId, now);
                            Map<String, Object> linked = data.foods.get(link.get("food_id"));
                            if (activeLinks(data, (String) link.get("food_id")) == 0 && linked.get("deleted_at") == null) {
                                tombstone(linked, counter, writer, operationId, now);
                            }
                        }
                    }
                    tombstone(meal, counter, writer, operationId, now);
                }
            }
            case "create_food", "update_food" -> {
                Map<String, Object> fields = foodFields(payload, op.equals("create_food"));
                winner = deadMeal != null && op.equals("create_food") ? deadMeal
                    : wins(counter, writer, food) ? null : food;
                if (winner == null) {
                    if (food == null) {
                        food = Json.obj("id", foodId, "user_id", user);
                        for (String column : FOOD_COLUMNS) {
                            food.put(column, null);
                        }
                        food.putAll(Json.obj("ingredients", List.of(), "picture_urls", List.of(),
                            "portion_coefficient", 1.0, "created_at", now, "updated_at", now, "deleted_at", null));
                        data.foods.put(foodId, food);
                    }
                    food.putAll(fields);
                    stamp(food, counter, writer, operationId, now);
                    if (op.equals("create_food")) {
                        food.put("deleted_at", null);
                        attach(data, user, meal, foodId, counter, writer, operationId, now);
                    } else {
                        touched.addAll(mealsOf(data, foodId));
                    }
                }
            }
            case "attach_food" -> {
                winner = deadMeal != null ? deadMeal : wins(counter, writer, relation) ? null : relation;
                if (winner == null) {
                    attach(data, user, meal, foodId, counter, writer, operationId, now);
                }
            }
            case "detach_food" -> {
                if (relation == null) {
                    throw invalid("Food " + foodId + " is not attached to meal " + mealId);
                }
                winner = wins(counter, writer, relation) ? null : relation;
                if (winner == null) {
                    tombstone(relation, counter, writer, operationId, now);
                    closeIfEmpty(data, meal, counter, writer, operationId, now);
                }
            }
            default -> {
                winner = wins(counter, writer, food) ? null : food;
                if (winner == null) {
                    touched.addAll(mealsOf(data, foodId));
                    if (relation != null && relation.get("deleted_at") == null) {
                        tombstone(relation, counter, writer, operationId, now);
                    }
                    if (activeLinks(data, foodId) == 0) {
                        tombstone(food, counter, writer, operationId, now);
                    }
                    closeIfEmpty(data, meal, counter, writer, operationId, now);
                }
            }
        }
        if (winner == null) {
            for (String id : touched) {
                Map<String, Object> changed = data.meals.get(id);
                changed.put("revision", (Long) changed.get("revision") + 1);
                changed.put("sync_change_id", ++changeSeq);
                changed.put("updated_at", now);
                changed.put("last_operation_id", operationId);
            }
        }
        Map<String, Object> result = Json.obj("operation_id", operationId, "operation", op,
            "meal_id", mealId, "food_id", foodId, "status", winner == null ? "applied" : "superseded",
            "meal_revision", meal.get("revision"), "meal_updated_at", meal.get("updated_at"),
            "meal_deleted_at", meal.get("deleted_at"),
            "lww_counter", winner == null ? counter : winner.get("lww_counter"),
            "lww_writer_id", winner == null ? writer : winner.get("lww_writer_id"));
        data.operations.put("meal/" + operationId, new Object[] {fingerprint, result});
        return result;
    }

    /** Adds or revives the meal_foods row; a tombstoned meal comes back with its food. */
    private static void attach(UserData data, String user, Map<String, Object> meal, String foodId,
                               long counter, String writer, String operationId, String now) {
        String mealId = (String) meal.get("id");
        Map<String, Object> link = data.relations.computeIfAbsent(mealId + "/" + foodId, key ->
            Json.obj("meal_id", mealId, "food_id", foodId, "user_id", user, "created_at", now));
        link.put("deleted_at", null);
        stamp(link, counter, writer, operationId, now);
        if (meal.get("deleted_at") != null) {
            meal.put("deleted_at", null);
            stamp(meal, counter, writer, operationId, now);
        }
    }

    /** A meal whose last active food went away is tombstoned too, as the app does locally. */
    private static void closeIfEmpty(UserData data, Map<String, Object> meal, long counter,
                                     String writer, String operationId, String now) {
        boolean active = relationsOf(data, (String) meal.get("id")).stream().anyMatch(link ->
            link.get("deleted_at") == null && data.foods.get(link.get("food_id")).get("deleted_at") == null);
        if (!active && meal.get("deleted_at") == null) {
            tombstone(meal, counter, writer, operationId, now);
        }
    }

    private static List<Map<String, Object>> relationsOf(UserData data, String mealId) {
        return data.relations.values().stream().filter(link -> link.get("meal_id").equals(mealId)).toList();
    }

    private static List<String> mealsOf(UserData data, String foodId) {
        return data.relations.values().stream().filter(link -> link.get("food_id").equals(foodId))
            .map(link -> (String) link.get("meal_id")).toList();
    }

    private static long activeLinks(UserData data, String foodId) {
        return data.relations.values().stream()
            .filter(link -> link.get("food_id").equals(foodId) && link.get("deleted_at") == null).count();
    }

    private static Map<String, Object> aggregate(UserData data, Map<String, Object> meal) {
        List<Map<String, Object>> links = relationsOf(data, (String) meal.get("id"));
        List<Map<String, Object>> foods = new ArrayList<>();
        for (Map<String, Object> link : links) {
            Map<String, Object> food = new LinkedHashMap<>(data.foods.get(link.get("food_id")));
            food.put("food_localizations", List.of());
            foods.add(food);
        }
        return Json.obj("meal", meal, "foods", foods, "meal_foods", links);
    }

    private static Map<String, Object> mealFields(Map<String, Object> payload, boolean create) {
        Map<String, Object> fields = new LinkedHashMap<>();
        payload.forEach((key, value) -> {
            switch (key) {
                case "type" -> {
                    if (!MEAL_TYPES.contains(value)) {
                        throw invalid("Meal type must be breakfast, lunch, dinner or snack");
                    }
                    fields.put(key, value);
                }
                case "date" -> fields.put(key, StubServer.normalizeTimestamp(value, key));
                case "notes" -> fields.put(key, text(payload, key, false, false));
                default -> throw invalid("Unknown meal field " + key);
            }
        });
        if (create && (!fields.containsKey("type") || !fields.containsKey("date"))) {
            throw invalid("create_meal needs type and date");
        }
        return fields;
    }

    private static Map<String, Object> foodFields(Map<String, Object> payload, boolean create) {
        Map<String, Object> fields = new LinkedHashMap<>();
        payload.forEach((key, value) -> {
            if (key.equals("name")) {
                fields.put(key, text(payload, key, true, true));
            } else if (FOOD_TEXTS.contains(key)) {
                fields.put(key, text(payload, key, false, false));
            } else if (key.equals("ingredients") || key.equals("picture_urls")) {
                List<Object> items = value == null ? List.of() : value instanceof List<?> list ? new ArrayList<>(list) : null;
                if (items == null || !items.stream().allMatch(String.class::isInstance)) {
                    throw invalid(key + " must be an array of strings");
                }
                fields.put(key, items);
            } else if (key.equals("calories") || FOOD_NUMBERS.contains(key)) {
                fields.put(key, decimal(payload, key, key.equals("calories")));
            } else if (key.equals("portion_coefficient")) {
                Number coefficient = decimal(payload, key, false);
                if (coefficient != null && coefficient.doubleValue() <= 0) {
                    throw invalid("portion_coefficient must be positive");
                }
                fields.put(key, coefficient == null ? 1.0 : coefficient);
            } else if (key.equals("date_time")) {
                fields.put(key, StubServer.normalizeTimestamp(value, key));
            } else {
                throw invalid("Unknown food field " + key);
            }
        });
        if (create && !fields.keySet().containsAll(List.of("name", "calories", "date_time"))) {
            throw invalid("create_food needs name, calories and date_time");
        }
        return fields;
    }

    // ---------------------------------------------------------------------------------------
    // Recipes

    private Map<String, Object> applyRecipe(String user, UserData data, Map<String, Object> body) {
        String operationId = uuid(body, "p_operation_id");
        String recipeId = uuid(body, "p_recipe_id");
        Map<String, Object> payload = object(body, "p_payload");
        long counter = counter(body);
        String writer = uuid(body, "p_lww_writer_id");
        String fingerprint = recipeId + "|" + counter + "|" + writer;
        Map<String, Object> prior = replay(data, "recipe/" + operationId, fingerprint);
        if (prior != null) {
            return asIdempotent(prior);
        }
        Map<String, Object> fields = recipeFields(user, recipeId, payload);
        Map<String, Object> recipe = data.recipes.get(recipeId);
        boolean applied = wins(counter, writer, recipe);
        if (applied) {
            String now = now();
            if (recipe == null) {
                recipe = Json.obj("id", recipeId, "user_id", user, "revision", 0L);
                data.recipes.put(recipeId, recipe);
            }
            recipe.putAll(fields);
            for (Object ingredient : (List<?>) fields.get("ingredients")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) ingredient;
                row.put("updated_at", now);
            }
            recipe.put("revision", (Long) recipe.get("revision") + 1);
            recipe.put("sync_change_id", ++changeSeq);
            stamp(recipe, counter, writer, operationId, now);
        }
        Map<String, Object> result = Json.obj("operation_id", operationId, "recipe_id", recipeId,
            "status", applied ? "applied" : "superseded", "revision", recipe.get("revision"),
            "sync_change_id", recipe.get("sync_change_id"), "lww_counter", recipe.get("lww_counter"),
            "lww_writer_id", recipe.get("lww_writer_id"), "updated_at", recipe.get("updated_at"),
            "deleted_at", recipe.get("deleted_at"));
        data.operations.put("recipe/" + operationId, new Object[] {fingerprint, result});
        return result;
    }

    private static Map<String, Object> recipeFields(String user, String recipeId, Map<String, Object> payload) {
        for (String key : payload.keySet()) {
            if (!RECIPE_KEYS.contains(key)) {
                throw invalid("Unknown recipe field " + key);
            }
        }
        String cover = text(payload, "cover_image_url", false, true);
        if (cover != null && !cover.startsWith("sb://food_images/")) {
            throw invalid("cover_image_url must be an sb://food_images/ reference");
        }
        long servings = payload.get("servings") instanceof Long value ? value : 0;
        if (servings < 1) {
            throw invalid("servings must be a positive integer");
        }
        if (!List.of("ai_generated", "manual").contains(payload.get("source"))) {
            throw invalid("source must be ai_generated or manual");
        }
        String created = StubServer.normalizeTimestamp(payload.get("created_at"), "created_at");
        Map<String, Object> fields = Json.obj(
            "visible_title", text(payload, "visible_title", true, true),
            "canonical_title", text(payload, "canonical_title", true, true),
            "description", text(payload, "description", false, true), "cover_image_url", cover,
            "servings", servings, "total_weight_grams", decimal(payload, "total_weight_grams", false),
            "source", payload.get("source"), "created_at", created,
            "deleted_at", payload.get("deleted_at") == null ? null
                : StubServer.normalizeTimestamp(payload.get("deleted_at"), "deleted_at"));
        if (!(payload.get("ingredients") instanceof List<?> items)) {
            throw invalid("ingredients must be an array");
        }
        List<Map<String, Object>> ingredients = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (Object item : items) {
            if (!(item instanceof Map<?, ?> raw) || !INGREDIENT_KEYS.containsAll(raw.keySet())) {
                throw invalid("Each ingredient must be an object with known fields");
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> entry = (Map<String, Object>) raw;
            long order = entry.get("order_index") instanceof Long value ? value : -1;
            if (order < 0 || !"g".equals(entry.get("unit")) || !ids.add(uuid(entry, "id"))) {
                throw invalid("Ingredients need unique ids, order_index >= 0 and unit g");
            }
            ingredients.add(Json.obj("id", uuid(entry, "id"), "recipe_id", recipeId, "user_id", user,
                "order_index", order, "display_name", text(entry, "display_name", true, true),
                "canonical_name", text(entry, "canonical_name", false, true),
                "amount", decimal(entry, "amount", true), "unit", "g",
                "calories_per_100g", decimal(entry, "calories_per_100g", false),
                "protein_per_100g", decimal(entry, "protein_per_100g", false),
                "carbs_per_100g", decimal(entry, "carbs_per_100g", false),
                "fat_per_100g", decimal(entry, "fat_per_100g", false),
                "created_at", entry.get("created_at") == null ? created
                    : StubServer.normalizeTimestamp(entry.get("created_at"), "created_at"),
                "updated_at", null));
        }
        ingredients.sort(Comparator.<Map<String, Object>>comparingLong(row -> (Long) row.get("order_index"))
            .thenComparing(row -> (String) row.get("id")));
        fields.put("ingredients", ingredients);
        return fields;
    }

    private static Map<String, Object> recipeChange(Map<String, Object> recipe) {
        Map<String, Object> row = new LinkedHashMap<>(recipe);
        Object ingredients = row.remove("ingredients");
        row.remove("last_operation_id");
        return Json.obj("change_id", recipe.get("sync_change_id"), "recipe_id", recipe.get("id"),
            "revision", recipe.get("revision"), "lww_counter", recipe.get("lww_counter"),
            "lww_writer_id", recipe.get("lww_writer_id"), "change_kind", kind(recipe),
            "snapshot", Json.obj("recipe", row, "ingredients", ingredients));
    }

    // ---------------------------------------------------------------------------------------
    // Favourites

    private Map<String, Object> applyFavorite(String user, UserData data, Map<String, Object> body) {
        String operationId = uuid(body, "p_operation_id");
        Object type = body.get("p_target_type");
        if (!"food".equals(type) && !"recipe".equals(type)) {
            throw invalid("p_target_type must be food or recipe");
        }
        String targetId = uuid(body, "p_target_id");
        if (!(body.get("p_is_favorite") instanceof Boolean favorite)) {
            throw invalid("p_is_favorite must be a boolean");
        }
        long counter = counter(body);
        String writer = uuid(body, "p_lww_writer_id");
        String fingerprint = type + "|" + targetId + "|" + favorite + "|" + counter + "|" + writer;
        Map<String, Object> prior = replay(data, "favorite/" + operationId, fingerprint);
        if (prior != null) {
            return asIdempotent(prior);
        }
        Map<String, Object> row = data.favorites.get(type + "/" + targetId);
        boolean applied = wins(counter, writer, row);
        if (applied) {
            String now = now();
            if (row == null) {
                row = Json.obj("id", UUID.randomUUID().toString(), "user_id", user, "target_type", type,
                    "target_id", targetId, "created_at", now, "deleted_at", null);
                data.favorites.put(type + "/" + targetId, row);
            }
            row.put("deleted_at", favorite ? null : row.get("deleted_at") != null ? row.get("deleted_at") : now);
            row.put("sync_change_id", ++changeSeq);
            stamp(row, counter, writer, operationId, now);
        }
        Map<String, Object> result = Json.obj("operation_id", operationId, "favorite_id", row.get("id"),
            "target_type", type, "target_id", targetId, "status", applied ? "applied" : "superseded",
            "is_favorite", row.get("deleted_at") == null, "deleted_at", row.get("deleted_at"),
            "lww_counter", row.get("lww_counter"), "lww_writer_id", row.get("lww_writer_id"),
            "sync_change_id", row.get("sync_change_id"), "created_at", row.get("created_at"),
            "updated_at", row.get("updated_at"));
        data.operations.put("favorite/" + operationId, new Object[] {fingerprint, result});
        return result;
    }

    private static Map<String, Object> favoriteChange(Map<String, Object> row) {
        Object type = row.get("target_type");
        Map<String, Object> snapshot = Json.obj("id", row.get("id"), "user_id", row.get("user_id"),
            "food".equals(type) ? "food_id" : "recipe_id", row.get("target_id"),
            "deleted_at", row.get("deleted_at"), "sync_change_id", row.get("sync_change_id"),
            "lww_counter", row.get("lww_counter"), "lww_writer_id", row.get("lww_writer_id"),
            "created_at", row.get("created_at"), "updated_at", row.get("updated_at"));
        return Json.obj("change_id", row.get("sync_change_id"), "target_type", type,
            "target_id", row.get("target_id"), "is_favorite", row.get("deleted_at") == null,
            "snapshot", snapshot);
    }

    // ---------------------------------------------------------------------------------------
    // Shared rules

    private Map<String, Object> page(Collection<Map<String, Object>> rows, Map<String, Object> body,
                                     Function<Map<String, Object>, Object> change) {
        long after = integer(body, "p_after_change_id");
        long limit = integer(body, "p_limit");
        if (after < 0 || limit < 1 || limit > 500) {
            throw invalid("p_after_change_id must be >= 0 and p_limit between 1 and 500");
        }
        if (after > changeSeq) {
            throw invalid("Change cursor " + after + " is ahead of the change feed");
        }
        List<Map<String, Object>> newer = sorted(rows).stream()
            .filter(row -> (Long) row.get("sync_change_id") > after).toList();
        List<Map<String, Object>> page = newer.subList(0, (int) Math.min(limit, newer.size()));
        return Json.obj("changes", page.stream().map(change).toList(),
            "has_more", newer.size() > page.size(),
            "next_cursor", page.isEmpty() ? null : page.get(page.size() - 1).get("sync_change_id"));
    }

    private static List<Map<String, Object>> sorted(Collection<Map<String, Object>> rows) {
        return rows.stream().sorted(Comparator.comparingLong(row -> (Long) row.get("sync_change_id"))).toList();
    }

    /** The stored answer for a replayed operation id; 40001 when the id was used differently. */
    private static Map<String, Object> replay(UserData data, String key, String fingerprint) {
        Object[] prior = data.operations.get(key);
        if (prior != null && !prior[0].equals(fingerprint)) {
            throw conflict("Operation id was already used for a different mutation");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> result = prior == null ? null : (Map<String, Object>) prior[1];
        return result;
    }

    private static Map<String, Object> asIdempotent(Map<String, Object> prior) {
        if (!"applied".equals(prior.get("status"))) {
            return prior;
        }
        Map<String, Object> copy = new LinkedHashMap<>(prior);
        copy.put("status", "idempotent");
        return copy;
    }

    /** True when the stamp (counter, then writer id) is greater than the row's stored stamp. */
    private static boolean wins(long counter, String writer, Map<String, Object> row) {
        if (row == null) {
            return true;
        }
        int order = Long.compare(counter, (Long) row.get("lww_counter"));
        return order > 0 || order == 0 && writer.compareTo((String) row.get("lww_writer_id")) > 0;
    }

    private static void stamp(Map<String, Object> row, long counter, String writer, String operationId, String now) {
        row.put("lww_counter", counter);
        row.put("lww_writer_id", writer);
        row.put("last_operation_id", operationId);
        row.put("updated_at", now);
    }

    private static void tombstone(Map<String, Object> row, long counter, String writer, String operationId, String now) {
        row.put("deleted_at", now);
        stamp(row, counter, writer, operationId, now);
    }

    private static String kind(Map<String, Object> row) {
        return row.get("deleted_at") == null ? "upsert" : "delete";
    }

    private static String now() {
        return StubServer.timestamp(Instant.now());
    }

    private static String uuid(Map<String, Object> body, String key) {
        if (body.get(key) instanceof String text) {
            try {
                return UUID.fromString(text).toString();
            } catch (IllegalArgumentException ignored) {
                // Reported below.
            }
        }
        throw invalid(key + " must be a UUID");
    }

    private static long integer(Map<String, Object> body, String key) {
        if (body.get(key) instanceof Long value) {
            return value;
        }
        throw invalid(key + " must be an integer");
    }

    private static long counter(Map<String, Object> body) {
        long counter = integer(body, "p_lww_counter");
        if (counter < 0) {
            throw invalid("p_lww_counter must not be negative");
        }
        return counter;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Map<String, Object> body, String key) {
        if (body.get(key) instanceof Map<?, ?> map) {
            return (Map<String, Object>) map;
        }
        throw invalid(key + " must be a JSON object");
    }

    /** A string field; trimmed and blank-as-null when asked; required ones must be non-blank. */
    private static String text(Map<String, Object> map, String key, boolean required, boolean trim) {
        Object value = map.get(key);
        if (value != null && !(value instanceof String)) {
            throw invalid(key + " must be a string");
        }
        String text = value == null ? null : trim ? ((String) value).trim() : (String) value;
        if (trim && text != null && text.isEmpty()) {
            text = null;
        }
        if (required && (text == null || text.isBlank())) {
            throw invalid(key + " must not be blank");
        }
        return text;
    }

    /** A finite, non-negative number (null allowed unless required). */
    private static Number decimal(Map<String, Object> map, String key, boolean required) {
        Object value = map.get(key);
        if (value == null && !required) {
            return null;
        }
        if (!(value instanceof Number number) || !Double.isFinite(number.doubleValue()) || number.doubleValue() < 0) {
            throw invalid(key + " must be a non-negative number");
        }
        return number;
    }

    private static Fail invalid(String message) {
        return StubServer.postgrestError(400, "22023", message);
    }

    private static Fail conflict(String message) {
        return StubServer.postgrestError(409, "40001", message);
    }
}
