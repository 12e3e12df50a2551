/*
 * Consent-screen variant, which uses its own layout and also shows or hides two extra part C texts
 * along with the details. Unlike the base class, it never clears the phone text when the heading
 * is unchecked. It also shows a newly set number whatever the heading state is.
 */
package sg.com.brabera.mcdonalds.activity.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import sg.com.brabera.mcdonalds.R;

/**
 * This is the child of the PdpaCommonFragment that represents the Personal Data Privacy Agreement UI
 */
public class PdpaConsentFragment extends PdpaCommonFragment {
	
	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.reusable_pdpa_consent, container, false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
    	if(id == R.id.reusable_pdpa_checkbox_master){
    		CheckBox heading_checkbox = (CheckBox)v;
    		View parent = v.getRootView();
    		if(heading_checkbox.isChecked()){
    			setPdpaDetailsUI(parent, true);
    			setPartBCheckBoxesUI(parent, true);
    			setPhoneNumberUI(mPhone);
    		} else{
    			setPartBCheckBoxesUI(parent, false);
    		}
    	} else if(id == R.id.reusable_pdpa_imagebutton_expand){
    		setPdpaDetailsUI(v.getRootView(), true);
    	} else if(id == R.id.reusable_pdpa_imagebutton_collapse){
    		setPdpaDetailsUI(v.getRootView(), false);
    	}
	}

	@Override
	protected void setPdpaDetailsUI(View parent, boolean show) {
		// The base toggles the details block and buttons first; the two part C texts then follow
		// the same show flag.
		super.setPdpaDetailsUI(parent, show);
		
		parent.findViewById(R.id.reusable_pdpa_textview_part_c_1).setVisibility(show ? View.VISIBLE : View.GONE);
		parent.findViewById(R.id.reusable_pdpa_textview_part_c_2).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setCheckBoxHeading(boolean checked) {
		View parent = getView();
		((CheckBox)parent.findViewById(R.id.reusable_pdpa_checkbox_master)).setChecked(checked);
		this.mCheckBoxHeadingChecked = checked;
		
		// update the other UI items based on the check of this state
		if(checked){
			setPhoneNumberUI(mPhone);
			setCheckBoxPartB1UI(mCheckBoxPartB1Checked);
			setCheckBoxPartB2UI(mCheckBoxPartB2Checked);
		} else{
			setCheckBoxPartB1UI(false);
			setCheckBoxPartB2UI(false);
		}
		
		parent.findViewById(R.id.reusable_pdpa_checkbox_call).setClickable(checked);
		parent.findViewById(R.id.reusable_pdpa_checkbox_sms).setClickable(checked);
	}

	@Override
	public void setPhoneNumber(String number) {
		// Unlike the base, the number is written to the screen even while the heading is
		// unchecked.
		setPhoneNumberUI(number);
		this.mPhone = number;
	}
}
