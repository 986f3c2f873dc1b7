package dalsanex.ixrovik.commonlib.widget

/** The app's ViewPager under the name the live pages import. */
typealias BaseViewPager = dalsanex.ixrovik.commonlib.baseui.widget.BaseViewPager
