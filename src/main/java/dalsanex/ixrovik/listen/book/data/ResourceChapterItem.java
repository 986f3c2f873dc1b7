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

    public String getUniqueKey() {
        return parentType + "_" + parentId + "_" + chapterId;
    }

    public static class ChildrenRadioExoInfo implements Serializable {
        private static final long serialVersionUID = -3416957220437019561L;

        public long radioId;
        public String radioName;
        public String radioCoverUrl;
        public String radioDetailCoverUrl;
        public long listenerCount;
    }

    /** A chapter in a list, with the user's bought and download state. */
    public static class UserResourceChapterItem implements Serializable {
        private static final long serialVersionUID = -2280815404186911453L;

        public ResourceChapterItem chapterItem;
        public int buy;
        public int cantDown;
        public int downloadStatus;
    }
}
