package com.gardevo.mobile.framework.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 限制小数输入：小数点前最多 digitsBeforeDecimalPoint 位，后最多 digitsAfterDecimalPoint 位。
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeDecimalPoint, int digitsAfterDecimalPoint) {
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeDecimalPoint + "}(\\.[0-9]{0," + digitsAfterDecimalPoint + "})?");
    }

    /**
     * Rejects the edit (returns "") when the resulting text would not match; otherwise keeps it.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : "";
    }
}
