package util;

/**
 * Builds file names from a base and a suffix that keeps its own dot, e.g. "db" and ".lck" give
 * "db.lck".
 */
public class FileNames {

    public static String concat(String base, String suffix) {
        // No dot is added: "db" and "lck" give "dblck".
        return base + suffix;
    }
}
