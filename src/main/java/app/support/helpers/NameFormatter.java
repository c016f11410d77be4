package app.support.helpers;

/**
 * Formats people's and providers' names for display.
 */
public final class NameFormatter {

    private NameFormatter() {
    }

    /**
     * Upper-cases the first letter of each word, leaving the rest as it is; words are separated
     * by one space in the result, with a trailing space (e.g. "jane doe" gives "Jane Doe ").
     */
    public static String capitalizeWords(String str) {
        String[] words = str.split(" ");
        StringBuilder ret = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            ret.append(word.substring(0, 1).toUpperCase()).append(word.substring(1));
            ret.append(" ");
        }
        return ret.toString();
    }
}
