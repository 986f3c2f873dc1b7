package magicbind

/** Binds a MagicIndicator to a ViewPager. */
typealias ViewPagerBinder = net.lucode.hackware.magicindicator.ViewPagerHelper
