package com.rafiki.companion.emergency

/** A parent-approved emergency contact from the server's config (emergency_contacts). */
data class EmergencyContact(
    val name: String,
    val phone: String,
    val allowCall: Boolean,
    val allowSms: Boolean,
    val ussdCode: String?,
)
