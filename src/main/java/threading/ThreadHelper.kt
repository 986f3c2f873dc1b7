package threading

/** The main-thread helper under the package the novel channel imports. */
typealias ThreadHelper = com.lordaren.rif.service.thread.ThreadHelper
