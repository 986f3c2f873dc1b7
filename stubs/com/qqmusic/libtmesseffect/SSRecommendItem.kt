// Stand-in for the maker's super-sound library's list items (not served): a recommended effect.
package com.qqmusic.libtmesseffect

class SSRecommendItem(val name: String, val type: Int, val id: Int)
