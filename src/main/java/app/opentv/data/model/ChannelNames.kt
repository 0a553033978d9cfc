package app.opentv.data.model

/** The name shown for a channel: the user's rename, else the display name, else the provider's name. */
fun Channel.getShownName(): String =
    customName?.takeIf { it.isNotBlank() } ?: displayName.takeIf { it.isNotBlank() } ?: name
