/*
 * Builds the shared consent section with a heading checkbox, two sub-option checkboxes (call and
 * SMS) and a collapsible details block, which subclasses supply through inflateView and extend
 * through the protected hooks. doOnCreateView decides whether the section exists at all, then
 * setupUIControls seeds the widgets from the cached fields. After that, onClick and the public
 * setters change the widgets and the fields together. The getters read the widgets, not the
 * fields. The sub boxes only show their stored values and the phone text while the heading box is
 * checked.
 */
package sg.com.brabera.mcdonalds.activity.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragment;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;

/**
 * The base/abstract class representing the PDPA settings that can be shared between the multiple UI screens (i.e. consent, register and profile screens)
 */
public abstract class PdpaCommonFragment extends AbstractFragment implements android.view.View.OnClickListener {
	
	/**
	 * Phone text for part B, shown only while the heading is checked; setHeader1Text also formats
	 * it into the consent header.
	 */
	protected String mPhone;
	
	/**
	 * Cached states that setupUIControls applies when the view is built; setCheckBoxHeading(true)
	 * brings back the stored part B values.
	 */
	protected boolean mCheckBoxHeadingChecked;
	protected boolean mCheckBoxPartB1Checked;
	protected boolean mCheckBoxPartB2Checked;
	
	/**
	 * Only CONSENT changes anything in setHeader1Text.
	 */
	public enum Host { PROFILE, REGISTER, CONSENT };
	
	/**
	 * inflate the view depending on the host of the component (i.e. profile, register, consent).
	 */
	protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);
	
	@Override
	protected View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String pdpaEnable = ConfigurationTools.getProperty(ConfigurationTools.ConfigKey.pdpa_enable);
		View view = null;
		// The comparison is case-sensitive, so a value of "false" still inflates the full layout;
		// only null or exactly "FALSE" hides it.
		if(pdpaEnable == null || pdpaEnable.equals("FALSE")){
			// A blank, GONE view means none of the controls are wired.
			view = new View(getActivity());
			view.setVisibility(View.GONE);
		} else{
			view = inflateView(inflater, container);
			setupUIControls(view);
		}
		
		return view;
	}

	private void setupUIControls(View view) {
		// set the heading checkbox
		CheckBox heading_checkbox = (CheckBox)view.findViewById(R.id.reusable_pdpa_checkbox_master);
		heading_checkbox.setOnClickListener(this);
		heading_checkbox.setChecked(mCheckBoxHeadingChecked);
		
		// set the checkbox parts
		CheckBox partB1_checkbox = (CheckBox)view.findViewById(R.id.reusable_pdpa_checkbox_call);
		// The sub boxes accept clicks only while the heading is checked; onClick and the setters
		// keep this in step.
		partB1_checkbox.setClickable(mCheckBoxHeadingChecked);
		partB1_checkbox.setChecked(mCheckBoxPartB1Checked);
		CheckBox partB2_checkbox = (CheckBox)view.findViewById(R.id.reusable_pdpa_checkbox_sms);
		partB2_checkbox.setClickable(mCheckBoxHeadingChecked);
		partB2_checkbox.setChecked(mCheckBoxPartB2Checked);
		
		// set the expand and collapse button
		view.findViewById(R.id.reusable_pdpa_imagebutton_expand).setOnClickListener(this);
		view.findViewById(R.id.reusable_pdpa_imagebutton_collapse).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
    	if(id == R.id.reusable_pdpa_checkbox_master){
    		CheckBox heading_checkbox = (CheckBox)v;
    		// Lookups search from the window root, not just this fragment's view.
    		View parent = v.getRootView();
    		if(heading_checkbox.isChecked()){
    			setPdpaDetailsUI(parent, true);
    			// Passing true both enables and ticks the call and SMS boxes, whatever values were
    			// stored.
    			setPartBCheckBoxesUI(parent, true);
    			setPhoneNumberUI(mPhone);
    		} else{
    			setPartBCheckBoxesUI(parent, false);
    			// Unchecking the heading also clears the shown phone text, while mPhone itself is
    			// kept.
    			setPhoneNumberUI("");
    		}
    	} else if(id == R.id.reusable_pdpa_imagebutton_expand){
    		setPdpaDetailsUI(v.getRootView(), true);
    	} else if(id == R.id.reusable_pdpa_imagebutton_collapse){
    		setPdpaDetailsUI(v.getRootView(), false);
    	}
		
	}
	
	protected void setPdpaDetailsUI(View parent, boolean show){
		// With show=true the details and collapse button appear and expand hides; with false it is
		// the reverse, so only one of the two buttons is ever visible.
		parent.findViewById(R.id.reusable_pdpa_rl_details).setVisibility(show ? View.VISIBLE : View.GONE);
		parent.findViewById(R.id.reusable_pdpa_imagebutton_collapse).setVisibility(show ? View.VISIBLE : View.GONE);
		parent.findViewById(R.id.reusable_pdpa_imagebutton_expand).setVisibility(!show ? View.VISIBLE : View.GONE);
	}
	
	protected void setPartBCheckBoxesUI(View parent, boolean clickable){
		parent.findViewById(R.id.reusable_pdpa_checkbox_call).setClickable(clickable);
		parent.findViewById(R.id.reusable_pdpa_checkbox_sms).setClickable(clickable);
		
		// The clickable flag doubles as the checked value, so disabling the sub boxes also unticks
		// them.
		setCheckBoxPartB1UI(clickable);
		setCheckBoxPartB2UI(clickable);
	}

	/**
	 * Public methods (get and set)
	 */
	public void setCheckBoxHeading(boolean checked){
		View parent = getView();
		((CheckBox)parent.findViewById(R.id.reusable_pdpa_checkbox_master)).setChecked(checked);
		// The field is updated before the branch, so a later rebuild through setupUIControls uses
		// the same state.
		this.mCheckBoxHeadingChecked = checked;
		
		// update the other UI items based on the check of this state
		if(checked){
			setPhoneNumberUI(mPhone);
			setCheckBoxPartB1UI(mCheckBoxPartB1Checked);
			setCheckBoxPartB2UI(mCheckBoxPartB2Checked);
		} else{
			setPhoneNumberUI("");
			setCheckBoxPartB1UI(false);
			setCheckBoxPartB2UI(false);
		}
		
		parent.findViewById(R.id.reusable_pdpa_checkbox_call).setClickable(checked);
		parent.findViewById(R.id.reusable_pdpa_checkbox_sms).setClickable(checked);
	}
	public boolean getCheckBoxHeading(){
		View parent = getView();
		return ((CheckBox)parent.findViewById(R.id.reusable_pdpa_checkbox_master)).isChecked();
	}
	public void setCheckBoxPartB1(boolean checked){
		// The widget is only touched while the heading is checked. For example,
		// setCheckBoxPartB1(true) with the heading unchecked stores true, but getCheckBoxPartB1
		// still returns false until setCheckBoxHeading(true).
		if(getCheckBoxHeading()){
			setCheckBoxPartB1UI(checked);
		}
		
		this.mCheckBoxPartB1Checked = checked;
	}
	protected void setCheckBoxPartB1UI(boolean checked){
		View parent = getView();
		((CheckBox)parent.findViewById(R.id.reusable_pdpa_checkbox_call)).setChecked(checked);
	}
	public boolean getCheckBoxPartB1(){
		View parent = getView();
		return ((CheckBox)parent.findViewById(R.id.reusable_pdpa_checkbox_call)).isChecked();
	}
	public void setCheckBoxPartB2(boolean checked){
		// Same rule as part B1: the value is stored always and shown only under a checked heading.
		if(getCheckBoxHeading()){
			setCheckBoxPartB2UI(checked);
		}
		
		this.mCheckBoxPartB2Checked = checked;
	}
	protected void setCheckBoxPartB2UI(boolean checked){
		View parent = getView();
		((CheckBox)parent.findViewById(R.id.reusable_pdpa_checkbox_sms)).setChecked(checked);
	}
	public boolean getCheckBoxPartB2(){
		View parent = getView();
		return ((CheckBox)parent.findViewById(R.id.reusable_pdpa_checkbox_sms)).isChecked();
	}
	
	public void setPhoneNumber(String number){
		// While the heading is unchecked the number is only stored; setCheckBoxHeading(true) or a
		// heading click shows it later.
		if(getCheckBoxHeading()){
			setPhoneNumberUI(number);
		}
		
		this.mPhone = number;
	}
	protected void setPhoneNumberUI(String number){
		View parent = getView();
		((TextView)parent.findViewById(R.id.reusable_pdpa_textview_part_b_phone)).setText(number);
	}
	
	/**
	 * The header reads mPhone, so setPhoneNumber must be called first or the format gets a null
	 * value.
	 */
	public void setHeader1Text(Host host){
		TextView part_a_1_text = (TextView)getView().findViewById(R.id.reusable_pdpa_textview_heading_1);
		
		switch(host){
		case CONSENT:
			part_a_1_text.setText(String.format(getActivity().getString(R.string.text_pdpa_header_consent), mPhone));
			break;
		default:
			break;
		}
	}
}
