/*
 * Supplies what AbstractLoaderImageView asks for with a String key: a cache folder, a network URL,
 * a placeholder and a cache file name.
 */
package sg.com.brabera.mcdonalds.util;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McDApplication;

public class LoaderImageView extends AbstractLoaderImageView<String> {

	public LoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected File getCacheDirectory() {
		File dir = new File(McDApplication.getContext().getCacheDir(), "imgs");
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		return dir;
	}

	@Override
	protected String getNetworkUrl(String s) {
		return s != null ? s.replaceAll(" ", "%20") : null;
	}

	@Override
	protected int getPlaceholderResourceId(String s) {
		return R.drawable.placeholder_large;
	}

	@Override
	protected String getCacheFileName(String s) {
		// Uses the text after the last slash, so "a/b/x.png" becomes "x.png" and a key with no
		// slash is used whole; keys with the same last segment share one cache file.
		return s != null ? s.substring(s.lastIndexOf("/") + 1) : null;
	}

}
