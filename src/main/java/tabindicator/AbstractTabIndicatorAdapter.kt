package tabindicator

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

/** The title tabs of a tab row whose titles can be set again. */
abstract class AbstractTabIndicatorAdapter : CommonNavigatorAdapter() {
    abstract fun setTitles(titles: Array<String>)
}
