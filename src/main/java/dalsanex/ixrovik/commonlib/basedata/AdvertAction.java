/*
 * Models one advert action as a serializable data object, normally built from JSON text through
 * fromJson. It carries a source type, a view mode with view and click notification strings, an
 * open name, URL and int parameter, a stat name, URL and int parameter, and a third-party id.
 * Apart from fromJson, the class only stores and returns values through plain getters and setters,
 * which do no validation. The integer advert constants are declared here, but no code in this
 * class reads them.
 */
package dalsanex.ixrovik.commonlib.basedata;

import dalsanex.ixrovik.commonlib.utils.StringUtil;

import json.JsonParser;

/**
 * @description: 广告行为模型
 */
public class AdvertAction extends BaseModel {
    private static final long serialVersionUID = 9022845552807364520L;
    private long id;
    private int sourceType;
    private int mmaViewMode;
    private String mmaViewNotify;
    private String mmaClickNotify;
    private String openName;
    private String openUrl;
    private String statName;
    private String statUrl;
    private int statParam;
    private int openParam;
    private String thirdId; // 对应第三方开屏广告id，当有网络广告时从这里取得第三方的广告id

    /**
     * The advert kind codes are not contiguous: only 1, 2, 3, 8 and 9 are defined, and
     * setSourceType accepts any other int without a check.
     */
    public static final int ADVERT_WM_INCENTIVE_VIDEO = 2;
    public static final int ADVERT_TT_REWARD_VIDEO = 3; // 穿山甲激励视频
    public static final int ADVERT_BXM_TT_VIDEO = 8;
    public static final int ADVERT_TME_REWARD_VIDEO = 9;
    public static final int ADVERT_ADMATE = 1;

    /**
     * Returns null both when StringUtil reports the text as empty and when the parser throws, so
     * callers must test for null rather than catch an exception, and they cannot tell the two
     * cases apart.
     */
    public static AdvertAction fromJson(String json) {
        try {
            if (StringUtil.isNotEmpty(json)) {
                return new JsonParser().fromJson(json, AdvertAction.class);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMmaClickNotify() {
        return mmaClickNotify;
    }

    public void setMmaClickNotify(String mmaClickNotify) {
        this.mmaClickNotify = mmaClickNotify;
    }

    public int getMmaViewMode() {
        return mmaViewMode;
    }

    public void setMmaViewMode(int mmaViewMode) {
        this.mmaViewMode = mmaViewMode;
    }

    public String getMmaViewNotify() {
        return mmaViewNotify;
    }

    public void setMmaViewNotify(String mmaViewNotify) {
        this.mmaViewNotify = mmaViewNotify;
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }

    public int getOpenParam() {
        return openParam;
    }

    public void setOpenParam(int openParam) {
        this.openParam = openParam;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getStatName() {
        return statName;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }

    public int getStatParam() {
        return statParam;
    }

    public void setStatParam(int statParam) {
        this.statParam = statParam;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
