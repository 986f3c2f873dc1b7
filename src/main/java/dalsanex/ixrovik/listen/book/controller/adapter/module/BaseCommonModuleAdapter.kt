package dalsanex.ixrovik.listen.book.controller.adapter.module

/**
 * The listeners through which the module views of a listen-bar page hand a module's swap
 * ("换一换") on to the page: the module's id, its page type, the cursor of the last swap, the
 * module's seed, the resource type to swap in and how many entities.
 */
interface BaseCommonModuleAdapter {

    fun interface OnChangeClickListener {
        fun onChangeClick(moduleId: Long, pt: Int, referId: String, randomSeed: Long, resType: Int, size: Int)
    }

    /** The same hand-over under the name the novel sub-channel writes it. */
    interface OnChangeInterestListener : OnChangeClickListener {
        fun onChangeInterest(subTagIds: Long, sourceType: Int, subTagName: String, traceToken: Long, position: Int, lineIndex: Int)

        override fun onChangeClick(moduleId: Long, pt: Int, referId: String, randomSeed: Long, resType: Int, size: Int) =
            onChangeInterest(moduleId, pt, referId, randomSeed, resType, size)
    }
}
