package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.viewModel

import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.QualityItem
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityLevel
import com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model.ResQualityTag

/** The qualities offered for downloads: standard for everyone, high for VIP members, master for SVIP members. */
internal object QualityListFactory {
    fun createQualities(viewModel: DownloadQualityViewModel): List<QualityItem> = listOf(
        QualityItem(ResQualityLevel.NORMAL, ResQualityTag.FREE.rawValue, "标准音质", "音质清晰，节省空间"),
        QualityItem(ResQualityLevel.HIGH, ResQualityTag.VIP.rawValue, "高品音质", "音质更佳，VIP专享"),
        QualityItem(ResQualityLevel.MASTER, ResQualityTag.SVIP.rawValue, "臻品音质", "极致音质，SVIP专享"),
    )
}
