/*
 * Treats two announcer entries as the same item whenever their ids are equal.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

private object RefreshAnnouncerComparator : (AnnouncerInfo, AnnouncerInfo) -> Boolean {

    override fun invoke(old: AnnouncerInfo, new: AnnouncerInfo): Boolean {
        // Other fields are ignored, so changed details with the same id still match.
        return old.id == new.id
    }
}
