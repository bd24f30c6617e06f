/*
 * Contract for writing an object to a file under the given Options, returning a boolean.
 */
package cache.codec;

import java.io.File;

public interface FileEncoder {
    boolean encode(@androidx.annotation.NonNull java.lang.Object data, @androidx.annotation.NonNull File file, @androidx.annotation.NonNull Options options);
}
