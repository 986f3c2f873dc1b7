/*
 * Common interface for the resource tags; both methods default to doing nothing, so each tag
 * overrides only what it uses.
 */
package dalsanex.ixrovik.listen.book.ui.widget

interface ResourceTagBase {

    /**
     * 渲染标签
     * */
    fun setData(content: String) {
    }

    /**
     * 根据页面设定不同的样式
     * */
    fun setStyleByPage(page: Int) {

    }
}
