// Stand-in for Kuikly's renderer error reasons (the maker's Kuikly renderer is not served).
package com.tencent.kuikly.core.render.android.exception;

public enum ErrorReason {
    /** The page could not be created (no page of that name, or its creation failed). */
    INIT,
    /** The page threw while it ran. */
    UPDATE,
    /** The page code could not be loaded. */
    LOAD,
}
