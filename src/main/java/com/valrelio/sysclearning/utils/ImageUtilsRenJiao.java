/*
 * Loads images into Fresco drawee views, either whole with resizing and auto-rotation, or as a
 * rectangle cut from a local file by a postprocessor. setCropImg drives the cropped path. It
 * clamps the config's corner to zero and picks a zoom factor that keeps the enlarged rectangle
 * inside a 747 by 1046 frame. setZoomInConfig then stores the offsets that pull the zoomed box
 * back into that frame, and getCutedPic shows the unzoomed crop.
 */
package com.valrelio.sysclearning.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.valrelio.sysclearning.bean.DialogButtonConfigRenJiao;

public class ImageUtilsRenJiao {
    /**
     * Frame bounds that both the zoom factor choice and the offset calculation compare against.
     */
    private static int imgWidth = 747;
    private static int imgHeight = 1046;
    /**
     * Default zoom factor, used when the region enlarged by it fits the frame on both axes; it is
     * public and mutable, so a change affects every later setCropImg call.
     */
    public static float mulriple = 1.5f;


    /**
     * 加载图片加入旋转逻辑
     *
     * @param uri
     * @param draweeView
     * @param w
     * @param h
     */
    public static void load(Uri uri, SimpleDraweeView draweeView, int w, int h) {
        // Resize options make the pipeline decode at about w by h instead of full size;
        // auto-rotate applies the image's stored orientation.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(w, h))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();

        PipelineDraweeController ctr = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .build();

        draweeView.setController(ctr);
    }

    /**
     * @param simpleDraweeView 显示图片的容器
     * @param picUrl           本地图片路径
     * @param showWidth        希望的实际显示长度
     * @param showHeight       希望的实际显示宽度
     * @param podWidth         图片坐标距左上角水平距离
     * @param podHeight        图片坐标距左上角垂直距离
     */
    public static void getCutedPic(final SimpleDraweeView simpleDraweeView, String picUrl, final int showWidth, final int showHeight, final int podWidth, final int podHeight) {
        // Copies a showWidth by showHeight block, starting at (podWidth, podHeight) in the decoded
        // bitmap, into a new bitmap one pixel at a time; the block must lie inside the source,
        // because getPixel throws for coordinates outside the bitmap.
        Postprocessor postprocessor = new BasePostprocessor() {

            @Override
            public CloseableReference<Bitmap> process(Bitmap biTmap, PlatformBitmapFactory bitmapFactory) {
                final CloseableReference<Bitmap> imgRef = bitmapFactory.createBitmap(showWidth, showHeight);
                try {
                    Bitmap weatherBackgroundBitmap = imgRef.get();
                    for (int i = 0; i < showWidth; i++) {
                        for (int j = 0; j < showHeight; j++) {
                            int weatherGoundPixelColor = biTmap.getPixel(podWidth + i, podHeight + j);

                            weatherBackgroundBitmap.setPixel(i, j, weatherGoundPixelColor);
                        }
                    }
                    // The pipeline receives this clone, and the finally block closes the local
                    // reference, so the new bitmap lives on only through the returned reference.
                    final CloseableReference<Bitmap> imgRefFinal2 = CloseableReference.cloneOrNull(imgRef);
                    return imgRefFinal2;
                } finally {
                    CloseableReference.closeSafely(imgRef);
                }
            }
        };
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://" + picUrl))
                .setPostprocessor(postprocessor)
                .build();
        PipelineDraweeController pipelineDraweeController =
                (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(simpleDraweeView.getController())
                        .setTapToRetryEnabled(true)//可以开启重新加载功能,
                        .build();
        simpleDraweeView.setController(pipelineDraweeController);
    }

    public static void setCropImg(SimpleDraweeView simpleDraweeView, String picUrl, DialogButtonConfigRenJiao config) {
        // The flag is set only after the crop is requested, so each config has its zoom computed
        // and is cropped once.
        if (!config.isCalculate()) {
            if (config.getcX() < 0) {
                config.setcX(0);
            }
            if (config.getcY() < 0) {
                config.setcY(0);
            }
            // Example: width 600 and height 400 scale to 900 by 600 at 1.5; only the width
            // overflows 747, so the factor becomes 747 / 600 = 1.245, the largest that keeps the
            // width inside the frame.
            float realWidth = config.getWidth() * mulriple;
            float realHeight = config.getHeight() * mulriple;
            float xMul;
            float yMul;
            // When both axes overflow, the smaller ratio is kept so that neither side passes the
            // frame.
            if (realWidth > imgWidth && realHeight > imgHeight) {
                xMul = imgWidth / config.getWidth();
                yMul = imgHeight / config.getHeight();
                config.setMulriple(xMul < yMul ? xMul : yMul);
            }
            if (realWidth > imgWidth && realHeight < imgHeight) {
                xMul = imgWidth / config.getWidth();
                config.setMulriple(xMul);
            }
            if (realWidth < imgWidth && realHeight > imgHeight) {
                yMul = imgHeight / config.getHeight();
                config.setMulriple(yMul);
            }
            if (realWidth < imgWidth && realHeight < imgHeight) {
                config.setMulriple(mulriple);
            }
            setZoomInConfig(config);
            getCutedPic(simpleDraweeView, picUrl, (int) config.getWidth(), (int) config.getHeight(), (int) config.getcX(), (int) config.getcY());
            config.setCalculate(true);
        }
    }


    /**
     * Scales the region about its own centre by the config's factor and stores an offset that
     * moves it back inside the frame. Example: cX 20, width 200 and factor 1.5 give zoomX = 20 -
     * 50 = -30, so offsetX is 30; cX 600 spans 550 to 850, so offsetX is 747 - 850 = -103. If the
     * box fits, no offset is written.
     */
    private static void setZoomInConfig(DialogButtonConfigRenJiao config) {
        float zoomX = config.getcX() + (1 - config.getMulriple()) * config.getWidth() / 2;
        float zoomY = config.getcY() + (1 - config.getMulriple()) * config.getHeight() / 2;
        float zoomWidth = (config.getWidth() * config.getMulriple());
        float zoomHeight = (config.getHeight() * config.getMulriple());
        if (zoomX < 0) {
            config.setOffsetX(-zoomX);
        } else {
            if (zoomX + zoomWidth > imgWidth) {
                config.setOffsetX(imgWidth - (zoomX + zoomWidth));
            }
        }
        if (zoomY < 0) {
            config.setOffsetY(-zoomY);
        } else {
            if (zoomY + zoomHeight > imgHeight) {
                config.setOffsetY(imgHeight - (zoomY + zoomHeight));
            }
        }

    }
}
