package thumbnail;

/**
 * Thumbnail loader of the file picker rows; FileSelAdapter only creates it.
 */
public class ThumbLoader {
    public ThumbLoader() {
    }
}
