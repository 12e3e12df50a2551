package sg.com.brabera.mcdonalds.activity.components;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;

/**
 * Row drawing a divider line between other rows. It cannot be selected.
 */
@SuppressLint("ViewConstructor")
public class DividerComponent extends AbstractComponentListActivity.Component {

    public DividerComponent(AbstractComponentListActivity activity) {
        super(activity);
    }

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.component_divider, null);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
