// Stand-in for Fresco's entry point (com.facebook.fresco:drawee-backends-pipeline), which no
// registry here serves. There is no pipeline to set up: SimpleDraweeView is a plain ImageView.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
    }
}
