/*
 * Another name for AnimListener2, the listener base whose events do nothing.
 */
package com.lordaren.rif.business.delegate.anim.wrapper

typealias AnimListenerAdapter = AnimListener2
