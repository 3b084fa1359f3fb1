/*
 * Shows one image in a zoomable PhotoView and removes itself when the photo is tapped. newInstance
 * packs the image path and unit id into the arguments, onCreate reads them back, and onCreateView
 * loads the image, preferring a local copy under the resource root over the given path. The tap
 * handler removes the fragment found under the tag "imageFragment", so the host must add it with
 * that tag.
 */
package com.zalrino.sunnytask.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.ixvolio.syslearning.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageFragment extends BaseFragment {

    PhotoView image;

    private String mUnitID;
    private String imageUrl;

    /**
     * Values go in the arguments Bundle, not constructor parameters, so they survive the system
     * recreating the fragment.
     */
    public static ImageFragment newInstance(String unitId, String img) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("image", img);
        args.putString("unitId", unitId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("image");
            mUnitID = getArguments().getString("unitId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        image = (PhotoView) view.findViewById(xl.kings.gif.R.id.image);
        image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                FragmentManager fragManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragManager.beginTransaction();
                ft.remove(fragManager.findFragmentByTag("imageFragment"));
                // commitAllowingStateLoss keeps the removal from throwing if the activity has
                // already saved its state.
                ft.commitAllowingStateLoss();
            }
        });

        // 优先加载本地资源，不存在时按地址加载
        File file = new File(SharedPreferencesUtil.getResRoot() + imageUrl);
        if (file.exists()) {
            SysApplicationRenJiao.imageLoader.displayImage("file://" + file.getAbsolutePath(), image, SysApplicationRenJiao.options);
        } else {
            // Otherwise imageUrl is passed unchanged, so it must be an address the image loader
            // can fetch itself.
            SysApplicationRenJiao.imageLoader.displayImage(imageUrl, image, SysApplicationRenJiao.options);
        }
        return view;
    }
}
