package sg.com.brabera.mcdonalds.util;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.wos.rests.v2.data.business.Image;
import sg.com.brabera.wos.rests.v2.data.business.Product;

/**
 * Shows the image of a menu product, of the requested type, from the product's image list.
 */
public class MenuLoaderImageView extends AbstractLoaderImageView<MenuLoaderImageView.ProductImage> {

	public MenuLoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected File getCacheDirectory() {
		// Same folder as LoaderImageView, so cleaning the image cache covers menu images too.
		File dir;
		dir = new File(McDApplication.getContext().getCacheDir(), "imgs");
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		return dir;
	}

	@Override
	protected String getNetworkUrl(ProductImage productImage) {
		// Only spaces are escaped. Other characters are left unchanged.
		String url = productImage != null ? productImage.getImageUrl() : null;
		return url != null ? url.replaceAll(" ", "%20") : null;
	}

	@Override
	protected int getPlaceholderResourceId(ProductImage productImage) {
		// Called with null once loading has failed; the thumbnail placeholder is used then.
		if (productImage != null && productImage.imageType == Constants.ImageType.LARGE) {
			return R.drawable.placeholder_large;
		}
		return R.drawable.placeholder_thumb;
	}

	@Override
	protected String getCacheFileName(ProductImage productImage) {
		// The last path segment of the image URL; without a URL, the product code and image type.
		String url = productImage != null ? productImage.getImageUrl() : null;
		if (url != null) {
			return url.substring(url.lastIndexOf("/") + 1);
		}
		return productImage != null ? productImage.product.getProductCode() + "_" + productImage.imageType.name() : null;
	}

	/**
	 * A product together with the type of its image to show.
	 */
	public static class ProductImage {
		private final Product product;
		private final Constants.ImageType imageType;

		public ProductImage(Product product, Constants.ImageType imageType) {
			this.product = product;
			this.imageType = imageType;
		}

		/**
		 * The URL of the product's first image of this type, or null when it has none.
		 */
		String getImageUrl() {
			Image image = OrderMenuInstanceHolder.getOrderMenuInstance().getImage(product, imageType);
			return image != null ? image.getImageUrl() : null;
		}
	}
}
