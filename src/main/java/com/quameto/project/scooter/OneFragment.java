/*
 * Builds the "How to" screen: it sets the action bar subtitle, inflates the fragment layout and
 * makes two rows open separate help activities when tapped. The help activities are started with
 * no extras, so nothing is passed between this fragment and them.
 */
package com.quameto.project.scooter;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OneFragment extends Fragment {
	
	private TextView textViewS1, textViewS2, textViewS3, textViewS4, textViewS5, textViewS6;
	private TextView textViewD1, textViewD2, textViewD3, textViewD4, textViewD5, textViewD6;
	LinearLayout linearLayout1, linearLayout2;
    public OneFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("How to");
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; passing true would attach it twice.
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        
        // permitAll lifts every StrictMode check on the calling thread, the main thread here. The
        // policy stays in force after this fragment is gone, not just while it is shown.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
 		StrictMode.setThreadPolicy(policy);
 		
 		textViewS1 = rootView.findViewById(R.id.textViewS1);
 		textViewS2 = rootView.findViewById(R.id.textViewS2);
 		textViewS3 = rootView.findViewById(R.id.textViewS3);
 		textViewS4 = rootView.findViewById(R.id.textViewS4);
 		textViewS5 = rootView.findViewById(R.id.textViewS5);
 		textViewS6 = rootView.findViewById(R.id.textViewS6);
 		
 		textViewD1 = rootView.findViewById(R.id.textViewD1);
 		textViewD2 = rootView.findViewById(R.id.textViewD2);
 		textViewD3 = rootView.findViewById(R.id.textViewD3);
 		textViewD4 = rootView.findViewById(R.id.textViewD4);
 		textViewD5 = rootView.findViewById(R.id.textViewD5);
 		textViewD6 = rootView.findViewById(R.id.textViewD6);
 		
 		linearLayout1 = rootView.findViewById(R.id.linearLayout1);
 		linearLayout2 = rootView.findViewById(R.id.linearLayout2);
 		
 		// The listener goes on the whole LinearLayout rather than on a child view, so a tap
 		// anywhere in the row opens the registration help.
 		linearLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(OneFragment.this.getActivity(), HowToRegisterActivity.class);
				startActivity(i);
			}
		});
 		
 		// The second row works the same way as the first but opens the play help. Each tap starts
 		// a new activity instance, since no intent flags are set.
 		linearLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(OneFragment.this.getActivity(), HowToPlayActivity.class);
				startActivity(i);
			}
		});
 		
        return rootView;
    }
}
