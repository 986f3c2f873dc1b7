package indicator

/** Makes a tab indicator follow a pager ([net.lucode.hackware.magicindicator.ViewPagerHelper]), under the name the player imports. */
typealias IndicatorPagerBinder = net.lucode.hackware.magicindicator.ViewPagerHelper
