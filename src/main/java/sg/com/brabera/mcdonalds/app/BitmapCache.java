package sg.com.brabera.mcdonalds.app;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.util.Log;

/**
 * Process-wide memory cache of bitmaps keyed by string, sized to one fifth of the heap limit.
 * instance() returns null until initBitmapMemoryCache has run.
 */
public class BitmapCache {

	private final android.support.v4.util.LruCache<String, Bitmap> bitmapMemoryCache;
	private final int cacheSize;
	
	private static BitmapCache instance;
	
	public static BitmapCache instance() {
		return instance;
	}
	
	private BitmapCache() {
		// All sizes are in KB. For example, a 256 MB heap limit gives 262144 KB and a cache size
		// of 52428 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		Log.d(getClass(), "Max memory: " + maxMemory);
		cacheSize = maxMemory / 5 ;
		
		bitmapMemoryCache = new android.support.v4.util.LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entry cost in KB, matching the unit of cacheSize. A 200x200 ARGB_8888 bitmap
				// counts as 156.
				return bitmap.getByteCount() / 1024;
			}

		};    	
	}

	/**
	 * Each call replaces the instance, dropping every cached bitmap.
	 */
	public synchronized static void initBitmapMemoryCache() {
		instance = new BitmapCache();
	}
	
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry is kept, so a second add with the same key has no effect.
		if (getBitmapFromMemoryCache(key) == null) {
			bitmapMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		// A null key gives null without touching the cache.
		return (key != null) ? bitmapMemoryCache.get(key) : null;
	}
	
	public void preCacheMenuDrawables(Class<?> drawableClass) {
		
		String categoryPrefix = "category";
		String productPrefix = "product";
		
		long memoryUsed = 0;
		
		int catWidth = McDApplication.getContext().getResources().getDimensionPixelSize(R.dimen.category_thumb_width);
		int catHeigth = McDApplication.getContext().getResources().getDimensionPixelSize(R.dimen.category_thumb_heigth);
		// The running total carries into the product pass, so categories and products share one
		// budget.
		memoryUsed = precacheItems(drawableClass, categoryPrefix, catWidth, catHeigth, memoryUsed);
		
		int prodWidth = McDApplication.getContext().getResources().getDimensionPixelSize(R.dimen.product_thumb_width);
		int prodHeigth = McDApplication.getContext().getResources().getDimensionPixelSize(R.dimen.product_thumb_heigth);
		memoryUsed = precacheItems(drawableClass, productPrefix, prodWidth, prodHeigth, memoryUsed);
		
		// memoryUsed counts bytes, so it is logged in KB.
		Log.d(BitmapCache.class, "Memory used " + (memoryUsed/1024));
		
		
	}
	
	private long precacheItems(Class<?> drawableClass, String itemPrefix, int width, int height, long memoryUsed) {
		
		Resources resources = McDApplication.getContext().getResources();
		
		// Scans the given R drawable class by reflection. Each field is expected to hold a
		// resource id.
		Field[] fields = drawableClass.getDeclaredFields();
		String prefix = itemPrefix + "_";
		long finalUsedMem= memoryUsed;
		for (final Field field : fields) {
			try {
				// A field that cannot be read as an int throws, and the catch below skips it,
				// along with any other failure for that field.
				final int resId = field.getInt(drawableClass);
				
				final String name = resources.getResourceEntryName(resId);
				
				// Only entries named category_..._thumb or product_..._thumb are cached, keyed by
				// their resource entry name.
				if (name.startsWith(prefix) && (name.endsWith("_thumb"))) {
					
					Bitmap bitmap = getBitmapFromMemoryCache(name);
					if (bitmap == null) {
						bitmap = decodeBitmapResource(resId, width, height);
						addBitmapToMemoryCache(name, bitmap);
					}
					
					// Bitmaps that were already cached still count, so a repeat run reports the
					// same total.
					finalUsedMem = finalUsedMem + bitmap.getByteCount();
					
					
					// Bytes are converted to KB to compare with cacheSize. Once the total is over
					// the limit, the rest of this pass is skipped.
					if (finalUsedMem/1024 > cacheSize) { 
						Log.w(BitmapCache.class, "Not enough memory to cache all the bitmaps");
						return finalUsedMem;
					}
				}
			} catch (Exception e) {
			}
		}
		
		return finalUsedMem;
	}
	
	/**
	 * Two-pass decode: the first pass reads the bounds only, the second decodes with a sample
	 * size. Returns null if decoding runs out of memory.
	 */
	public static Bitmap decodeBitmapFile(File bitmapFile, int reqWidth, int reqHeight) {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    Bitmap bitmap = null;
	    try {
	    	final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
	
		    // Calculate inSampleSize
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		    
		    Log.d(BitmapCache.class, "Width:" + reqWidth + " - Height:" + reqHeight);
		    
		    // inMutable is only set on API 11 and later.
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		         options.inMutable = true;
		    }
		    
		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
		    
		}  catch (OutOfMemoryError e) {
			Log.e(BitmapCache.class, "Out of Memory !", e);
		}
	    
	    return bitmap;
	}
	
	/**
	 * Same two-pass decode as decodeBitmapFile, but reading an app resource by id.
	 */
	public static Bitmap decodeBitmapResource(int id, int reqWidth, int reqHeight) {
	    // First decode with inJustDecodeBounds=true to check dimensions
	    Bitmap bitmap = null;
	    try {
	    	final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeResource(McDApplication.getContext().getResources(), id, options);
	
		    // Calculate inSampleSize
		    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		    
		    Log.d(BitmapCache.class, "Width:" + reqWidth + " - Height:" + reqHeight);
		    
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
		         options.inMutable = true;
		    }
		    
		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    bitmap = BitmapFactory.decodeResource(McDApplication.getContext().getResources(), id, options);
		    
		}  catch (OutOfMemoryError e) {
			Log.e(BitmapCache.class, "Out of Memory !", e);
		}
	    
	    return bitmap;
	}

	/**
	 * Returns a power of two. The result is 1 if either requested size is 0 or less, or if the
	 * image already fits.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    
	    if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
	        // Example: for 2000x1500 requested at 200x150, the halves are 1000x750 and the loop
	        // below stops at 8, since 750/8 is 93, which is not above 150.
	        int halfHeight = height / 2;
	        int halfWidth = width / 2;
	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
	            inSampleSize *= 2;
	        }
	        
	        // This offers some additional logic in case the image has a strange
	        // aspect ratio. For example, a panorama may have a much larger
	        // width than height. In these cases the total pixels might still
	        // end up being too large to fit into the memory budget, so we should
	        // be more aggressive with sample down the image (=larger inSampleSize)
	        long totalPixels = width * height / (inSampleSize * inSampleSize);
	        
	        // Anything more than 2x the requested pixels we'll sample down further
	        long totalReqPixelsCap = reqWidth * reqHeight * 2;
	        
	        // Each doubling of the sample size quarters the pixels. Continuing the example,
	        // 2000*1500/64 = 46875 pixels is under the cap of 60000, so the sample size stays 8.
	        while (totalPixels > totalReqPixelsCap) {
	            totalPixels /= 4;
	            inSampleSize *= 2;
	        }
	        
	    } 
	    return inSampleSize;
	}
	
}
