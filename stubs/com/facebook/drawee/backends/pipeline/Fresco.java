// Stand-in for Fresco's entry point (com.facebook.fresco:fresco). The real library (1.13.0) is
// served, but under Robolectric its SoLoader finds no native library directory and initialize
// fails. There is no pipeline to set up: SimpleDraweeView is a plain ImageView.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    /**
     * Empty here; real Fresco builds its image pipeline.
     */
    public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
    }
}
