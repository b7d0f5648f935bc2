// Stand-in for TakePhoto (org.devio.takephoto.model.CropOptions): crop settings; this stand-in does not crop.
package org.devio.takephoto.model;

public class CropOptions {

    public static class Builder {
        public Builder setAspectX(int aspectX) {
            return this;
        }

        public Builder setAspectY(int aspectY) {
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions();
        }
    }
}
