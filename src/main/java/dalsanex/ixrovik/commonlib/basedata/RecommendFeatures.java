/*
 * Holds the home page colour scheme as hex strings and turns them into Android colour ints on
 * request. When a string does not parse, the caller's default is used instead. The search bar
 * colour is derived lazily from the selected-text colour and stored back into its own field. The
 * status-bar check compares the bar font colour against white.
 */
package dalsanex.ixrovik.commonlib.basedata;

import android.graphics.Color;

import dalsanex.ixrovik.commonlib.utils.StringUtil;

/**
 * 主页个性化装修-色彩风格数据定义
 */
public class RecommendFeatures extends BaseModel {

    private static final long serialVersionUID = -4060011635449892364L;

    private String colorBar;
    private String colorNonSelectText;
    private String colorBarFont;
    private String colorSelectText;
    private String colorSearchBarColor;

    /**
     * Example: a selected-text colour of #FF5500 becomes #1fFF5500, an ARGB string with alpha 0x1f
     * (31 of 255). Once stored, this value is kept even if setColorSelectText later changes the
     * source colour.
     */
    public String getSearchBarBacColor() {
        // 未配置搜索框颜色时，由选中文字颜色加透明度生成并缓存
        if (StringUtil.isEmpty(colorSearchBarColor) && !StringUtil.isEmpty(colorSelectText)) {
            colorSearchBarColor = colorSelectText.replaceFirst("#", "#1f");
        }
        return colorSearchBarColor;
    }

    /**
     * Any exception thrown by Color.parseColor, such as for malformed text, gives def instead.
     */
    private int parserColor(String color, int def) {
        try {
            return Color.parseColor(color);
        } catch (Exception ignored) {
        }
        return def;
    }

    public String getColorBar() {
        return colorBar;
    }

    public String getColorBarFont() {
        return colorBarFont;
    }

    public int getColorBarWithParser(int def) {
        return parserColor(colorBar, def);
    }

    public String getColorNonSelectText() {
        return colorNonSelectText;
    }

    public String getColorSelectText() {
        return colorSelectText;
    }

    public int getColorSelectTextWithParser(int def) {
        return parserColor(colorSelectText, def);
    }

    public int getNonSelectTextWithParser(int def) {
        return parserColor(colorNonSelectText, def);
    }

    /**
     * Only the exact strings #ffffff and #FFFFFF match, so mixed case, #fff or null all give
     * false.
     */
    public boolean needStateBarTextWhite() {
        return (("#ffffff").equals(getColorBarFont()) || ("#FFFFFF").equals(getColorBarFont()));
    }

    public void setColorBar(String colorBar) {
        this.colorBar = colorBar;
    }

    public void setColorBarFont(String colorBarFont) {
        this.colorBarFont = colorBarFont;
    }

    public void setColorNonSelectText(String colorNonSelectText) {
        this.colorNonSelectText = colorNonSelectText;
    }

    public void setColorSelectText(String colorSelectText) {
        this.colorSelectText = colorSelectText;
    }
}
