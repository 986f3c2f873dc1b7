package renderer

/** The players' renderers: ExoPlayer's default ones. */
typealias AppRenderersFactory = com.google.android.exoplayer2.DefaultRenderersFactory
