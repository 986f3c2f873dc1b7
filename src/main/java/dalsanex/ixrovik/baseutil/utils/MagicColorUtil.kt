package dalsanex.ixrovik.baseutil.utils

/** Cover colour picking ([dalsanex.ixrovik.commonlib.utils.MagicColorUtil]) under the name the player imports. */
internal typealias MagicColorUtil = dalsanex.ixrovik.commonlib.utils.MagicColorUtil
