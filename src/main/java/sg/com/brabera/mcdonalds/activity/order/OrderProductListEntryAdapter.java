/*
 * Supplies the rows of a product list. Each row shows a thumbnail, the menu name, a starting-price
 * summary and, when the controller supplies one, a sticker. Every call inflates a fresh row
 * instead of reusing the recycled view.
 */
package sg.com.brabera.mcdonalds.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.MenuLoaderImageView;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Product;

/**
 * Adapter for products
 */
public class OrderProductListEntryAdapter extends ArrayAdapter<Product> {
    /**
     * This is the same list given to the superclass, so positions match the adapter's own count.
     */
    private List<Product> mItems;
    private LayoutInflater mLayoutInflater;

    public OrderProductListEntryAdapter(Context context, List<Product> items) {
        super(context, 0, items);

        mItems = items;

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Product item = mItems.get(position);
        // For a null product, the passed-in view is returned unchanged, which may be null.
        if (item != null) {
            // A new row is inflated on every call, so the passed-in view is only returned in the
            // null-product case.
            view = mLayoutInflater.inflate(R.layout.reusable_product_row_with_image, null);

            MenuLoaderImageView icon = (MenuLoaderImageView) view
                    .findViewById(R.id.product_list_item_entry_drawable);
            TextView title = (TextView) view.findViewById(R.id.product_list_item_entry_title);
            TextView summary = (TextView) view.findViewById(R.id.product_list_item_entry_summary);

            title.setText(item.getMenuName());
            // A null or zero price leaves the summary empty and is only logged. compareTo treats
            // 0.00 as zero as well.
            if (item.getPrice() == null || item.getPrice().compareTo(BigDecimal.ZERO) == 0) {
                Log.i(getClass(), "No price data available for product " + item.getProductCode());
            } else {
                summary.setText(StringTools.getString(R.string.starting_price,
                        ConversionUtils.getPriceAsString(item.getPrice())));
            }
            icon.setImageDrawable(new MenuLoaderImageView.ProductImage(item, Constants.ImageType.THUMB));

            // The sticker image is set only when the controller returns a resource id; otherwise
            // the layout's default stays.
            Integer resId = OrderMenuController.instance().getStickerResource(item);
            if (resId != null) {
                ((ImageView) view.findViewById(R.id.product_list_item_sticker)).setImageResource(resId);
            }
        }
        return view;
    }
}
