package com.lordaren.rif.framework.core.resource;

/**
 * A set of art and values that the host app can replace: each kind is an interface extending this,
 * registered with {@link ResourceManager}.
 */
public interface Resource {
}
