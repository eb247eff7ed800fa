// The host's part: makes the stub server's sign-in account ("default", the one the browser stand-in signs in
// as) a returning user, as if that person had set up Calbank on another device: it signs in at the stub server
// over plain HTTP (authorize, then the PKCE token exchange) and writes a profile and health profile there
// through its REST API, with one food logged. It uses none of the app's classes; the app then finds this profile when it signs in.
package stubs.host

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.UUID
import org.json.JSONObject

object ReturningAccount {
    fun seed(baseUri: String, name: String = "Ada") {
        val verifier = "returning-account-verifier-" + "x".repeat(32)
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        val authorize = URL("$baseUri/auth/v1/authorize?provider=google&redirect_to=" +
            URLEncoder.encode("calbank://auth/callback", "UTF-8") + "&code_challenge=$challenge&code_challenge_method=S256")
        val location = (authorize.openConnection() as HttpURLConnection)
            .apply { instanceFollowRedirects = false }.getHeaderField("Location")
        val code = location.substringAfter("code=").substringBefore('&')
        val session = JSONObject(request("$baseUri/auth/v1/token?grant_type=pkce", null,
            JSONObject().put("auth_code", code).put("code_verifier", verifier)))
        val token = session.getString("access_token")
        val id = session.getJSONObject("user").getString("id")
        request("$baseUri/rest/v1/profiles", token, JSONObject().put("id", id).put("username", name))
        request("$baseUri/rest/v1/health_profiles", token, JSONObject().put("id", id)
            .put("gender", "female").put("date_of_birth", "1990-04-12").put("age", 36)
            .put("height", 168.0).put("weight", 62.0).put("target_weight", 60.0)
            .put("goal", "lose").put("activity_level", "moderately_active").put("daily_calorie_goal", 1700))
        // A lunch with one food, logged now through the sync function, so the account has a last logged time.
        val meal = UUID.randomUUID().toString()
        val now = Instant.now().toString()
        fun mutate(operation: String, food: String?, payload: JSONObject) =
            request("$baseUri/rest/v1/rpc/apply_meal_mutation", token, JSONObject().put("p_operation_id", UUID.randomUUID().toString())
                .put("p_operation", operation).put("p_meal_id", meal).put("p_food_id", food).put("p_payload", payload)
                .put("p_lww_counter", 1).put("p_lww_writer_id", UUID.randomUUID().toString()))
        mutate("create_meal", null, JSONObject().put("type", "lunch").put("date", now))
        mutate("create_food", UUID.randomUUID().toString(), JSONObject().put("name", "Leek soup").put("calories", 320).put("date_time", now))
    }

    private fun request(url: String, token: String?, body: JSONObject): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("apikey", "calbank-android")
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        check(connection.responseCode in 200..299) { "$url answered ${connection.responseCode}" }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }
}
