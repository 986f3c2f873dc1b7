package json

/** The app's JSON writer under the name the player's VIP-info step imports. */
typealias JsonUtils = dalsanex.ixrovik.baseutil.utils.GsonUtils
