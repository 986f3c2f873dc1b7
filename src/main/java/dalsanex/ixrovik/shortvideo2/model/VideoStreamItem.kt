package dalsanex.ixrovik.shortvideo2.model

/**
 * One row of the short-video stream: an episode (VideoItem) or an ad (AdItem).
 */
interface VideoStreamItem
