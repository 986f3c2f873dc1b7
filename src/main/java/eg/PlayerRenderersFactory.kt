package eg

/** The players' renderers under the name the SVIP sound preview imports. */
typealias PlayerRenderersFactory = renderer.AppRenderersFactory
