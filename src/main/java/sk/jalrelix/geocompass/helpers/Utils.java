/*
 * Converts strings to Float or Double with a zero fallback, and rounds a Double to a given count
 * of decimals by formatting and re-parsing it, returning -1.0 on any failure.
 */
package sk.jalrelix.geocompass.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {
    public static Float parseFloat(String numberStr) {
        Float resultNumber;
        try {
            resultNumber = Float.parseFloat(numberStr);
        } catch (Exception ex) {
            // Any exception, from null or malformed text, gives 0.0f, so bad input looks the same
            // as zero.
            resultNumber = 0.0f;
        }
        return resultNumber;
    }

    public static Double parseDouble(String numberStr) {
        Double resultNumber;
        try {
            resultNumber = Double.parseDouble(numberStr);
        } catch (Exception ex) {
            resultNumber = 0.0;
        }
        return resultNumber;
    }

    public static Double roundNumberToDecimals(Double doubleInput, Integer numberOfDecimals) {
        Double resultNumber;
        try {
            String patternStr = "#.";
            // Two decimals give the pattern "#.##", so 3.14159 formats as "3.14".
            for (int i = 0; i < numberOfDecimals; i++) {
                patternStr += "#";
            }
            // Double.valueOf expects '.' as the decimal separator regardless of the device locale
            DecimalFormat df = new DecimalFormat(patternStr, DecimalFormatSymbols.getInstance(Locale.US));
            resultNumber = Double.valueOf(df.format(doubleInput));
        } catch (Exception ex) {
            // Reached, for example, when numberOfDecimals is null and unboxing it in the loop
            // throws.
            resultNumber = -1.0;
        }
        return resultNumber;
    }
}
