package com.lordaren.rif.config

/**
 * Base of a host-supplied configuration: a subclass also implements T, the interface it is
 * registered under in [ConfigManager].
 */
abstract class ConfigFactory<T : Config> : Config
