package sg.com.brabera.mcdonalds.activity.components;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractComponentListActivity;

/**
 * Row holding the title of the section below it, given as text or as a string resource. It cannot
 * be selected.
 */
@SuppressLint("ViewConstructor")
public class SectionHeaderComponent extends AbstractComponentListActivity.Component {
    private final String mTitle;

    public SectionHeaderComponent(AbstractComponentListActivity activity, String title) {
        super(activity);
        this.mTitle = title;
    }

    public SectionHeaderComponent(AbstractComponentListActivity activity, int titleId) {
        this(activity, activity.getString(titleId));
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.component_section_header, null);
        ((TextView) view.findViewById(R.id.text)).setText(mTitle);
        return view;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
