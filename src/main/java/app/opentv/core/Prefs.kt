package app.opentv.core

import android.content.Context

class Prefs(context: Context) {
    private val prefs = context.getSharedPreferences("opentv", Context.MODE_PRIVATE)

    var padBeforeMin: Int
        get() = prefs.getInt("pad_before", 1)
        set(value) = prefs.edit().putInt("pad_before", value).apply()

    var padAfterMin: Int
        get() = prefs.getInt("pad_after", 2)
        set(value) = prefs.edit().putInt("pad_after", value).apply()

    /** Reminders open the channel when the programme starts. */
    var autoSwitch: Boolean
        get() = prefs.getBoolean("auto_switch", false)
        set(value) = prefs.edit().putBoolean("auto_switch", value).apply()

    /** The profile whose watch positions are saved and shown. */
    var activeProfileId: Long
        get() = prefs.getLong("profile", 0)
        set(value) = prefs.edit().putLong("profile", value).apply()

    /** The parental PIN; null when none is set. */
    var parentalPin: String?
        get() = prefs.getString("pin", null)
        set(value) = prefs.edit().putString("pin", value).apply()

    var hiddenCategories: Set<String>
        get() = prefs.getStringSet("hidden_categories", emptySet())!!
        set(value) = prefs.edit().putStringSet("hidden_categories", value).apply()
}
