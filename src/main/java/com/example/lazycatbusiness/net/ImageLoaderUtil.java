/*
 * Loads images into ImageViews through Universal Image Loader. Both display methods build the same
 * options and differ only in which drawable is shown while loading, for an empty URI and on
 * failure. They share one listener that fades each image in only the first time its URI finishes
 * loading.
 */
package com.example.lazycatbusiness.net;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 使用第三方 ImageLoader 加载图片
 *
 */
public class ImageLoaderUtil {
    private static DisplayImageOptions options; // ImageLoader 配置参数

    /**
     * 图片显示监听器，首次显示的图片渐入
     */
    private static SimpleImageLoadingListener imageListener = new SimpleImageLoadingListener() {

        // Gains one entry per distinct URI and is never cleared, so later loads of the same URI
        // appear without the fade for as long as the process runs.
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedBitmap) {
            if (loadedBitmap != null) {

                // The cast holds because both display methods pass an ImageView as the target.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);

                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }

            }
        }

    };

    /**
     * 使用默认占位图显示图片
     */
    public static void display(String url, ImageView iv) {

        // Caches in memory only, scales exactly to the view, and uses RGB_565, which has no alpha
        // and takes 2 bytes per pixel instead of 4: a 100x100 image needs 20,000 bytes rather than
        // 40,000.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.product_no_pic) // 这里是我指定空白时候的显示背景图片，默认背景直接是透明的
                .showImageForEmptyUri(R.drawable.product_no_pic)
                .showImageOnFail(R.drawable.product_no_pic).cacheInMemory(true)
                .cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().displayImage(url, iv, options, imageListener);
    }

    // 使用指定的占位图显示图片
    public static void displayed(String url, ImageView iv, int noImageID) {
        // Same options as display, with the caller's drawable ID in all three placeholder slots.
        options = new DisplayImageOptions.Builder()
                .showStubImage(noImageID).showImageForEmptyUri(noImageID)
                .showImageOnFail(noImageID).cacheInMemory(true)
                .cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, iv, options, imageListener);
    }

}
