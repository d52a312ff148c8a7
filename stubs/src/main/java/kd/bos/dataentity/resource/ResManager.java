/*
 * Stand-in for the EBG host's ResManager: multi-language resources are not loaded here,
 * every string is answered in the text the plug-in gives.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
