/*
 * Keeps an auto-complete dropdown in step with typed text. Each text change asks the login dialog
 * fragment for stored user names that match the text. The names go into that fragment's adapter,
 * which this listener creates on first use and refills afterwards. The fragment's userNames,
 * mAdapter and mAutoCompleteTextView fields are the shared state that this listener reads and
 * writes.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import icm.com.tw.vcble.MainActivity;

public class CustomAutoCompleteTextChangedListener implements TextWatcher{
    public static final String TAG = "CustomAutoCompleteTextChangedListener.java";
     
    private Context context;
    private MainActivity mActivity;
    private static ResultsFragment_4th resultsFragment_4Th;
     
    /**
     * Static, so every instance of this listener works on the fragment passed to the constructor
     * that ran most recently.
     */
    private static LoginDialogFragment loginDialogFragment;
    
    /**
     * The activity must be a MainActivity and the fragment a LoginDialogFragment, or the casts
     * throw ClassCastException.
     */
    public CustomAutoCompleteTextChangedListener(Context context, Activity activity, Fragment fragment, ResultModel resultModel){
        this.context = context;
        mActivity = (MainActivity)activity;
        loginDialogFragment = (LoginDialogFragment) fragment;
    }
 
    @Override
    public void afterTextChanged(Editable arg0) {     
    }
 
    @Override
    public void beforeTextChanged(CharSequence userInput, int start, int count, int after) {
    }
    
 
    @Override
    public void onTextChanged(CharSequence userInput, int start, int before, int count) {
         
        String str = userInput.toString();
        loginDialogFragment.userNames = loginDialogFragment.getAllUserNameFromDB(str);
        // A null lookup becomes a one-item array, so the adapter code below always has an array to
        // load.
        if(loginDialogFragment.userNames == null) {
        	loginDialogFragment.userNames = new String[] {""};
        }
        
        // The first call creates the adapter on a list of its own, which can grow and shrink, and
        // attaches it to the text view; later calls replace its contents in place, so the view
        // keeps the same adapter.
        if(loginDialogFragment.mAdapter == null) {
        	loginDialogFragment.mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(Arrays.asList(loginDialogFragment.userNames)));
        	loginDialogFragment.mAutoCompleteTextView.setAdapter(loginDialogFragment.mAdapter);
        } else {
        	loginDialogFragment.mAdapter.clear();
        	loginDialogFragment.mAdapter.addAll(loginDialogFragment.userNames);
        	loginDialogFragment.mAdapter.notifyDataSetChanged();
        	loginDialogFragment.mAutoCompleteTextView.invalidate();
        }	
    }
 
}
