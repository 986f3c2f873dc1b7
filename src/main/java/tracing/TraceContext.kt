package tracing

/** The page trace context under the package the novel channel imports. */
typealias TraceContext = trace.TraceContext
