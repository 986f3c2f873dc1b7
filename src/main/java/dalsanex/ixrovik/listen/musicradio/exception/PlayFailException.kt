package dalsanex.ixrovik.listen.musicradio.exception

/** 音乐电台不能播放（不是新版音乐电台）：调用方显示播放失败弹窗，不打开播放页 */
class PlayFailException : Exception("music radio can't be played")
