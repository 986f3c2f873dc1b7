package dalsanex.ixrovik.shortvideo2.player

/** A step that gets a video item ready before it plays, under the name the video interceptors implement. */
typealias PlayInterceptor<T> = IVideoPlayInterceptor<T>
