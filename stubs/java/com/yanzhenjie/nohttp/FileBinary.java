// Stand-in for NoHttp's FileBinary (com.yanzhenjie.nohttp): a file sent as one multipart/form-data part.
package com.yanzhenjie.nohttp;

import java.io.File;

public class FileBinary {
    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
