package textspan

/** The rounded tag span under the name the SVIP comment list imports. */
typealias RoundedBackgroundSpan = dalsanex.ixrovik.widget.RoundedBackgroundSpan
