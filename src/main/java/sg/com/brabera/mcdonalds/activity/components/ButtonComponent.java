/*
 * A list row showing a single button with a label taken from a string resource. The same listener
 * handles both a tap on the button and a click on the row, and isEnabled returning true makes the
 * row clickable.
 */
package sg.com.brabera.mcdonalds.activity.components;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;

public class ButtonComponent extends AbstractComponentListActivity.Component {
    final int mButtonLabelId;
    final View.OnClickListener mOnClickListener;

    public ButtonComponent(AbstractComponentListActivity activity,
            int buttonLabelId, View.OnClickListener l) {
        super(activity);
        this.mOnClickListener = l;
        this.mButtonLabelId = buttonLabelId;
    }


    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated fresh on each call, with the listener and the label resolved through the host
        // activity applied every time.
        View view = inflater.inflate(R.layout.component_button, null);
        Button button = (Button) view.findViewById(R.id.button_select);
        button.setOnClickListener(mOnClickListener);
        button.setText(getActivity().getString(mButtonLabelId));
        return view;
    }

	@Override
	public void onClick(View arg0) {
		mOnClickListener.onClick(arg0);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
}
