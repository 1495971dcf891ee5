/*
 * Builds a Fresco image pipeline configuration for the given context, with every option left at
 * its default.
 */
package com.base.lib.common.image.fresco;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco 图片管线配置
 */
public class FrescoConfig {

    public static ImagePipelineConfig create(Context context) {
        return ImagePipelineConfig.newBuilder(context).build();
    }
}
