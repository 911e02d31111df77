package icm.com.tw.vcble.fragment.sedan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Name field whose suggestions come only from the adapter that
 * CustomAutoCompleteTextChangedListener fills from the DB: the view does no filtering of its own.
 */
public class CustomAutoCompleteView extends AutoCompleteTextView {
    public CustomAutoCompleteView(Context context) {
        super(context);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // An empty filter keeps every name the DB query gave.
        super.performFiltering("", keyCode);
    }
}
