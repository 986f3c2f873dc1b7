package dalsanex.ixrovik.commonlib.basedata;

import java.io.Serializable;

/**
 * Base of the app's data models: Serializable, so models can travel in Intents and Bundles.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
