/*
 * Models the attach payload of a payment: a verify code, marketing activity ids and types, gift
 * module ids, a trial value, original fees, discount ids, a reference id, group buying ids and np.
 * updateAttachByNp changes only np in an existing JSON attach string, by parsing the string into
 * this class and serialising it back. The three list getters create their list on first access,
 * while the other getters return whatever was stored.
 */
package dalsanex.ixrovik.commonlib.basedata.payment;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;

import java.util.ArrayList;

import jsonutils.JsonParser;

public class PaymentAttach extends BaseModel {

    private static final long serialVersionUID = -2732344761784897640L;
    /**
     * np, verifyCode, refId and the two group ids have setters but no getters here, so their
     * values leave the object only when it is serialised.
     */
    private int np;
    private String verifyCode; // 验证码
    private ArrayList<Integer> activityIds; // 营销活动id
    private ArrayList<Integer> activityTypes;
    private String[] giftModuleIds;
    private int trial;
    private ArrayList<Integer> originalFee;
    private ArrayList<Integer> discountIds;
    private long refId;

    private long groupActivityId; // 拼团活动id
    private long groupPurchaseId; // 拼团id

    /**
     * A null parse result is replaced by a fresh instance, so the output then carries the new np
     * and default values for every other field. Exceptions from the parser are not caught here and
     * reach the caller.
     */
    public static String updateAttachByNp(String attach, int np) {
        JsonParser jsonParser = new JsonParser();
        PaymentAttach paymentAttach = jsonParser.fromJson(attach, PaymentAttach.class);
        if (paymentAttach == null) {
            paymentAttach = new PaymentAttach();
        }
        paymentAttach.setNp(np);
        return jsonParser.toJson(paymentAttach);
    }

    public ArrayList<Integer> getActivityIds() {
        if (activityIds == null) {
            activityIds = new ArrayList<>();
        }
        return activityIds;
    }

    public ArrayList<Integer> getActivityTypes() {
        if (activityTypes == null) {
            activityTypes = new ArrayList<>();
        }
        return activityTypes;
    }

    public ArrayList<Integer> getDiscountIds() {
        if (discountIds == null) {
            discountIds = new ArrayList<>();
        }
        return discountIds;
    }

    public String[] getGiftModuleIds() {
        return giftModuleIds;
    }

    /**
     * Unlike the list getters above, this getter and getGiftModuleIds can return null.
     */
    public ArrayList<Integer> getOriginalFee() {
        return originalFee;
    }

    public int getTrial() {
        return trial;
    }

    public void setActivityIds(ArrayList<Integer> activityIds) {
        this.activityIds = activityIds;
    }

    public void setActivityTypes(ArrayList<Integer> activityTypes) {
        this.activityTypes = activityTypes;
    }

    public void setGiftModuleIds(String[] giftModuleIds) {
        this.giftModuleIds = giftModuleIds;
    }

    public void setGroupActivityId(long groupActivityId) {
        this.groupActivityId = groupActivityId;
    }

    public void setGroupPurchaseId(long groupPurchaseId) {
        this.groupPurchaseId = groupPurchaseId;
    }

    public void setNp(int np) {
        this.np = np;
    }

    public void setOriginalFee(ArrayList<Integer> originalFee) {
        this.originalFee = originalFee;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    public void setTrial(int trial) {
        this.trial = trial;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
