package com.norvabex.sspsdk.internal;

/**
 * An internal utility class to work with urls.
 *
 */
public abstract class UrlSuffixUtil {

    /**
     * Adds a size suffix to the supplied url. The suffix is inserted before the last '.' that
     * precedes the query string. Without such a '.' it goes before the query string, and
     * without a query string it is appended at the end.
     *
     * @param initialUrl The url to append the size suffix to.
     * @param width The width for the suffix.
     * @param height The height for the suffix.
     */
    public static String addSizeSuffix(String initialUrl, int width, int height) {
        // A null url is returned as null rather than throwing.
        if (initialUrl == null) {
            return null;
        }

        int initialLength = initialUrl.length();
        int queryStart = initialUrl.indexOf('?');
        // Only a '.' before the query counts, so dots inside query values never get the suffix.
        // E.g. "a/b.jpg?x=1.2" with 100, 50 gives "a/b_100_50.jpg?x=1.2".
        int slashIndex = initialUrl.lastIndexOf('.', queryStart == -1 ? initialLength : queryStart);
        // The extra 10 chars only size the initial capacity; the builder grows if the suffix is
        // longer.
        StringBuilder resultBuilder = new StringBuilder(initialLength + 10);
        if (slashIndex != -1) {
            resultBuilder.append(initialUrl, 0, slashIndex);
            resultBuilder.append('_').append(width).append('_').append(height);
            resultBuilder.append(
                    initialUrl, slashIndex, queryStart == -1 ? initialLength : queryStart);
            if (queryStart != -1) {
                resultBuilder.append(initialUrl, queryStart, initialLength);
            }
        } else if (queryStart != -1) {
            resultBuilder.append(initialUrl, 0, queryStart);
            resultBuilder.append('_').append(width).append('_').append(height);
            resultBuilder.append(initialUrl, queryStart, initialLength);
        } else {
            resultBuilder.append(initialUrl);
            resultBuilder.append('_').append(width).append('_').append(height);
        }

        return resultBuilder.toString();
    }

}
