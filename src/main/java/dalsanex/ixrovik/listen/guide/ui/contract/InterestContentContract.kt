/*
 * Callbacks the interest content page implements; InterestContentPresenter calls them on the main
 * thread.
 */
package dalsanex.ixrovik.listen.guide.ui.contract

import dalsanex.ixrovik.listen.usercenter.data.InterestModule

/**
 * 兴趣内容选择页
 */
interface InterestContentContract {

    interface InterestContentView {
        /** 内容加载完成；列表可能为空 */
        fun showInterests(interestModules: List<InterestModule>)

        /** 内容加载失败 */
        fun showError()
    }
}
