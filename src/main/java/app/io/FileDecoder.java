package app.io;

import java.io.File;

import app.decode.DecodeOptions;
import app.decode.Decoder;

import app.resource.DecodedResource;

public class FileDecoder implements Decoder<File, File> {
    @Override
    public boolean handles(File source, DecodeOptions options) {
        return true;
    }

    @Override
    public DecodedResource<File> decode(File source, int width, int height, DecodeOptions options) {
        return new FileResource(source);
    }
}
