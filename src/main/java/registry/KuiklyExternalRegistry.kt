package registry

/** The app's Kuikly module and view registry, under the name the dialog container imports. */
typealias KuiklyExternalRegistry = na.KuiklyExportRegistry
