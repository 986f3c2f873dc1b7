package chapterevent

/** The listened-chapter dialog was closed; the page that showed it may now finish. */
class ChapterDialogEvent
