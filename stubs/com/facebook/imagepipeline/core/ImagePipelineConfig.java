// Stand-in for Fresco's ImagePipelineConfig (com.facebook.fresco:imagepipeline), as the real Fresco
// cannot start here (see Fresco): the settings object that FrescoConfig.create builds and
// Fresco.initialize takes.
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {

    private ImagePipelineConfig() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig();
        }
    }
}
