/*
 * Builds a list screen from component views. reloadView empties linear_layout, then for each
 * Component from getComponents it builds the content, adds it and gives it a 1dp top and bottom
 * margin. A component registers itself as its own click listener only when isEnabled is true.
 */
package sg.com.brabera.mcdonalds.app;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import sg.com.brabera.mcdonalds.R;

public abstract class AbstractComponentListActivity extends AbstractFragmentActivity {
	
   public void reloadView() {
	  LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
	  linearLayout.removeAllViews();
	  // Converts 1 dip to pixels for the screen density, for example 2 at density 2.0, then
	  // truncates to int.
	  int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics());	 
      for (Component component : getComponents()) {
    	  component.buildView();
    	  linearLayout.addView(component);
    	  // Layout params are read only after addView, which supplies them; the cast holds because
    	  // the parent is a LinearLayout.
    	  LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) component.getLayoutParams();
    	  lp.setMargins(0, margin, 0, margin);
      }
  }
   
   public abstract static class Component extends RelativeLayout implements View.OnClickListener {
		
		final AbstractComponentListActivity mActivity;
		
		public Component(AbstractComponentListActivity activity) {
			super(activity);
			mActivity = activity;
		}		
	
		public abstract View getView(LayoutInflater inflater);

		@Override
		public abstract boolean isEnabled();

		/**
		 * reloadView calls this on each component before adding it to the list.
		 */
		public void buildView() {
			View view = getView(mActivity.getLayoutInflater());
			addView(view);	
			if (isEnabled()) {
			   setOnClickListener(this);
		    }
		}
		
		@Override
		public void onClick(View v) {
		}
		
		public AbstractComponentListActivity getActivity() {
			return mActivity;
		}
		
		public void updateView() { }
	}
   
   protected abstract List<Component> getComponents();
}
