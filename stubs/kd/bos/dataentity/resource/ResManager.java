// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.dataentity.resource;

/**
 * Multilingual texts: here there is one language, so the text is returned as it is given.
 */
public class ResManager {
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
