/*
 * Describes one payment option for display: two int icon values (icon and disIcon), a name and an
 * EN name, a notice, a recommend tip with its colour, and a selected flag. It extends the
 * BaseModel from the lib.aly.model package, not the one in commonlib.basedata that the other
 * models here use. Its setters do no checking.
 */
package dalsanex.ixrovik.commonlib.basedata.payment;

import dalsanex.ixrovik.lib.aly.model.BaseModel;

public class PaymentType extends BaseModel {

    private static final long serialVersionUID = 5350308666750625914L;
    private int icon;
    private int disIcon;
    private String payName;
    private String payNameEN;
    private String payNotice;
    private String tipColor;
    private String recommendTip;
    /**
     * setSelected changes only this instance; nothing here clears the flag on other options.
     */
    private boolean isSelected;

    public int getDisIcon() {
        return disIcon;
    }

    public int getIcon() {
        return icon;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayNameEN() {
        return payNameEN;
    }

    public String getPayNotice() {
        return payNotice;
    }

    public String getRecommendTip() {
        return recommendTip;
    }

    public String getTipColor() {
        return tipColor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDisIcon(int disIcon) {
        this.disIcon = disIcon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public void setPayNameEN(String payNameEN) {
        this.payNameEN = payNameEN;
    }

    public void setPayNotice(String payNotice) {
        this.payNotice = payNotice;
    }

    public void setRecommendTip(String recommendTip) {
        this.recommendTip = recommendTip;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTipColor(String tipColor) {
        this.tipColor = tipColor;
    }
}
