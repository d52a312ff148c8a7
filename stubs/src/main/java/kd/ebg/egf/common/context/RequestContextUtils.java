/*
 * Stand-in for the EBG host's RequestContextUtils: shortcuts into the current EBContext.
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    public static String getCharset() {
        return EBContext.getContext().getCharsetName();
    }

    public static String getBankParameterValue(String key) {
        return EBContext.getContext().getParameter().getBankParameter(key);
    }
}
