package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord

/** Turns the app's records of one kind into another. */
object DataConverter {

    /** The chapter a download record holds ([buy] 1 when it was bought). */
    @JvmStatic
    fun convertToResourceChapterItem(record: DownloadAudioRecord, buy: Int): ResourceChapterItem = ResourceChapterItem().apply {
        parentId = record.parentId
        parentType = record.type
        parentName = record.parentName
        parentCover = record.parentCover
        chapterId = record.audioId
        chapterSection = record.audioSection
        chapterName = record.audioName
        cover = record.audioCover
        payType = record.payType
        strategy = record.audioStrategy
        vipPriorityEndTime = record.vipPriorityEndTime
        tmeId = record.tmeId
        this.buy = buy
    }
}
