package com.lordaren.rif.config.faceverify;

import com.lordaren.rif.config.Config;

/**
 * Settings of face verification.
 */
public interface FaceVerifyConfig extends Config {
    /** Name of the licence file handed to face verification. */
    String getLicense();
}
