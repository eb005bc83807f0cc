/*
 * Normalizes free-form phone input to a 12-digit string of 255, then 6 or 7, then eight digits, or
 * returns null. Non-digits are dropped first. A 10-digit number with a leading 0, or a 9-digit
 * number starting with 6 or 7, then gets the 255 prefix before the pattern check.
 */
package app.kiosk;

import java.io.IOException;
import java.util.NoSuchElementException;

public abstract class PhoneNumbers {
    public static final RegexPattern mobileNumberPattern = new RegexPattern("^255[67]\\d{8}$");
    public static final RegexPattern lowercaseWordPattern = new RegexPattern("^[a-z]+$");


    public static String normalizePhone(String raw) throws IOException {
        NullChecks.checkParameter(raw, "raw");
        StringBuilder sb = new StringBuilder();
        int length = raw.length();
        for (int i = 0; i < length; i++) {
            char c = raw.charAt(i);
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        String digits = sb.toString();
        NullChecks.checkExpressionValue(digits, "toString(...)");

        if (digits.length() == 0) {
            return null;
        }
        if (!StringChecks.startsWith(digits, "255", false)) {
            // For example, "0712 345-678" becomes "0712345678" and then "255712345678", while
            // "812345678" keeps nine digits and fails the pattern.
            if (StringChecks.startsWith(digits, "0", false) && digits.length() == 10) {
                digits = "255".concat(StringUtils.drop(1, digits));
            } else if (digits.length() == 9) {
                if (digits.length() == 0) {
                    throw new NoSuchElementException("Char sequence is empty.");
                }
                char firstChar = digits.charAt(0);
                if ('6' <= firstChar && firstChar < '8') {
                    digits = "255".concat(digits);
                }
            }
        }
        return mobileNumberPattern.matches(digits) ? digits : null;
    }
}
