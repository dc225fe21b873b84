package com.quadarix.bobbleapp.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats numbers with exactly two fraction digits and '.' as the separator whatever the locale.
 */
public class DecimalFormatter {

    private static final String  TAG    = "av";

    private static DecimalFormatter instance;

    private DecimalFormat decimalFormat;

    private DecimalFormatter() {
    }

    public static DecimalFormatter getInstance() {
        synchronized (DecimalFormatter.class) {
            if (instance == null) {
                instance = new DecimalFormatter();
            }
        }
        return instance;
    }

    /**
     * "#.00" gives 3.14159 as "3.14", 12 as "12.00" and 0.5 as ".50", with no leading zero. value
     * must be a Number.
     */
    public String format(Object value) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("#.00");
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        }
        return decimalFormat.format(value);
    }
}
