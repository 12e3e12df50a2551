package sg.com.brabera.mcdonalds.activity.components;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.MenuLoaderImageView;
import sg.com.brabera.wos.rests.v2.data.business.Product;

/**
 * Row showing the large image of a product. It cannot be selected.
 */
@SuppressLint("ViewConstructor")
public class ImageComponent extends AbstractComponentListActivity.Component {
    private final Product mProduct;

    public ImageComponent(AbstractComponentListActivity activity, Product product) {
        super(activity);
        this.mProduct = product;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.component_image, null);
        ((MenuLoaderImageView) view.findViewById(R.id.product_image)).setImageDrawable(
                new MenuLoaderImageView.ProductImage(mProduct, Constants.ImageType.LARGE));
        return view;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
