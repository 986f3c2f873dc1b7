/*
 * Empty marker type that each animation model implements; it declares no members.
 */
package com.lordaren.rif.business.delegate.anim.model

interface PlacementModel
