// Stand-in for the maker's super-sound library's list items (not served): an ambient-sound effect.
package com.qqmusic.libtmesseffect

class SSUGCEffectItem(val name: String, val type: Int, val id: Int)
