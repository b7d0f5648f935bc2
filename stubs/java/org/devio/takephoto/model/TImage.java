// Stand-in for TakePhoto (org.devio.takephoto.model.TImage): one taken or picked photo file.
package org.devio.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
