package com.rafiki.companion.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.kiosk.ChatScreen
import app.kiosk.OnboardingScreen
import com.rafiki.companion.service.CompanionForegroundService

/** Onboarding while the device is not provisioned, then the companion screen. */
fun ComponentActivity.showCompanionContent(provisioned: Boolean) = setContent {
    var onboarded by remember { mutableStateOf(provisioned) }
    if (!onboarded) {
        // The service starts again, now that the device has credentials to upload its location with.
        OnboardingScreen(onDone = { onboarded = true; CompanionForegroundService.start(this) })
    } else {
        ChatScreen()
    }
}
