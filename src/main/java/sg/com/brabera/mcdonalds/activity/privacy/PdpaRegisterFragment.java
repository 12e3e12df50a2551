/*
 * Register-screen variant: it inflates its own layout and hides or shows two extra detail texts
 * along with the shared details block, keeping all other base behaviour.
 */
package sg.com.brabera.mcdonalds.activity.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.com.brabera.mcdonalds.R;

/**
 * This is the child of the PdpaCommonFragment that represents the Personal Data Privacy Agreement UI
 */
public class PdpaRegisterFragment extends PdpaCommonFragment {

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.reusable_pdpa_register, container, false);
	}

	@Override
	protected void setPdpaDetailsUI(View parent, boolean show) {
		super.setPdpaDetailsUI(parent, show);
		
		// These two texts follow the same show flag as the base details block.
		parent.findViewById(R.id.reusable_pdpa_textview_part_c_details_10).setVisibility(show ? View.VISIBLE : View.GONE);
		parent.findViewById(R.id.reusable_pdpa_textview_part_c_details_11).setVisibility(show ? View.VISIBLE : View.GONE);
	}

}
