package dalsanex.ixrovik.home.model;

import java.io.Serializable;

/** The server's word on medals: the medal the user was newly awarded, if any. */
public class NewMedalTipsInfo implements Serializable {
    public NewRewardedMedalInfo newRewardedMedal;

    /** A newly awarded medal: its id, name, icon and whether its dialog is still to be shown (1). */
    public static class NewRewardedMedalInfo implements Serializable {
        public long medalId;
        public String medalName;
        public String medalIcon;
        public int needShow;

        public boolean needShowNewMedalDialog() {
            return needShow == 1 && medalId > 0L;
        }
    }
}
