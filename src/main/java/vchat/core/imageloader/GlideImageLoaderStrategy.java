/*
 * Carries out each BaseImageLoaderStrategy load as a Glide request into the given ImageView.
 * Options such as placeholder, error image, fallback, rounded corners and circle crop are added
 * through RequestOptions. A listener makes a gif stop after one playback.
 */
package vchat.core.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Loads images with Glide. A placeholder also stands when the url is empty or fails.
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy {

    @Override
    public void loadImage(String url, ImageView imageView) {
        // Without a Context argument, the request is tied to the lifecycle of whatever hosts the
        // ImageView.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    @Override
    public void loadImage(String url, Drawable placeHoldDrawable, ImageView imageView) {
        // The same drawable is used as placeholder and error image, so a failed load keeps showing
        // it.
        Glide.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().placeholder(placeHoldDrawable).error(placeHoldDrawable))
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, int resDefault, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(resDefault).error(resDefault))
                .into(imageView);
    }

    @Override
    public void loadImageWithRound(Context context, String url, ImageView imageView, int round) {
        // RoundedCorners takes the corner radius in pixels. Setting a transform this way replaces
        // the one Glide would otherwise derive from the ImageView's scale type.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(round))).into(imageView);
    }

    @Override
    public void loadImageWithRound(Context context, String url, int resDefault, ImageView imageView, int round) {
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(round)).placeholder(resDefault).error(resDefault))
                .into(imageView);
    }

    @Override
    public void loadImageWithRound(Context context, String url, Drawable placeHoldDrawable, ImageView imageView, int round) {
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(round)).placeholder(placeHoldDrawable).error(placeHoldDrawable))
                .into(imageView);
    }

    @Override
    public void loadImageWithCircle(Context context, String url, Drawable placeHoldDrawable, ImageView imageView) {
        // The fallback is what Glide shows when the url is null. Together with placeholder and
        // error, the drawable stands in for every case without an image.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .placeholder(placeHoldDrawable).error(placeHoldDrawable).fallback(placeHoldDrawable))
                .into(imageView);
    }

    @Override
    public void loadLocalImage(Context context, String url, ImageView imageView) {
        // url is a file-system path here, loaded as a File rather than as a network address.
        Glide.with(context).load(new File(url)).into(imageView);
    }

    @Override
    public void loadImage(int resId, ImageView imageView) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resId, ImageView imageView) {
        // asGif decodes the resource as an animated GifDrawable, which loops as the gif itself
        // specifies.
        Glide.with(context).asGif().load(resId).into(imageView);
    }

    /**
     * Plays the gif through once.
     */
    @Override
    public void loadGifOneTime(int resId, ImageView imageView) {
        // The listener sees the decoded GifDrawable before Glide hands it to the ImageView.
        Glide.with(imageView.getContext()).asGif().load(resId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on with its usual failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loop count is set before the view starts the animation, so it plays once and
                // then stops.
                resource.setLoopCount(1);
                // Returning false lets Glide put the drawable into the ImageView as usual.
                return false;
            }
        }).into(imageView);
    }
}
