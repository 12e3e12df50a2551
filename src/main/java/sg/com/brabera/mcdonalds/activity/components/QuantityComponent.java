package sg.com.brabera.mcdonalds.activity.components;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;

/**
 * Row showing the quantity of an item. Clicking it opens a picker of the quantities from the
 * minimum to the maximum.
 */
@SuppressLint("ViewConstructor")
public class QuantityComponent extends AbstractComponentListActivity.Component {
    private final int mMinQuantity;
    private final int mMaxQuantity;
    private int mCurrentQuantity;
    private View mView;

    /**
     * A null current quantity starts at the minimum.
     */
    public QuantityComponent(AbstractComponentListActivity activity, int minQuantity, int maxQuantity,
            Integer currentQuantity) {
        super(activity);
        this.mMinQuantity = minQuantity;
        this.mMaxQuantity = maxQuantity;
        this.mCurrentQuantity = currentQuantity != null ? currentQuantity : minQuantity;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.component_quantity, null);
        updateView();
        return mView;
    }

    @Override
    public void updateView() {
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.quantityIndicator)).setText(String.valueOf(mCurrentQuantity));
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        final CharSequence[] quantities = new CharSequence[mMaxQuantity - mMinQuantity + 1];
        for (int i = 0; i < quantities.length; i++) {
            quantities[i] = String.valueOf(mMinQuantity + i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Mcd);
        builder.setTitle(getActivity().getString(R.string.quantity_select));
        builder.setItems(quantities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCurrentQuantity = mMinQuantity + which;
                updateView();
            }
        });
        McdDialogHelper.createAndShow(builder);
    }

    public int getCurrentQuantity() {
        return mCurrentQuantity;
    }
}
