/*
 * Static checks for input strings. Every method returns false for null or empty input before it
 * applies its test.
 */
package app.validation;

import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.regex.Pattern;

/**
 * Provides methods for validation.
 */
public abstract class Validators {
    
    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    
    public static boolean isLettersOnly(String txt) {
        // Accepts two runs of Latin and Turkish letters with at most one space between them, and
        // either run may be empty. So "Ali Veli" and "Ali" pass, a lone space also passes, and
        // "Ali  Veli", with two spaces, fails.
        String expression2 = "[a-zA-ZçÇğĞıİöÖşŞüÜ]*[ ]{0,1}[a-zA-ZçÇğĞıİöÖşŞüÜ]*";
        CharSequence inputStr2 = txt;
        // The pattern is compiled again on every call.
        Pattern pattern2 = Pattern.compile(expression2,
                Pattern.CASE_INSENSITIVE);
        
        return !TextUtils.isEmpty(txt) && pattern2.matcher(inputStr2).matches();
    }
    
    public static boolean isUrl(String url, boolean supportFile) {
        boolean result = !TextUtils.isEmpty(url) && URLUtil.isValidUrl(url);
        if (supportFile && !TextUtils.isEmpty(url)) {
            result |= url.startsWith("file://");
        }
        return result;
    }
    
    public static boolean isIdentifier(String id) {
        // Allows letters, digits, underscore, dot and hyphen in any order, so ".-_" is accepted.
        String expression = "[a-zA-Z0-9_\\.-]*";
        CharSequence inputStr = id;
        Pattern pattern = Pattern.compile(expression,
                Pattern.CASE_INSENSITIVE);
        
        return !TextUtils.isEmpty(id) && pattern.matcher(inputStr).matches();
    }
    
    public static boolean isUuid(String id) {
        // Requires the 8-4-4-4-12 layout of hex digits with hyphens; braces or surrounding spaces
        // make it fail.
        String expression = "[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}";
        CharSequence inputStr = id;
        Pattern pattern = Pattern.compile(expression,
                Pattern.CASE_INSENSITIVE);
        
        return !TextUtils.isEmpty(id) && pattern.matcher(inputStr).matches();
    }
}
