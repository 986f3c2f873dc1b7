package pagerbinding

/** Makes a tab indicator follow a pager, under the name the mine page's card imports. */
typealias IndicatorPagerBinder = net.lucode.hackware.magicindicator.ViewPagerHelper
