/*
 * Process-wide singleton front for image loading: each public method clears the target view's tag,
 * then forwards its arguments to one strategy object created with the instance, which does the
 * real work. The overloads differ only in the image source (URL, local path, resource id, GIF
 * resource) and in the shape or fallback (placeholder drawable, default resource, rounded corners,
 * circle). Callers reach it only through getInstance().
 */
package vchat.core.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageLoaderUtil {

    public static final int PIC_DEFAULT_TYPE = 0;
    public static final int LOAD_STRATEGY_DEFAULT = 0;

    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ImageLoaderUtil mInstance;
    /**
     * Set once at construction and never replaced here, so every call goes to the Glide-based
     * strategy.
     */
    private BaseImageLoaderStrategy mStrategy = new GlideImageLoaderStrategy();

    public static ImageLoaderUtil getInstance() {
        if (mInstance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderUtil();
                }
            }
        }
        return mInstance;
    }

    private ImageLoaderUtil() {

    }

    public void loadImage(String url, ImageView imageView) {
        // Clearing the tag first means the strategy receives a view with no tag left from an
        // earlier load.
        imageView.setTag(null);
        mStrategy.loadImage(url, imageView);
    }

    public void loadImage(String url, Drawable placeHoldDrawable, ImageView imageView) {
        imageView.setTag(null);
        mStrategy.loadImage(url, placeHoldDrawable, imageView);
    }

    public void loadImage(String url, ImageView imageView, int resDefault) {
        imageView.setTag(null);
        // Unlike the two overloads above, this one passes the view's own Context to the strategy.
        // So do the remaining methods, except the resource-id load and the one-shot GIF load.
        mStrategy.loadImage(imageView.getContext(), url, resDefault, imageView);
    }

    public void loadImageWithRound(String url, ImageView imageView, int round) {
        imageView.setTag(null);
        mStrategy.loadImageWithRound(imageView.getContext(), url, imageView, round);
    }

    public void loadImageWithRound(String url, ImageView imageView, int resDefault, int round) {
        imageView.setTag(null);
        mStrategy.loadImageWithRound(imageView.getContext(), url, resDefault, imageView, round);
    }


    public void loadImageWithRound(String url, ImageView imageView, Drawable placeHoldDrawable, int round) {
        imageView.setTag(null);
        mStrategy.loadImageWithRound(imageView.getContext(), url, placeHoldDrawable, imageView, round);
    }

    public void loadImageWithCircle(String url, ImageView imageView, Drawable placeHoldDrawable) {
        imageView.setTag(null);
        mStrategy.loadImageWithCircle(imageView.getContext(), url, placeHoldDrawable, imageView);
    }

    public void loadLocalImage(String url, ImageView imageView) {
        imageView.setTag(null);
        mStrategy.loadLocalImage(imageView.getContext(), url, imageView);
    }

    public void loadImage(int resId, ImageView imageView) {
        imageView.setTag(null);
        mStrategy.loadImage(resId, imageView);
    }

    public void loadGif(int resId, ImageView imageView) {
        imageView.setTag(null);
        mStrategy.loadGifImage(imageView.getContext(), resId, imageView);
    }

    public void loadGifOneTime(int resid, ImageView imageView) {
        imageView.setTag(null);
        mStrategy.loadGifOneTime(resid, imageView);
    }

}
