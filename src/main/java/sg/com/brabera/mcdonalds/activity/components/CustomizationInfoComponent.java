package sg.com.brabera.mcdonalds.activity.components;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.wos.rests.v2.data.business.Customization;
import sg.com.brabera.wos.rests.v2.data.business.CustomizationInfo;

/**
 * Row for one customization (ingredient or extra) of a product: its name and chosen setting.
 * Clicking it opens a picker of the quantities from the customization's minimum to its maximum.
 */
@SuppressLint("ViewConstructor")
public class CustomizationInfoComponent extends AbstractComponentListActivity.Component {
    /** The product being customized. */
    private final String mProductCode;
    private final CustomizationInfo mCustomization;
    private int mQuantity;
    private View mView;

    /**
     * A null quantity starts at the customization's default quantity.
     */
    public CustomizationInfoComponent(AbstractComponentListActivity activity, String productCode,
            CustomizationInfo customization, Integer quantity) {
        super(activity);
        this.mProductCode = productCode;
        this.mCustomization = customization;
        this.mQuantity = quantity != null ? quantity : customization.getDefaultQuantity();
    }

    @Override
    public View getView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.component_customise_dimension, null);

        Customization customization = OrderMenuInstanceHolder.getOrderMenuInstance()
                .getCustomization(mCustomization.getCustomizationCode());
        // Without a known customization its code is shown.
        String name = mCustomization.getCustomizationCode();
        if (customization != null) {
            name = customization.getName();
        }
        ((TextView) mView.findViewById(R.id.dimenDesc)).setText(name);
        updateView();
        return mView;
    }

    @Override
    public void updateView() {
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.dimenDescLine2)).setText(getSettingText(mQuantity));
        }
    }

    /**
     * None for zero; otherwise light, regular or extra as the quantity is below, at or above the
     * default.
     */
    private String getSettingText(int quantity) {
        int defaultQuantity = mCustomization.getDefaultQuantity();
        int textId;
        if (quantity == 0) {
            textId = R.string.customization_none;
        } else if (quantity < defaultQuantity) {
            textId = R.string.customization_light;
        } else if (quantity == defaultQuantity) {
            textId = R.string.customization_regular;
        } else {
            textId = R.string.customization_extra;
        }
        return getActivity().getString(textId);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        final int minQuantity = mCustomization.getMinQuantity();
        int maxQuantity = mCustomization.getMaxQuantity();
        final CharSequence[] settings = new CharSequence[maxQuantity - minQuantity + 1];
        for (int i = 0; i < settings.length; i++) {
            settings[i] = getSettingText(minQuantity + i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Mcd);
        builder.setTitle(getActivity().getString(R.string.select_customizing_setting));
        builder.setItems(settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mQuantity = minQuantity + which;
                updateView();
            }
        });
        McdDialogHelper.createAndShow(builder);
    }

    public CustomizationInfo getCustomization() {
        return mCustomization;
    }

    public int getQuantity() {
        return mQuantity;
    }
}
