package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One chapter (book) or audio (program, radio) that the player plays.
 * parentType 0 is a book, 2 a program; music and children radio tracks carry their radio ids.
 */
public class ResourceChapterItem implements Serializable {
    private static final long serialVersionUID = 8113924501528469072L;

    public long parentId;
    public int parentType;
    public String parentName;
    public long chapterId;
    public int chapterSection;
    public int srcSection;
    public String chapterName;
    public String cover;
    public String parentCover;
    public int timeLength;
    public int payType;
    public long strategy;
    public int buy;
    public int canUnlock;
    public long unlockEndTime;
    public long vipPriorityEndTime;
    public long onlineTime;
    public int pageNum;
    public long tmeId;
    public long srcEntityId;
    public String srcEntityName;
    public String srcEntityUserName;
    public boolean isCompilaAlbum;
    public int hasLyric;
    public int hasAiLrc;
    public int removeBgs;
    public long musicRadioId;
    public String musicRadioSongId;
    public boolean isNewMusicRadio;
    public ChildrenRadioExoInfo childrenRadioExoInfo;
    public boolean hasMediaSessionLrc;
    public String currentMediaSessionLrc;
    public HashMap<String, Object> extraMap = new HashMap<>();

    public boolean hasRemoveBgs() {
        return removeBgs == 1;
    }

    public boolean isMusicRadioType() {
        return musicRadioId != 0 || musicRadioSongId != null;
    }

    public boolean isNewMusicRadioType() {
        return isNewMusicRadio && isMusicRadioType();
    }

    public boolean isChildrenRadioType() {
        return childrenRadioExoInfo != null;
    }

    public boolean isRadioType() {
        return isMusicRadioType() || isChildrenRadioType();
    }

    /** The chapter's own cover, else its resource's. */
    public String getBestCover() {
        return cover != null && !cover.isEmpty() ? cover : parentCover;
    }

    public String getUniqueKey() {
        return parentType + "_" + parentId + "_" + chapterId;
    }

    public static class ChildrenRadioExoInfo implements Serializable {
        private static final long serialVersionUID = -3416957220437019561L;

        public long radioId;
        public String radioName;
        public String radioCoverUrl;
        public String radioDetailCoverUrl;
        public int listenerCount;
        /** The period the radio plays now: its name and its start and end (seconds of the day). */
        public long periodStart;
        public long periodEnd;
        public String periodName;
        /** Where the radio was entered from, handed back when its play addresses are refreshed (0 its player page). */
        public int refer;
    }

    /** A chapter in a list, with the user's bought and download state. */
    public static class UserResourceChapterItem implements Serializable {
        private static final long serialVersionUID = -2280815404186911453L;

        public ResourceChapterItem chapterItem;
        public int buy;
        public int cantDown;
        public int downloadStatus;
    }

    /** A book chapter as the chapter list sends it. */
    public static class BookChapterItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public long id;
        public int section;
        public String name;
        public int length;
        public int payType;
        public int buy;
        public long strategy;
        public int canUnlock;
        public int hasAiLrc;

        /** The playable chapter of book [parentId] for [chapter], on list page [pageNum]. */
        public static ResourceChapterItem convert(long parentId, String parentName, String parentCover,
                                                  BookChapterItem chapter, int pageNum) {
            ResourceChapterItem item = new ResourceChapterItem();
            item.parentId = parentId;
            item.parentType = 0;
            item.parentName = parentName;
            item.parentCover = parentCover;
            item.chapterId = chapter.id;
            item.chapterSection = chapter.section;
            item.srcSection = chapter.section;
            item.chapterName = chapter.name;
            item.timeLength = chapter.length;
            item.payType = chapter.payType;
            item.buy = chapter.buy;
            item.strategy = chapter.strategy;
            item.canUnlock = chapter.canUnlock;
            item.hasAiLrc = chapter.hasAiLrc;
            item.pageNum = pageNum;
            return item;
        }
    }

    /** A program's audio as the album list sends it. */
    public static class ProgramChapterItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public long audioId;
        public int section;
        public String name;
        public String cover;
        public int length;
        public int payType;
        public int buy;
        public long strategy;
        public int canUnlock;
        public int hasAiLrc;

        /** The playable chapter of program [parentId] for [chapter], as chapter number [section]. */
        public static ResourceChapterItem convert(long parentId, String parentName, String parentCover,
                                                  ProgramChapterItem chapter, int section) {
            ResourceChapterItem item = new ResourceChapterItem();
            item.parentId = parentId;
            item.parentType = 2;
            item.parentName = parentName;
            item.parentCover = parentCover;
            item.chapterId = chapter.audioId;
            item.chapterSection = section;
            item.srcSection = chapter.section;
            item.chapterName = chapter.name;
            item.cover = chapter.cover;
            item.timeLength = chapter.length;
            item.payType = chapter.payType;
            item.buy = chapter.buy;
            item.strategy = chapter.strategy;
            item.canUnlock = chapter.canUnlock;
            item.hasAiLrc = chapter.hasAiLrc;
            return item;
        }
    }
}
