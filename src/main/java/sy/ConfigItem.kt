package sy

/**
 * One Hippy page's entry of the app configuration: its name and its settings as a JSON string.
 */
data class ConfigItem(
    val pageName: String? = null,
    val json: String? = null,
)
