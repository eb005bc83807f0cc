/*
 * Runs the provisioning request for the view model. On success the returned credentials are saved
 * and onboarding completes. On failure the user goes back to sign-in with the error shown.
 */
package app.kiosk

import android.os.Build

suspend fun OnboardingViewModel.provisionDevice(name: String, phone: String) {
    isLoading.value = true
    // Switching to COMPLETING first makes the spinner show while provisioning runs.
    step.value = OnboardingStep.COMPLETING

    // authToken and pin are read from the view model, as set by login and savePin.
    val result = repository.provision(authToken, KioskProvisionRequest(
        name = name,
        email = phone,
        pin = pin,
        deviceInfo = DeviceInfo(
            osVersion = Build.VERSION.RELEASE,
            deviceModel = Build.MODEL
        ),
        assistantName = "$name's Rafiki"
    ))

    // Cleared before the result is checked, so success and failure both end with loading off.
    isLoading.value = false

    // A blank userId falls back to KioskDefaults.USER_ID; deviceName and deviceToken become the
    // stored device id and secret.
    result.onSuccess { response ->
        credentialStore.save(
            userId = response.userId.ifBlank { KioskDefaults.USER_ID },
            deviceId = response.deviceName,
            deviceSecret = response.deviceToken,
            installationToken = response.installationToken,
            childName = name,
            attentionDuration = attentionDuration.trim(),
            appVersion = "1.2.0"
        )
        // Sets done through the view model's callback; step stays COMPLETING.
        onboardingCallback.onComplete(null)
    }.onFailure { error ->
        step.value = OnboardingStep.CHILD_LOGIN
        errorMessage.value = error.message ?: "Could not sign in"
    }
}
