package core.instance;

import java.util.HashMap;
import java.util.Map;

public abstract class ParserRegistry {
    public interface Parser {
        String parse(InstanceOptions options);

    }

    /**
     * Shared static map, not synchronized; a repeated key replaces the earlier parser.
     */
    private static final Map parsers = new HashMap<>();

    /**
     * Returns the live map, so callers' changes affect every lookup.
     */
    public static Map getParsers() {
        return parsers;
    }

    /**
     * Register a parser.
     *
     * @param key    parser key
     * @param parser parser
     */
    public static void register(String key, Parser parser) {
        parsers.put(key, parser);
    }
}
