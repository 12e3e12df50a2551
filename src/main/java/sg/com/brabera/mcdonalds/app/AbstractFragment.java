/*
 * Fragment base whose lifecycle methods are final and forward to hooks. doOnCreate and doOnResume
 * run only when McDApplication reports it has started; if it has not, resuming restarts the app
 * instead. While the host activity is finishing, the default Fragment view is returned in place of
 * doOnCreateView's.
 */
package sg.com.brabera.mcdonalds.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractFragment extends Fragment {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (McDApplication.isStarted()) {
	        doOnCreate(savedInstanceState);
		}
	}
	
	protected void doOnCreate(Bundle savedInstanceState) {
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!getActivity().isFinishing())
			return doOnCreateView(inflater, container, savedInstanceState);
		else
			return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected View doOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		if (McDApplication.isStarted()) {
			doOnResume();
		} else { 
			McDApplication.restartApp(getActivity());
		}
	}
	
	protected void doOnResume() {
	}
}
