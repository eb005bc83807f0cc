/*
 * Coroutine body that fetches a device's kiosk-exit PIN configuration over HTTP and returns it as
 * a result value. create copies the base URL, device credentials and ApiClient into a fresh
 * instance bound to a new continuation, and invoke runs that instance's invokeSuspend. There is no
 * suspension point: the OkHttp call uses execute, blocking the thread that runs the coroutine.
 */
package app.kiosk;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchKioskExitPinConfig extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String baseUrl;
    public final String deviceId;
    public final String deviceSecret;
    public final ApiClient client;

    public FetchKioskExitPinConfig(String baseUrl, String deviceId, String deviceSecret, ApiClient client, Continuation continuation) {
        super(2, continuation);
        this.baseUrl = baseUrl;
        this.deviceId = deviceId;
        this.deviceSecret = deviceSecret;
        this.client = client;
    }

    @Override
    public final Continuation create(Object p0, Continuation continuation) {
        return new FetchKioskExitPinConfig(baseUrl, deviceId, deviceSecret, client, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((FetchKioskExitPinConfig) create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ApiClient apiClient = this.client;
        // A failure result passed in as obj is rethrown before any request is built.
        ResultUtils.throwOnFailure(obj);
        Object result;
        Object outcome;
        try {
            Request request = new Request.Builder()
                    .url(baseUrl + "/api/device/kiosk-exit-pin/config")
                    .get()
                    .header("X-Device-Id", deviceId)
                    .header("X-Device-Secret", deviceSecret)
                    .build();
            Response response = apiClient.client.newCall(request).execute();
            try {
                ResponseBody body = response.body();
                // A missing body becomes an empty string, so the decoder and parseErrorMessage get
                // non-null text.
                String string = body != null ? body.string() : null;
                if (string == null) {
                    string = "";
                }
                if (response.isSuccessful()) {
                    // On success the decoded PinStatusResponse is itself the result; any other
                    // status becomes a failure carrying parseErrorMessage's text for the body and
                    // status code.
                    outcome = apiClient.jsonDecoder.fromJson(string, PinStatusResponse.class);
                } else {
                    outcome = ResultUtils.createFailure(new Exception(ApiClient.parseErrorMessage(apiClient, string, response.code())));
                }
                // The response is closed on the normal path and also when reading or decoding
                // throws; in that case the throwable is passed to closeFinally and then rethrown.
                Closeables.closeFinally(response, null);
                result = outcome;
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    Closeables.closeFinally(response, th);
                }
            }
        } catch (Exception e) {
            // Any Exception from building, executing, reading or decoding becomes a failure
            // result; non-Exception throwables propagate.
            result = ResultUtils.createFailure(e);
        }
        return ResultBox.box(result);
    }
}
