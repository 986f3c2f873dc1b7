package device

import com.tencent.kuikly.core.pager.PageData

/** The height of the device's bottom safe area (home indicator) that the host reports; 0 without one. */
fun safeAreaBottom(pageData: PageData): Float = pageData.safeAreaInsets.bottom
