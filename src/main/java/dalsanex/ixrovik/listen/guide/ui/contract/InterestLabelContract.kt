/*
 * Declares the callbacks an interest-label screen gets: the loaded labels, or a load failure.
 */
package dalsanex.ixrovik.listen.guide.ui.contract

import dalsanex.ixrovik.listen.book.data.LabelItem

/**
 * 兴趣标签选择页
 */
interface InterestLabelContract {

    interface InterestLabelView {
        /** 标签加载完成；列表可能为空 */
        fun showLabels(labelItems: List<LabelItem>)

        /** 标签加载失败 */
        fun showError()
    }
}
