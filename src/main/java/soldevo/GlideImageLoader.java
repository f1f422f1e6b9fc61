/*
 * Implements ImageLoader on Glide as a lazily built singleton. Each method returns without
 * touching the ImageView when the path is null or empty; otherwise it starts a Glide request tied
 * to the given Context. display hands Glide the raw string, while displayFile turns it into a file
 * Uri first. displayRounded adds cropping, rounded corners and a cross-fade.
 */
package soldevo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    private static GlideImageLoader mInstance;
    private GlideImageLoader(){
    }
    /**
     * Double-checked locking: the lock is taken only while no instance exists. The second check
     * stops two threads that both saw null from each building one.
     */
    public static GlideImageLoader getInstance(){
        if (mInstance==null){
            synchronized (GlideImageLoader.class){
                if (mInstance==null){
                    mInstance=new GlideImageLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Bypasses Glide's memory cache, center-crops to the view, then rounds the corners with a
     * 20-pixel radius. The rounding is applied to the already cropped image, so the order of the
     * transforms matters.
     */
    @Override
    public void displayRounded(final Context context, String imagePath, ImageView imageView) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Glide.with(context)
                .load(imagePath)
                .skipMemoryCache (true)
                .apply(new RequestOptions().transforms(
                        new CenterCrop(),
                        new RoundedCorners(20)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void display(Context context, String imagePath, ImageView imageView) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Glide.with(context)
                .load(imagePath)
                .into(imageView);
    }

    @Override
    public void displayFile(Context context, String imagePath, ImageView imageView) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Glide.with(context)
                .load(Uri.fromFile(new File(imagePath)))
                .into(imageView);
    }
}
