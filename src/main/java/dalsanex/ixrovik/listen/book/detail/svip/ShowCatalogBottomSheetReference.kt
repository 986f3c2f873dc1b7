/*
 * Bound zero-argument function reference whose invocation casts its receiver to SvipDetailFragment
 * and passes it to showChapterSheetStatic; any other receiver type fails the cast.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import kotlin.jvm.internal.FunctionReferenceImpl

class ShowCatalogBottomSheetReference(
    receiver: Any
) : FunctionReferenceImpl(
    0,
    receiver,
    SvipDetailFragment::class.java,
    "showCatalogBottomSheet",
    "showCatalogBottomSheet()V",
    0
), Function0<Unit> {
    override fun invoke() {
        SvipDetailFragment.showChapterSheetStatic(receiver as SvipDetailFragment)
    }
}
