/*
 * Holds one banner slot's data: its ad id, action and source type, image and label text, the
 * aggregated-ad flag and the third-party SDK ad data that BannerAdapter uses to choose how to draw
 * the page.
 */
package dalsanex.ixrovik.commonlib.widget.banner;

import dalsanex.ixrovik.commonlib.advert.data.SdkAdInfo;

import java.io.Serializable;

public class BannerEntity implements Serializable {

    private static final long serialVersionUID = 7952808441128499031L;

    public long adId;
    public String adTitle;
    public int actionType;
    /**
     * BannerAdapter shows a blank placeholder for a third-party entry when this is 0 and sdkAdInfo
     * is null.
     */
    public int adStatus;
    public String imageUrl;
    public String tagText;

    public boolean isAdMate; // 是否聚合广告
    public String activityLogo; // 活动icon
    public int sourceType;
    public String thirdId;

    /**
     * Stays null until third-party ad data is ready; BannerAdapter tags such pages so that a
     * refresh rebuilds them.
     */
    public SdkAdInfo sdkAdInfo;

    @Override
    public String toString() {
        // Leaves adStatus out of the text.
        return "BannerEntity{" +
                "adId=" + adId +
                ", adTitle='" + adTitle + '\'' +
                ", actionType=" + actionType +
                ", imageUrl='" + imageUrl + '\'' +
                ", tagText='" + tagText + '\'' +
                ", isAdMate=" + isAdMate +
                ", activityLogo='" + activityLogo + '\'' +
                ", sourceType=" + sourceType +
                ", thirdId='" + thirdId + '\'' +
                ", sdkAdInfo=" + sdkAdInfo +
                '}';
    }
}
