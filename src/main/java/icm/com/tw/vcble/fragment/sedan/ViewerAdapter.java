/*
 * Backs a ListView or spinner with a list of strings, drawing each as a single TextView row. The
 * row layout is picked from fragmentName, which only the constructor sets: "ListDialogFragment"
 * uses the list-item layout with tvDatas, and anything else uses the spinner text layout. Views
 * are recycled through the holder stored in each view's tag.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import icm.com.tw.vcpassengercarble.R;

import java.util.ArrayList;

public class ViewerAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mObjects;
    private String fragmentName = null;

    //Holder介面中的View 有TextView
    public static class MyViewHolder {
        public TextView mTextView;
    }

    /**
     * Leaves the list null, so setDataList must be called before the adapter is attached, since
     * getCount reads its size.
     */
    public ViewerAdapter(Context mContext) {
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ViewerAdapter(Context mContext,  ArrayList<String> mObjects) {
        this.mObjects = mObjects;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ViewerAdapter(Context mContext,  ArrayList<String> mObjects, String fragmentName) {
        this.mObjects = mObjects;
        this.fragmentName = fragmentName;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list without notifying observers; refreshData swaps it too and then calls
     * notifyDataSetChanged.
     */
    public void setDataList(ArrayList<String> list) {
        mObjects = list;
    }

    public ArrayList<String> getDataList() {
        return mObjects;
    }

    public void refreshData(ArrayList<String> objects, int selIndex) {
        mObjects = objects;
        if (selIndex < 0) selIndex = 0;
        if (selIndex >= objects.size()) selIndex = objects.size() - 1;

        notifyDataSetChanged();
    }

    //實現接口的一些函式
    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mvh;
        //一半的初始化View會先執行這裡
        if (convertView == null) {
            mvh = new MyViewHolder();
            //通過LayoutInflater來實例化一個布局
            if ("ListDialogFragment".equals(fragmentName)) {
                convertView = mLayoutInflater.inflate(R.layout.sedan_4th_asus_viewer_listitem, null);
                mvh.mTextView = (TextView) convertView.findViewById(R.id.tvDatas);
            }else {
                convertView = mLayoutInflater.inflate(R.layout.my_spinner_textview, null);
                mvh.mTextView = (TextView) convertView.findViewById(R.id.textView);
            }


            convertView.setTag(mvh);
        } else
            mvh = (MyViewHolder) convertView.getTag();

        //設定文字
        mvh.mTextView.setText(mObjects.get(position));

        return convertView;
    }

    public interface IOnItemSelectListener {
        public void onItemClick(int pos);

    }
}
