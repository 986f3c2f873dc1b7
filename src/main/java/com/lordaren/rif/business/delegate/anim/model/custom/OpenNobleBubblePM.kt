/*
 * Model type for the open-noble bubble placement, with no fields.
 */
package com.lordaren.rif.business.delegate.anim.model.custom

import com.lordaren.rif.business.delegate.anim.model.PlacementModel

class OpenNobleBubblePM : PlacementModel
