package com.lordaren.rif.provider.audio.core

import com.lordaren.rif.provider.audio.core.engine.operator.CaptureLooperOperator

/** The audio provider's name for the engine's operator: capture with the ear monitor. */
typealias AudioOperator = CaptureLooperOperator
