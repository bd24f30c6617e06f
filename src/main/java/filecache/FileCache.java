package filecache;

/**
 * Cache of the file list shown by the file picker; FileSelAdapter only creates it.
 */
public class FileCache {
    public FileCache() {
    }
}
