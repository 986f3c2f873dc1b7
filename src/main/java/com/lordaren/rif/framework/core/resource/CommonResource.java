package com.lordaren.rif.framework.core.resource;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/** The room's theme colour and its currency's name and icon. */
public interface CommonResource extends Resource {
    @ColorInt
    int getThemeColor();

    String getCurrencyName();

    @DrawableRes
    int getCurrencyIconResId();
}
