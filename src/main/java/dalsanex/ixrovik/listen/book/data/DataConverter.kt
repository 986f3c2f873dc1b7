package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.listen.musicradio.model.MusicModel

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

    /**
     * The download task of a song, kept under [parentName]: a song's record is known by its song id
     * (its missionId), of type 5 (music).
     */
    @JvmStatic
    fun convertToDownloadAudioBean(music: MusicModel, parentName: String): DownloadAudioBean {
        val songMid = music.songMid ?: ""
        return DownloadAudioBean().apply {
            missionId = songMid
            musicRadioSongId = songMid
            type = 5
            audioName = music.songName
            announcer = music.singerName
            audioCover = music.pic
            parentCover = music.pic
            this.parentName = parentName
        }
    }
}
