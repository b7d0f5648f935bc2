// Stand-in for TakePhoto (org.devio.takephoto.model.TakePhotoOptions): picker settings; this stand-in always uses the system picker and keeps the photo as it is.
package org.devio.takephoto.model;

public class TakePhotoOptions {

    public static class Builder {
        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
