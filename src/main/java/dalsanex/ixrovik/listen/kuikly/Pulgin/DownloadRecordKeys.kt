package dalsanex.ixrovik.listen.kuikly.Pulgin

/** The keys of a download record that a downloaded song's row needs (its short map). */
internal object DownloadRecordKeys {
    private val keys = setOf(
        "missionId", "audioId", "audioName", "audioCover", "audioPath", "announcer", "parentId", "parentName",
        "flag", "status", "downloadSize", "totalSize", "totalSizeFormatted", "timestep", "qualityType", "tmeId", "eKey"
    )

    fun allowed(): Set<String> = keys
}
