package dalsanex.ixrovik.commonlib.basedata;

/**
 * An advert placed by the app's own ad service (feed cards, banners, text links): what it shows
 * ([text], [subText], [desc], [icon]) and where a click leads ([action] is the page type that
 * the app's router opens, with [url] as its target). [advertType] names the slot it fills.
 */
public class ClientAdvert extends BaseModel {
    private static final long serialVersionUID = 1L;

    public long id;
    public String text;
    public String subText;
    /** An advert the app itself places, not one the server sent. */
    public boolean isLocalAd;
    public String desc;
    public String icon;
    public String url;
    public int action;
    public int sourceType;
    public int advertType;
    public String thirdId;
    public int priority;
    public int frequency;
    public long startTime;
    public long endTime;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getSubText() { return subText; }
    public void setSubText(String subText) { this.subText = subText; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    public int getSourceType() { return sourceType; }
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }
    public int getAdvertType() { return advertType; }
    public void setAdvertType(int advertType) { this.advertType = advertType; }
    public String getThirdId() { return thirdId; }
    public void setThirdId(String thirdId) { this.thirdId = thirdId; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getFrequency() { return frequency; }
    public void setFrequency(int frequency) { this.frequency = frequency; }
}
