/*
 * Makes free text fit bank messages by dropping '#' and '?' and mapping other ASCII symbols to
 * full-width or bracket forms.
 */
package kd.ebg.aqap.banks.hsbc.dc.utils;

public class HSBC_DC_Utils {

    /**
     * Replacements run in order, so "a:[b]?" becomes "a：(b)"; a null input throws
     * NullPointerException.
     */
    public static String replaceInvalidChar(String oriStr) {
        return oriStr.replaceAll("#", "")
                     .replaceAll("\\?", "")
                     .replaceAll(":", "：")
                     .replaceAll("\\[", "(")
                     .replaceAll("\\]", ")")
                     .replaceAll("\\{", "(")
                     .replaceAll("\\}", ")")
                     .replaceAll("\\~", "～")
                     .replaceAll("\\$", "＄")
                     .replaceAll("\\%", "％")
                     .replaceAll("\\^", "-")
                     .replaceAll("\\\\", "＼");
    }
}
