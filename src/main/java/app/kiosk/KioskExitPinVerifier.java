/*
 * Coroutine body that sends a kiosk-exit PIN to the server's verify endpoint and returns the
 * outcome as a boxed result rather than throwing. The PIN is serialized as a one-field JSON
 * object, posted with device id and secret headers and executed synchronously. A successful status
 * yields Unit, while any other status or exception becomes a failure value.
 */
package app.kiosk;

import com.google.gson.Gson;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class KioskExitPinVerifier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiClient client;
    public final String pin;
    public final String baseUrl;
    public final String deviceId;
    public final String deviceSecret;

    public KioskExitPinVerifier(ApiClient apiClient, String pin, String baseUrl, String deviceId, String deviceSecret, Continuation continuation) {
        super(2, continuation);
        this.client = apiClient;
        this.pin = pin;
        this.baseUrl = baseUrl;
        this.deviceId = deviceId;
        this.deviceSecret = deviceSecret;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.deviceId;
        String str2 = this.deviceSecret;
        return new KioskExitPinVerifier(this.client, this.pin, this.baseUrl, str, str2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a new instance bound to the given continuation and starts it with
        // Unit as the resumed value.
        return ((KioskExitPinVerifier) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object objG;
        ApiClient apiClient = this.client;
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultUtils.throwOnFailure(obj);
        try {
            Gson jsonDecoder = apiClient.jsonDecoder;
            String str = this.pin;

            // For pin "1234" Gson produces {"pin":"1234"}.
            String strF = jsonDecoder.toJson(MapUtils.mapOf(new Pair("pin", str)));
            Request.Builder builderUrl = new Request.Builder().url(this.baseUrl + "/api/device/kiosk-exit-pin/verify");

            RequestBody.Companion companion = RequestBody.Companion;
            Intrinsics.checkNotNull(strF);
            // execute() blocks until the response arrives, and network errors surface as
            // exceptions caught below.
            Response responseExecute = apiClient.client.newCall(builderUrl.post(companion.create(strF, ApiClient.JSON)).header("X-Device-Id", this.deviceId).header("X-Device-Secret", this.deviceSecret).build()).execute();
            Object result;
            try {
                ResponseBody responseBodyBody = responseExecute.body();
                String strString = responseBodyBody != null ? responseBodyBody.string() : null;
                if (strString == null) {
                    // A missing body is treated as empty text so error parsing still receives a
                    // string.
                    strString = "";
                }
                if (responseExecute.isSuccessful()) {
                    objG = Unit.INSTANCE;
                } else {
                    // For a status outside 200 to 299, such as 401, the error message is derived
                    // from the body text and the status code.
                    objG = ResultUtils.createFailure(new Exception(ApiClient.parseErrorMessage(apiClient, strString, responseExecute.code())));
                }
                result = ResultBox.box(objG);
            } catch (Throwable th) {
                // Close the response with the failure attached, then rethrow it.
                Closeables.closeFinally(responseExecute, th);
                throw th;
            }
            Closeables.closeFinally(responseExecute, null);
            return result;
        } catch (Exception e) {
            // Exceptions from serialization, the request or reading the body become a failure
            // result instead of propagating.
            return ResultBox.box(ResultUtils.createFailure(e));
        }
    }
}
