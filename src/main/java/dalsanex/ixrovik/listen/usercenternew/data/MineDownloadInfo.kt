package dalsanex.ixrovik.listen.usercenternew.data

import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord

/** The downloaded albums and the records still downloading, read together for the download tab. */
class MineDownloadInfo(
    val downloadAudioParentList: List<DownloadAudioParent>,
    val downloadAudioRecordList: List<DownloadAudioRecord>
)
