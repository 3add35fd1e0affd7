package math.complex;

/**
 * Settings of the complex expression parser. It holds none yet: the parser only checks that the
 * shared instance exists.
 */
public final class ParserSettings {
    private static final ParserSettings SETTINGS = new ParserSettings();

    private ParserSettings() {
    }

    public static ParserSettings settings() {
        return SETTINGS;
    }
}
