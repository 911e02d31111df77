/*
 * Wraps a ListView in a focusable popup with a white background. setAdapter supplies the rows,
 * setItemListener supplies the callback, and the window forwards each row click to that callback
 * by position. The constructor sets the height but not the width, and showing and anchoring the
 * popup are left to the caller.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/** Drop-down list under a label; a row tap dismisses it and tells the listener the row. */
public class ViewerSpinnerWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private final ListView mListView;
    private ViewerAdapter.IOnItemSelectListener mItemSelectListener;

    public ViewerSpinnerWindow(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes input focus while shown and the list can be operated.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAdapter(ViewerAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setItemListener(ViewerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The popup is dismissed before the callback, so a listener that reopens or replaces it
        // acts on a closed window.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }
}
