/*
 * Renders the emergency contacts screen and its building blocks. EmergencyScreen collects the
 * contact list and an optional status message from an EmergencyCommunicator. It draws one
 * ContactCard per contact and sends each card's call, message and USSD taps back to the view model
 * along with that card's contact. ContactCard shows only the actions its contact permits, keeps
 * its draft message in remembered local state, and draws every action with ActionButton. LabelText
 * exposes a material3 Text to Java under the JVM name "Text", and the file annotation names the
 * generated class EmergencyComposables.
 */
@file:JvmName("EmergencyComposables")

package app.kiosk

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.rafiki.companion.emergency.EmergencyContact

/**
 * ═══════════════════════════════════════════════════════════════════════════════
 * EMERGENCY COMPOSABLES
 * ═══════════════════════════════════════════════════════════════════════════════
 *
 * Emergency contacts panel with Call, Message, and USSD actions.
 * ═══════════════════════════════════════════════════════════════════════════════
 */


/**
 * Connected contact card with call, text message, and USSD actions.
 */
@Composable
fun ContactCard(
    contact: EmergencyContact,
    onCall: () -> Unit,
    onSendMessage: (String) -> Unit,
    onUssd: () -> Unit
) {
    var messageText by remember { mutableStateOf("I need help") }

    // The gradient runs between two alphas of the same colour, 55% at the top and 35% at the
    // bottom. The clip comes before the background, so the gradient is drawn inside the 18dp
    // rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(
                Brush.verticalGradient(
                    listOf(
                        AppColors.forestDeep.copy(alpha = 0.55f),
                        AppColors.forestDeep.copy(alpha = 0.35f)
                    )
                )
            )
            .padding(18.dp)
    ) {
        // Contact header: name and phone
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // weight(1f) gives the name and phone column the width the row has left over.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = contact.name,
                    color = AppColors.ivoryBright,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = contact.phone,
                    color = AppColors.sageSoft.copy(alpha = 0.45f),
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }

        // This gap is always added, so a card whose contact permits no actions still ends 14dp
        // below the header.
        Spacer(modifier = Modifier.height(14.dp))

        // ── Action buttons ──────────────────────────────────────────
        if (contact.allowCall) {
            // No spacer precedes this button because the 14dp gap above already separates it from
            // the header.
            ActionButton(
                text = "Call ${contact.name}",
                color = AppColors.pineDark,
                onClick = onCall
            )
        }

        // The text field and its Send button appear together, only when the contact allows SMS.
        if (contact.allowSms) {
            // This gap also appears when calling is disallowed, so the field then sits 14 + 10 =
            // 24dp below the header.
            Spacer(modifier = Modifier.height(10.dp))

            // Message input
            OutlinedTextField(
                value = messageText,
                onValueChange = { messageText = it },
                label = { Text("Type a message...") },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = AppColors.ivoryBright,
                    unfocusedTextColor = AppColors.ivoryBright,
                    focusedContainerColor = AppColors.tealDeep.copy(alpha = 0.3f),
                    unfocusedContainerColor = AppColors.tealDeep.copy(alpha = 0.2f),
                    cursorColor = AppColors.mintLight,
                    focusedBorderColor = AppColors.mintLight.copy(alpha = 0.4f),
                    unfocusedBorderColor = AppColors.sageSoft.copy(alpha = 0.1f),
                )
            )

            // Keeps 10dp between the text field and its Send button.
            Spacer(modifier = Modifier.height(10.dp))

            // The lambda reads messageText when tapped, so it sends whatever the field holds at
            // that moment. The field is not cleared after sending.
            ActionButton(
                text = "Send Message",
                color = AppColors.mintLight,
                onClick = { onSendMessage(messageText) }
            )
        }

        // Requires a code that is non-null and not blank. For example, "   " hides the button,
        // while any code with a visible character shows it.
        if (contact.ussdCode != null && !contact.ussdCode.isBlank()) {
            Spacer(modifier = Modifier.height(10.dp))
            // The button label shows the raw code, so the user sees exactly what will be dialled.
            ActionButton(
                text = "USSD ${contact.ussdCode}",
                color = AppColors.jadeMuted,
                onClick = onUssd
            )
        }
    }
}

/** Glass-style action button with colored tint */
@Composable
@JvmName("ActionButton")
fun ActionButton(
    text: String,
    color: Color,
    onClick: () -> Unit
) {
    // The fill uses the given colour at 12% alpha while the label uses it at full strength, giving
    // each button a faint tint of its own colour. Every button is full width and 48dp tall.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = color.copy(alpha = 0.12f),
            contentColor = color
        ),
        content = { Text(text = text) }
    )
}

/** A material3 Text for Java callers, which cannot name its mangled JVM name. */
@Composable
@JvmName("Text")
fun LabelText(text: String, fontSize: TextUnit, fontWeight: FontWeight?) =
    Text(text = text, fontSize = fontSize, fontWeight = fontWeight)

// ═══════════════════════════════════════════════════════════════════════════════
// MAIN EMERGENCY SCREEN
// ═══════════════════════════════════════════════════════════════════════════════

/**
 * Full emergency contacts screen with connected contact cards.
 *
 * @param viewModel Optional — made by the app's view-model factory when omitted.
 */
@Composable
fun EmergencyScreen(
    onClose: () -> Unit,
    viewModel: EmergencyCommunicator = viewModel()
) {
    // collectAsState recomposes the screen whenever the view model publishes new contacts or
    // status text.
    val contacts by viewModel.contacts.collectAsState()
    // Null means no status, and the status text further down stays hidden.
    val statusMessage by viewModel.statusMessage.collectAsState()

    // The gradient is applied before verticalScroll, so it is sized to the screen and stays still
    // while the content scrolls. The 24dp padding comes after the scroll, so it moves with the
    // content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        AppColors.emeraldMid,
                        AppColors.tealDeep,
                        Color(0xFF131314)
                    )
                )
            )
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {

        // ── Header ──────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The negative letter spacing of -0.5sp tightens the large 24sp title.
            Text(
                text = "Emergency",
                color = AppColors.ivoryBright,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.5).sp
            )
            // The close button only invokes onClose. Its glyph is drawn at 60% alpha so it is less
            // prominent than the title.
            TextButton(onClick = onClose, content = { Text("\u2716", color = AppColors.ivoryBright.copy(alpha = 0.6f), fontSize = 22.sp) })
        }

        // The 24dp bottom padding separates the subtitle from the list or the empty-state box
        // below it.
        Text(
            text = "Contact your parent-approved emergency numbers.",
            color = AppColors.sageSoft.copy(alpha = 0.4f),
            fontSize = 14.sp,
            modifier = Modifier.padding(top = 4.dp, bottom = 24.dp)
        )

        // ── Contact list ────────────────────────────────────────
        if (contacts.isEmpty()) {
            // Empty state
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(AppColors.forestDeep.copy(alpha = 0.4f))
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Shown when the view model has published an empty list.
                Text(text = "No Contacts", color = AppColors.sageSoft.copy(alpha = 0.5f), fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The embedded line break splits the hint across two centred lines, and lineHeight
                // 20sp sets the spacing between them.
                Text(
                    text = "Ask a parent to add emergency\ncontacts during setup.",
                    color = AppColors.sageSoft.copy(alpha = 0.3f),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
        } else {
            // Cards follow list order, and each lambda captures its own contact, so a tap on any
            // card reaches the view model with that card's contact. The status text below is only
            // visible while the collected message is non-null, and orEmpty covers the null value
            // during the hide animation.
            contacts.forEach { contact ->
                ContactCard(
                    contact = contact,
                    onCall = { viewModel.callContact(contact) },
                    onSendMessage = { msg -> viewModel.sendMessage(contact, msg) },
                    onUssd = { viewModel.dialUssd(contact) }
                )
                // Added after every card, including the last, which leaves 12dp above the status
                // text.
                Spacer(modifier = Modifier.height(12.dp))
            }
        }

        // ── Status message ──────────────────────────────────────
        AnimatedVisibility(
            visible = statusMessage != null,
            content = { Text(text = statusMessage.orEmpty()) }
        )
    }
}
