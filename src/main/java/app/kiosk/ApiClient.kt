/*
 * Wraps OkHttp calls to the companion server's kiosk and device endpoints. Each public method
 * builds a Request and hands it to send, which runs it on the IO dispatcher and parses the body
 * into the requested type with the shared Gson. Provisioning authenticates with a bearer token,
 * and every later call sends the device id and secret as headers. Network errors, non-2xx answers
 * and unparsable bodies all come back as a failed Result, with parseErrorMessage supplying the
 * text for server errors. The exit-PIN fetch and verify calls run their own blocks on the IO
 * dispatcher instead of going through send.
 */
package app.kiosk

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.IOException

/**
 * The app's HTTP client for the companion server: JSON bodies with snake_case names, each call
 * taking the server's base URL (the setting AppConstants.BASE_URL) and returning a Result.
 */
class ApiClient(
    @JvmField val client: OkHttpClient = OkHttpClient(),
    @JvmField val jsonDecoder: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create(),
) {
    /**
     * This is the first call a device makes, and it is authorised by the bearer token. The request
     * object is serialised by the same Gson, so its field names go out in snake_case.
     */
    suspend fun provisionKiosk(
        baseUrl: String,
        authToken: String,
        request: KioskProvisionRequest,
    ): Result<KioskProvisionResponse> = send(
        Request.Builder()
            .url("$baseUrl/api/kiosk/provision")
            .header("Authorization", "Bearer $authToken")
            .post(jsonDecoder.toJson(request).toRequestBody(JSON))
            .build(),
        KioskProvisionResponse::class.java,
    )

    /**
     * The body is a map, and the naming policy does not rename map keys, so accuracy_m is spelled
     * in snake_case here. The answer is kept as a raw JsonObject.
     */
    suspend fun postLocation(
        baseUrl: String,
        deviceId: String,
        deviceSecret: String,
        latitude: Double,
        longitude: Double,
        accuracyM: Float,
    ): Result<JsonObject> = send(
        Request.Builder()
            .url("$baseUrl/api/device/location")
            .header("X-Device-Id", deviceId)
            .header("X-Device-Secret", deviceSecret)
            .post(jsonDecoder.toJson(mapOf("latitude" to latitude, "longitude" to longitude, "accuracy_m" to accuracyM)).toRequestBody(JSON))
            .build(),
        JsonObject::class.java,
    )

    /** Uploads a JPEG for analysis (POST {baseUrl}/api/device/vision/analyze) as the device. */
    suspend inline fun <reified T> uploadFile(baseUrl: String, deviceId: String, deviceSecret: String, file: File): Result<T> = send(
        Request.Builder()
            .url("$baseUrl/api/device/vision/analyze")
            .header("X-Device-Id", deviceId)
            .header("X-Device-Secret", deviceSecret)
            .post(MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.name, file.asRequestBody("image/jpeg".toMediaType())).build())
            .build(),
        T::class.java,
    )

    /** Sets this device's exit PIN on the server (PUT {baseUrl}/api/device/kiosk-exit-pin). */
    @JvmName("setExitPin")
    suspend fun setExitPin(baseUrl: String, deviceId: String, deviceSecret: String, pin: String): Result<Unit> = send(
        Request.Builder()
            .url("$baseUrl/api/device/kiosk-exit-pin")
            .header("X-Device-Id", deviceId)
            .header("X-Device-Secret", deviceSecret)
            .put(jsonDecoder.toJson(mapOf("pin" to pin)).toRequestBody(JSON))
            .build(),
        JsonObject::class.java,
    ).map { }

    /** The server's exit-PIN state for this device (FetchKioskExitPinConfig). */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchExitPinConfig(baseUrl: String, deviceId: String, deviceSecret: String): Result<PinStatusResponse> =
        withContext(Dispatchers.IO, FetchKioskExitPinConfig(baseUrl, deviceId, deviceSecret, this, null)
            as suspend CoroutineScope.() -> Result<PinStatusResponse>)

    /** Asks the server to check the exit PIN (KioskExitPinVerifier). */
    @Suppress("UNCHECKED_CAST")
    suspend fun verifyExitPin(baseUrl: String, deviceId: String, deviceSecret: String, pin: String): Result<Unit> =
        withContext(Dispatchers.IO, KioskExitPinVerifier(this, pin, baseUrl, deviceId, deviceSecret, null)
            as suspend CoroutineScope.() -> Result<Unit>)

    /** Sends the device's sync (POST {baseUrl}/api/kiosk/sync); answers its config. */
    suspend fun syncDevice(baseUrl: String, deviceId: String, deviceSecret: String): Result<JsonObject> = send(
        Request.Builder()
            .url("$baseUrl/api/kiosk/sync")
            .header("X-Device-Id", deviceId)
            .header("X-Device-Secret", deviceSecret)
            .post("{}".toRequestBody(JSON))
            .build(),
        JsonObject::class.java,
    )

    /** Runs the request off the main thread; a non-2xx answer fails with the server's message. */
    @PublishedApi
    internal suspend fun <T> send(request: Request, type: Class<T>): Result<T> = withContext(Dispatchers.IO) {
        // runCatching catches everything thrown below, including the IOException for a failed
        // status and Gson's parse errors, so callers always get a Result.
        runCatching {
            // use closes the response, and so frees its connection, whether the block returns or
            // throws.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // The body is read before the status check so the error text can come from it. For
                // example, a 403 with {"error":"Bad secret"} fails with Bad secret, and a 500 with
                // an empty body fails with Server error 500.
                if (!response.isSuccessful) throw IOException(parseErrorMessage(this@ApiClient, body, response.code))
                // setExitPin maps the parsed JsonObject away, but a 2xx body that Gson cannot
                // parse still fails its call.
                jsonDecoder.fromJson(body, type)
            }
        }
    }

    /**
     * parseErrorMessage takes the client so it can reuse its Gson. A body that is not a JSON
     * object, a missing error field or blank text all fall back to the status code, so it never
     * throws.
     */
    companion object {
        /**
         * JvmField lets Java read the media type as a plain static field. Every JSON body in this
         * class uses it, including syncDevice's literal {}.
         */
        @JvmField
        val JSON = "application/json; charset=utf-8".toMediaType()

        /** The "error" text of a JSON error body, else the HTTP status. */
        @JvmStatic
        fun parseErrorMessage(api: ApiClient, body: String, code: Int): String =
            runCatching { api.jsonDecoder.fromJson(body, JsonObject::class.java).get("error").asString }
                .getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?: "Server error $code"
    }
}
