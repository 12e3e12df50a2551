/*
 * Shows an image for a subclass-defined object inside a layout that holds an image view and a
 * large spinner. The image comes from the shared memory cache first. Failing that, a background
 * task tries a file in the subclass's cache directory and then downloads from the subclass's URL
 * into that file. The cache file name is the key for both the memory cache and the disk file. Each
 * new request cancels the previous task. The spinner is shown only once a download starts, and a
 * failed or null load shows the placeholder when usePlaceHolder allows it.
 */
package sg.com.brabera.mcdonalds.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.newrelic.agent.android.instrumentation.MetricCategory;
import com.newrelic.agent.android.instrumentation.Trace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.BitmapCache;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.backend.RestProxyHelper;

public abstract class AbstractLoaderImageView<T> extends LinearLayout {

    private ImageView mImage;
    private ProgressBar mSpinner;
    private Context mContext;
    /**
     * Read from the "usePlaceHolder" attribute, default true; when false, a failed or null load
     * leaves the image hidden.
     */
    private final boolean mUsePlaceHolder;
    /**
     * Read from the "cacheable" attribute, default false; isCacheable returns it for every object
     * unless overridden, and that gates both memory-cache lookup and insertion.
     */
    private final boolean mCacheable;
    // The load in progress for the current object; a newer object cancels it.
    private LoaderImageAsyncTask mLoadTask;

    /**
     * Resource shown when no image can be loaded; this class always passes null as the argument.
     */
    protected abstract int getPlaceholderResourceId(T imageObject);

    protected abstract String getNetworkUrl(T imageObject);

    protected abstract File getCacheDirectory();

    /**
     * Used both as the file name inside getCacheDirectory and as the memory-cache key, so it must
     * differ per image.
     */
    protected abstract String getCacheFileName(T imageObject);

    public AbstractLoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are looked up with a null namespace; scaleType must be an ImageView.ScaleType
        // constant name such as "CENTER_CROP", or valueOf throws IllegalArgumentException.
        String scaleType = attrs.getAttributeValue(null, "scaleType");
        mUsePlaceHolder = attrs.getAttributeBooleanValue(null, "usePlaceHolder", true);
        mCacheable = attrs.getAttributeBooleanValue(null, "cacheable", false);
        instantiate(context, scaleType);
    }

    private void instantiate(Context context, String scaleType) {
        mContext = context;

        mImage = new AspectRatioImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mImage.setLayoutParams(params);
        if (scaleType != null) {
            mImage.setScaleType(ImageView.ScaleType.valueOf(scaleType));
        }

        // The spinner starts visible and stays so until the first setImageDrawable call hides it.
        mSpinner = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        LinearLayout.LayoutParams spinnerParam = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        spinnerParam.gravity = Gravity.CENTER;
        mSpinner.setLayoutParams(spinnerParam);
        mSpinner.setIndeterminate(true);

        addView(mImage);
        addView(mSpinner);
    }

    /**
     * Measured sizes are 0 before the first layout pass, and those zeros are what get passed on to
     * decoding.
     */
    public void setImageDrawable(T imageObject) {
        setImageDrawable(imageObject, getMeasuredWidth(), getMeasuredHeight());
    }


    public void setImageDrawable(T imageObject, int width, int height) {
        // Copies this view's layout params onto the image so both use the same size modes, e.g. a
        // WRAP_CONTENT height lets AspectRatioImageView derive its height from its width; this
        // view must already have layout params.
        mImage.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams()));
        mImage.setVisibility(View.GONE);
        mSpinner.setVisibility(View.GONE);
        // cancel(false) does not interrupt a running download, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so the stale bitmap is never shown over the new
        // request.
        if (mLoadTask != null) {
            mLoadTask.cancel(false);
        }

        // A memory hit is shown at once, with no spinner and no fade.
        Bitmap memoryBitmap = getFromMemoryCache(imageObject);
        if (memoryBitmap != null) {
            mImage.setImageBitmap(memoryBitmap);
            mImage.setVisibility(View.VISIBLE);
        } else if (imageObject != null) {
            // The spinner stays hidden here; the task shows it only when it reaches the network,
            // so disk-cache hits never flash it.
            Log.d(AbstractLoaderImageView.class, "Image not in cache: " + getCacheFileName(imageObject));
            try {
                mLoadTask = new LoaderImageAsyncTask(this, width, height);
                McdExecutor.executeLoadImg(mLoadTask, imageObject);
            } catch (Exception e) {
                // A failure to submit the task is only logged, and both children stay hidden.
                Log.e(this.getClass(), "Exception for " + imageObject, e);
            }
        } else {
            // A null object starts no task; only the placeholder is shown, and only if it is
            // enabled.
            mSpinner.setVisibility(View.GONE);
            if (mUsePlaceHolder) {
                mImage.setVisibility(View.VISIBLE);
                mImage.setImageResource(getPlaceholderResourceId(null));
            }
        }
    }

    /**
     * Bypasses the caches and leaves any pending task alone, so a load still running may replace
     * this bitmap when it finishes.
     */
    public void setImageBitmap(Bitmap bitmap){
        mSpinner.setVisibility(View.GONE);
        mImage.setImageBitmap(bitmap);
        mImage.setVisibility(View.VISIBLE);
    }

    /**
     * Only swaps visibility; it neither cancels a task nor clears the current bitmap.
     */
    public void clearImage(){
        mSpinner.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
    }

    /**
     * Returns null when not cacheable, so non-cacheable views always go through the background
     * task.
     */
    private Bitmap getFromMemoryCache(T imageObject) {
        Bitmap bitmap = null;
        if (isCacheable(imageObject)) {
            String cacheFileName = getCacheFileName(imageObject);
            bitmap = BitmapCache.instance().getBitmapFromMemoryCache(cacheFileName);
        }
        return bitmap;
    }

    /**
     * Runs on the task's background thread; it returns null when the file is missing or fails to
     * decode, and doInBackground then falls back to the network.
     */
    protected Bitmap getFromDiskCache(T imageObject, int width, int height) {
        String cacheFileName = getCacheFileName(imageObject);
        File file = new File(getCacheDirectory(), cacheFileName);
        if (file.exists()) {
            Bitmap bitmap = decodeBitmapFile(file, imageObject, width, height);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * <p>
     * Decodes the bitmap with the given width and height. In addition, if the cacheable flag is true,
     * this method will put the decoded bitmap in the {@link BitmapCache memory cache}.
     * <br />
     * <br />
     * @see #decodeBitmapResource(int, Object, int, int)
     *
     * @param file - The machine-perceivable file in the filesystem
     * @param imageObject - The image object, may not be null
     * @param width - The width in pixels
     * @param height - The height in pixels
     */
    protected Bitmap decodeBitmapFile(File file, T imageObject, int width, int height) {
        // A null result is not cached, so a later request tries the decode again.
        Bitmap bitmap = BitmapCache.decodeBitmapFile(file, width, height);
        if (isCacheable(imageObject) && bitmap != null) {
            BitmapCache.instance().addBitmapToMemoryCache(getCacheFileName(imageObject), bitmap);
        }
        return bitmap;
    }

    /**
     * <p>
     * Decodes the bitmap with the given width and height. In addition, if the cacheable flag is true,
     * this method will put the decoded bitmap in the {@link BitmapCache memory cache}.
     * <br />
     * <br />
     * This method allows you to decode resources included in the APK itself, generally these will be found
     * in the res/drawables, res/drawables-mdpi, res/drawables-hdpi and drawable-xhdpi folders.
     * <br />
     * <br />
     * @see #decodeBitmapFile(File, Object, int, int)
     *
     * @param resourceId - The unique, numeric ID of the resource. e.g "R.drawable.my_resource"
     * @param imageObject - The image object, may not be null
     * @param width - The width in pixels
     * @param height - The height in pixels
     */
    protected Bitmap decodeBitmapResource(int resourceId, T imageObject, int width, int height) {
        Bitmap bitmap = BitmapCache.decodeBitmapResource(resourceId, width, height);
        if (isCacheable(imageObject) && bitmap != null) {
            BitmapCache.instance().addBitmapToMemoryCache(getCacheFileName(imageObject), bitmap);
        }
        return bitmap;
    }

    /**
     * Override point that enables caching per object; the default ignores the argument.
     */
    protected boolean isCacheable(T imageObject) {
        return mCacheable;
    }

    /**
     * Performs the disk-then-network load off the main thread and touches the view's children only
     * in the main-thread callbacks, reaching the view through a weak reference.
     */
    private class LoaderImageAsyncTask extends AsyncTask<T, Void, Bitmap> {

        private WeakReference<AbstractLoaderImageView<T>> imageView;
        private final int width, height;

        public LoaderImageAsyncTask(AbstractLoaderImageView<T> liv, int width, int height) {
            imageView = new WeakReference<AbstractLoaderImageView<T>>(liv);
            this.width = width;
            this.height = height;
        }

        @Override
        protected Bitmap doInBackground(T... params) {
            // If the view has already been collected, nothing is loaded and null is returned.
            if (imageView.get() != null) {
                try {
                    // Only params[0], the object given at submission, is used.
                    Bitmap bitmap = getFromDiskCache(params[0], width, height);
                    if (bitmap == null)
                        bitmap = getImageFromNetwork(params[0], width, height);
                    return bitmap;
                } catch (Exception e) {
                    // Any failure is logged and ends as a null result, which onPostExecute turns
                    // into the placeholder.
                    Log.e(this.getClass(), "An error occured !", e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(McDApplication.getContext(), R.anim.fadein);
            AbstractLoaderImageView<T> liv = imageView.get();
            if (liv != null) {
                // On success the image fades in; on a null result the spinner is hidden, and the
                // image shows the placeholder if enabled and otherwise stays hidden.
                if (bitmap != null) {
                    liv.mImage.setImageBitmap(bitmap);
                    liv.mImage.startAnimation(myFadeInAnimation);
                    liv.mImage.setVisibility(View.VISIBLE);
                    liv.mSpinner.setVisibility(View.GONE);
                } else {
                    liv.mSpinner.setVisibility(View.GONE);
                    if (liv.mUsePlaceHolder) {
                        liv.mImage.setImageResource(getPlaceholderResourceId(null));
                        liv.mImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Reached through publishProgress at the start of getImageFromNetwork, which is why
            // the spinner appears only for downloads.
            AbstractLoaderImageView<T> liv = imageView.get();
            if (liv != null) {
                liv.mSpinner.setVisibility(View.VISIBLE);
                liv.mImage.setVisibility(View.GONE);
            }
        }

        /**
         * Records each call as a network metric for the tracing agent.
         */
        @Trace(category = MetricCategory.NETWORK)
        private Bitmap getImageFromNetwork(T imageObject, int width, int height) throws IOException {
            int attemptNumber = 0;

            InputStream in = null;
            OutputStream out = null;

            Bitmap bitmap = null;

            // Progress is published before the URL is checked, so even an empty URL shows the
            // spinner briefly until onPostExecute hides it.
            publishProgress(new Void[]{null});

            String urlString = getNetworkUrl(imageObject);
            // A null or empty URL skips the network entirely and returns null.
            if (!StringTools.isNullOrEmpty(urlString)) {
                String cacheFileName = getCacheFileName(imageObject);
                File file = new File(getCacheDirectory(), cacheFileName);

                HttpURLConnection urlConnection = null;
                try {
                    Log.d(AbstractLoaderImageView.class, "Loading image: " + urlString);

                    // Retry while no valid HTTP response code is received, up to 5 attempts
                    do {
                        // getResponseCode returns -1 when the reply is not valid HTTP; the
                        // connection is rebuilt up to 5 times, e.g. three -1 replies followed by a
                        // 200 end with attemptNumber 4.
                        attemptNumber++;
                        if (attemptNumber > 1) {
                            // Non-null here, because the first pass through the loop assigned it.
                            urlConnection.disconnect();
                            Log.w(RestProxyHelper.class, "Failed, try again: " + attemptNumber);
                        }

                        URL url = new URL(urlString);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestProperty("Accept-Encoding", "identity");
                        urlConnection.setReadTimeout(15000);
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setChunkedStreamingMode(0);
                        urlConnection.connect();
                    }
                    while (urlConnection.getResponseCode() == -1 && attemptNumber < 5);

                    int status = urlConnection.getResponseCode();

                    Log.d(AbstractLoaderImageView.class, "Status: " + status);

                    // Follows a single redirect for 300–303, 305 and 307, leaving out the unused
                    // 306 and 304 Not Modified; Location is resolved against the connection's URL,
                    // so relative values work.
                    if (status >= 300 && status <= 307
                            && status != 306 && status != 304) {
                        Log.d(AbstractLoaderImageView.class, "Redirect to : " + urlConnection.getHeaderField("Location"));
                        URL base = urlConnection.getURL();
                        URL next = new URL(base, urlConnection.getHeaderField("Location"));

                        urlConnection.disconnect();
                        urlConnection = (HttpURLConnection) next.openConnection();
                        urlConnection.setRequestProperty("Accept-Encoding", "identity");
                        urlConnection.setReadTimeout(5000);
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setChunkedStreamingMode(0);
                    }

                    in = new BufferedInputStream(urlConnection.getInputStream());
                    out = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int read;

                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // Decoding also fills the memory cache when cacheable; a body that does not
                    // decode is deleted so the next request downloads again instead of reading it
                    // from disk.
                    bitmap = decodeBitmapFile(file, imageObject, width, height);
                    if (bitmap == null) {
                        file.delete();
                    }
                } catch (Exception e) {
                    // Any exception deletes the possibly partial file and is swallowed, so the
                    // method returns null rather than throwing.
                    file.delete();
                } finally {
                    // Each close ignores its own error so the remaining cleanup still runs.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * When its layout height is WRAP_CONTENT and the drawable has a positive intrinsic width, this
     * view takes its width from the measure spec and sets its height from the drawable's aspect
     * ratio.
     */
    public class AspectRatioImageView extends ImageView {
        public AspectRatioImageView(Context context) {super(context);}

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The positive intrinsic-width check prevents a division by zero; drawables without a
            // size report -1.
            if (getDrawable() != null
                    && this.getLayoutParams().height == LayoutParams.WRAP_CONTENT
                    && getDrawable().getIntrinsicWidth() > 0) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                // Multiplies before dividing to keep integer precision, e.g. width 600 with a
                // 400×300 drawable gives 600*300/400 = 450.
                int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
                setAdjustViewBounds(true);
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

    }

}
