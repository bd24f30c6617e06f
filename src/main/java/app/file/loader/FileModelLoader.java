/*
 * Decodes a File model into a FileResource. decode casts the model to File, so other model types
 * throw ClassCastException. handlesFile accepts every file. decodeSized wraps the file and ignores
 * width, height and options.
 */
package app.file.loader;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

import cache.codec.Options;
import cache.codec.ResourceDecoder;

public class FileModelLoader implements ResourceDecoder {

    @Override
    public boolean decode(Object model, Options options) {
        return handlesFile((File) model, options);
    }

    @Override
    public Resource decodeSized(Object model, int width, int height, Options options) {
        return buildFileLoadData((File) model, width, height, options);
    }

    public Resource buildFileLoadData(File source, int width, int height, Options options) {
        return new FileResource(source);
    }

    public boolean handlesFile(File file, Options options) {
        return true;
    }
}
