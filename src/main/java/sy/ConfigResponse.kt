package sy

/**
 * The Hippy page configuration as the server returns it.
 */
data class ConfigResponse(
    val items: ArrayList<ConfigItem>? = null,
)
