/*
 * Stand-in for the EBG host's EBContext: the context of one job, set per thread by the host,
 * with the bank parameters read from the settings file.
 */
package kd.ebg.egf.common.context;

import java.util.Properties;

import kd.ebg.aqap.common.core.utils.Sequence;

public class EBContext {
    private static final ThreadLocal<EBContext> CONTEXT = new ThreadLocal<>();

    private final String requestSeqID = Sequence.gen8Sequence();
    private final String charsetName;
    private final int timeoutMinutes;
    private final Parameter parameter;

    public EBContext(Properties settings, String charsetName, int timeoutMinutes) {
        this.parameter = new Parameter(settings);
        this.charsetName = charsetName;
        this.timeoutMinutes = timeoutMinutes;
    }

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public static void setContext(EBContext context) {
        CONTEXT.set(context);
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public int getTimeoutMinutes() {
        return timeoutMinutes;
    }

    public Parameter getParameter() {
        return parameter;
    }

    /** The bank parameters of the job. */
    public static class Parameter {
        private final Properties settings;

        Parameter(Properties settings) {
            this.settings = settings;
        }

        public String getBankParameter(String key) {
            return settings.getProperty(key);
        }
    }
}
