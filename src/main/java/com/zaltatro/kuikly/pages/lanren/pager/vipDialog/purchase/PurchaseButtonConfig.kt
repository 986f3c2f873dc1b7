package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class PurchaseButtonConfig(private val panel: PurchaseVIPPanel) : (GoodsSuitPurchaseButton) -> Unit {
    /**
     * Ref, attributes and events are all bound to the same panel instance.
     */
    override fun invoke(it: GoodsSuitPurchaseButton) {
        // ref is a member extension, so the button is both dispatch and extension receiver
        with(it) { ref(PurchaseButtonRef(panel)) }
        it.attr(PurchaseButtonAttr(panel))
        it.event(PurchaseButtonEvent(panel))
    }
}
