/*
 * Declares the image loads that a loader backend must provide: from a url, a local file path, a
 * resource id or a gif resource. Each can take a placeholder, given as a drawable or a resource
 * id, and can be drawn with rounded corners or a circular crop.
 */
package vchat.core.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The image loads that ImageLoaderUtil hands on.
 */
public interface BaseImageLoaderStrategy {

    void loadImage(String url, ImageView imageView);

    void loadImage(String url, Drawable placeHoldDrawable, ImageView imageView);

    void loadImage(Context context, String url, int resDefault, ImageView imageView);

    void loadImageWithRound(Context context, String url, ImageView imageView, int round);

    void loadImageWithRound(Context context, String url, int resDefault, ImageView imageView, int round);

    void loadImageWithRound(Context context, String url, Drawable placeHoldDrawable, ImageView imageView, int round);

    void loadImageWithCircle(Context context, String url, Drawable placeHoldDrawable, ImageView imageView);

    void loadLocalImage(Context context, String url, ImageView imageView);

    void loadImage(int resId, ImageView imageView);

    void loadGifImage(Context context, int resId, ImageView imageView);

    /**
     * Plays a gif resource through a single time instead of looping it.
     */
    void loadGifOneTime(int resId, ImageView imageView);
}
