/*
 * Loads images into Fresco SimpleDraweeViews from a local file, a network URL or an app resource.
 * loadImg prefers a local copy: it maps the network URL onto a path under the resource root and
 * falls back to loadNetImg when no file is there. File loads request a 50 by 50 decode and show no
 * placeholder, while network and resource loads show the s_defult placeholder.
 */
package com.zalrino.sunnytask.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixvolio.syslearning.R;

import java.io.File;

public class ImageLoaderUtils {
    /**
     * Loads a local file image into a view.
     *
     * @param view Simple Draweeview
     * @param uri  file path
     */
    public static void loadFileImg(SimpleDraweeView view, String uri) {
        Uri loadUri = Uri.parse("file://" + uri);

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(loadUri)
                .setResizeOptions(new ResizeOptions(50, 50))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(imageRequest)
                .build();
        view.getHierarchy().setPlaceholderImage(null);
        view.setController(controller);

    }


    /**
     * 加载在线图片
     * @param view
     * @param url 网络图片路径
     */
    public static void loadNetImg(SimpleDraweeView view, String url) {
        Uri imgUri = Uri.parse(QuestionUtil.encodeUrl(url));
        view.getHierarchy().setPlaceholderImage(R.drawable.s_defult);
        view.setImageURI(imgUri);
    }


    /**
     * 优先加载本地图片， 没有本地的加载网络的 。
     * @param view
     * @param net_url
     * @param net_url1  网络图片路径
     */
    public static void loadImg(SimpleDraweeView view, String net_url, String net_url1) {
        if (StringUtils.isEmpty(net_url1)) {
            // An empty second URL shows a fixed resource image and stops there.
            Uri imgUri = Uri.parse("res:///2131231748");
            view.setImageURI(imgUri);
            return;
        }
        String catalogModelname = SharedPreferencesUtil.getCatalogModelName();
        int i=net_url1.indexOf(catalogModelname);
        // The part after the catalog model name is appended to the resource root; with name "m1"
        // and URL "x/m1/a.png", the suffix "/a.png" is used.
        String shortMo = net_url1.substring(catalogModelname.length()+i, net_url1.length());
        String path= SharedPreferencesUtil.getResRoot()+ shortMo;
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                loadFileImg(view, file.getAbsolutePath());
            } else {
                loadNetImg(view, net_url1);
            }
        } else {
            loadNetImg(view, net_url1);
        }

    }



    /**
     * 通过 res:/// 加载资源图片
     *
     * @param view Simple Draweeview
     * @param id   resource int resource id
     */
    public static void loadLoacalImg(SimpleDraweeView view, int id) {
        Uri imgUri = Uri.parse("res:///" + id);

        view.getHierarchy().setPlaceholderImage(R.drawable.s_defult);
        view.setImageURI(imgUri);

    }
}
