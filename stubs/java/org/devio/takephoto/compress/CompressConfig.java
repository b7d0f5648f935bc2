// Stand-in for TakePhoto (org.devio.takephoto.compress.CompressConfig): compression settings; the callers compress the original file themselves, so this stand-in does not.
package org.devio.takephoto.compress;

public class CompressConfig {

    public static class Builder {
        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
