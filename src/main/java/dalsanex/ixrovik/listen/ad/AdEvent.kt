package dalsanex.ixrovik.listen.ad

/** An ad popup is about to be shown over the page (the player's AI-audio ad). */
class AdEvent
