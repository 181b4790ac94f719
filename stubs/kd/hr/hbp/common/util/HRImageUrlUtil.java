/*
 * Stand-in for the HR platform: joins a stored image path to the image server's base URL, read from
 * the system property image.server.url, which defaults to this machine.
 */
package kd.hr.hbp.common.util;

public class HRImageUrlUtil {
    public static String getImageFullUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = System.getProperty("image.server.url", "http://localhost:8080/image");
        return base + (path.startsWith("/") ? "" : "/") + path;
    }
}
