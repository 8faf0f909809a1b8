// Stand-in for the bsdiff patch library (not served): applies a bsdiff patch through
// io.sigpipe:jbsdiff (Maven Central).
package com.yyh.lib.bsdiff;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PatchUtils {
    private static final PatchUtils INSTANCE = new PatchUtils();

    public static PatchUtils getInstance() {
        return INSTANCE;
    }

    /** Writes newPath from oldPath and the bsdiff patch at patchPath. */
    public void patch(String oldPath, String newPath, String patchPath) throws Exception {
        byte[] old = Files.readAllBytes(Paths.get(oldPath));
        byte[] patch = Files.readAllBytes(Paths.get(patchPath));
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(old, patch, out);
        }
    }
}
