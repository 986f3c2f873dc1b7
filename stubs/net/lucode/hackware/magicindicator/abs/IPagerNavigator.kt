// Stand-in for MagicIndicator's navigator interface: told which page is selected.
package net.lucode.hackware.magicindicator.abs

interface IPagerNavigator {
    fun onPageSelected(position: Int)
}
