package result

/** The plug-ins' answer builder, under the names the download plug-in's task functions use. */
typealias ResultBuilder = bridge.KuiklyResult
typealias PluginResult = bridge.KuiklyResult
