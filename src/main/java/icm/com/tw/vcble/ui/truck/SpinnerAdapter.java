package icm.com.tw.vcble.ui.truck;

import android.content.Context;

import icm.com.tw.vcble.fragment.sedan.ViewerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The date list of the truck results page: ViewerAdapter's rows over a List, with its
 * IOnItemSelectListener.
 */
public class SpinnerAdapter extends ViewerAdapter {
    public SpinnerAdapter(Context context, List<String> objects) {
        super(context, new ArrayList<String>(objects));
    }

    public void refreshData(List<String> objects, int selIndex) {
        super.refreshData(new ArrayList<String>(objects), selIndex);
    }
}
