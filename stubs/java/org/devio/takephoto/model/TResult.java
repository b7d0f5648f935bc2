// Stand-in for TakePhoto (org.devio.takephoto.model.TResult): the photos a take or pick returned.
package org.devio.takephoto.model;

import java.util.List;

public class TResult {

    private final List<TImage> images;

    public TResult(List<TImage> images) {
        this.images = images;
    }

    public List<TImage> getImages() {
        return images;
    }
}
