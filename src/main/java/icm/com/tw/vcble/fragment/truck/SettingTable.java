/*
 * Keeps a grid of thirteen table rows of tappable text cells in step with a shared SettingValue:
 * tapping a cell stores its value under the row's key, passes the object to
 * MainActivity.setSettingValue and moves the row's highlight (text color plus background) onto
 * that cell. The constructor finds the views, gives every cell and row a string tag and fills
 * static maps keyed by those tags, through which the highlight and restore code look cells up.
 * setUiDefaultValue works the other way, lighting in each row the cell that matches the stored
 * value, while initTVDefaultValue lights fixed cells and stores their values. The Kf3 cell opens a
 * number-entry dialog instead.
 */
package icm.com.tw.vcble.fragment.truck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TableRow;
import android.widget.TextView;

import icm.com.tw.util.sqlite.values.SettingValue;
import icm.com.tw.util.ui.InputFilterMinMax;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An instance binds to the views under the View passed to its constructor, but most lookup state
 * is static, so building a second instance overwrites the maps, the view reference and the
 * highlight record that the first instance's listeners also read.
 */
public class SettingTable {
    private Activity mActivity;
    private Dialog mDialog;
    private Context mContext;
    /**
     * Read once from MainActivity when the class is first used and shared by every instance and
     * listener; setValue replaces it. The click handlers mutate this object and then pass it to
     * MainActivity.setSettingValue, while initTVDefaultValue, setVID and setMD5 only mutate it.
     */
    private static SettingValue settingValue = MainActivity.getSettingValue();
    /**
     * Maps a row's tag ("mTableRow0" to "mTableRow12") to its index, which is both the position in
     * rowList and the slot in defaultLightTag; rowTextViewListener uses it to turn a tapped cell's
     * parent row into that index.
     */
    static HashMap<String, Integer> tableRowIndexHM = new HashMap<String, Integer>();

    /**
     * Per-row maps from a cell's tag (for example "tvVG5") to its TextView. They are static and
     * never cleared, so a later instance's puts replace the entries under the same tags rather
     * than adding new ones.
     */
    static HashMap<String, TextView> row0HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row1HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row2HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row3HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row4HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row5HM = new HashMap<String, TextView>();

    static HashMap<String, TextView> row6HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row7HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row8HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row9HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row10HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row11HM = new HashMap<String, TextView>();
    static HashMap<String, TextView> row12HM = new HashMap<String, TextView>();
    /**
     * Holds the thirteen row maps in row order, so rowList.get(i) is the row whose index
     * tableRowIndexHM gives and whose lit tag is defaultLightTag[i].
     */
    static List<HashMap<String, TextView>> rowList = new ArrayList<HashMap<String, TextView>>();

    //--VG Row------
    private TextView tvVG0;
    private TextView tvVG1;
    private TextView tvVG2;
    private TextView tvVG3;
    private TextView tvVG4;
    private TextView tvVG5;
    private TextView tvVG6;
    private TextView tvVG7;
    private TextView tvVG8;
    private TextView tvVG9;
    private TextView tvVG10;
    private TextView tvVG11;
    private TextView tvVG12;
    private TextView tvVG13;
    private TextView tvVG14;
    //--VC Row------
    private TextView tvVC0;
    private TextView tvVC1;
    private TextView tvVC2;
    private TextView tvVC3;
    //--NG10 Row------
    private TextView tvNG10;
    private TextView tvNG11;
    private TextView tvNG12;
    private TextView tvNG13;
    private TextView tvNG14;
    private TextView tvNG15;
    private TextView tvNG16;
    private TextView tvNG17;
    private TextView tvNG18;
    //--NG20 Row------
    private TextView tvNG20;
    private TextView tvNG21;
    private TextView tvNG22;
    private TextView tvNG23;
    private TextView tvNG24;
    private TextView tvNG25;
    private TextView tvNG26;
    private TextView tvNG27;
    private TextView tvNG28;
    //--VA Row------
    private TextView tvVA0;
    private TextView tvVA1;
    private TextView tvVA2;
    private TextView tvVA3;
    private TextView tvVA4;
    private TextView tvVA5;
    private TextView tvVA6;
    private TextView tvVA7;
    private TextView tvVA8;
    private TextView tvVA9;
    //--NC Row------
    private TextView tvNC0;
    private TextView tvNC1;
    private TextView tvNC2;
    private TextView tvNC3;
    //--AG Row------
    private TextView tvAG0;
    private TextView tvAG1;
    private TextView tvAG2;
    private TextView tvAG3;
    private TextView tvAG4;
    private TextView tvAG5;
    //--IC Row------
    private TextView tvIC0;
    private TextView tvIC1;
    private TextView tvIC2;
    private TextView tvIC3;
    private TextView tvIC4;
    private TextView tvIC5;
    //--BZ Row------
    private TextView tvBZ0;
    private TextView tvBZ1;
    //--BZC Row------
    private TextView tvBZC0;
    private TextView tvBZC1;
    private TextView tvBZC2;
    private TextView tvBZC3;
    private TextView tvBZC4;
    //--Kf3 Row-----
    private TextView tvKf30;
    //--CO2 Row-----
    private TextView tvCO20;
    private TextView tvCO21;
    //--VID Row------
    private TextView tvVID0;

    private TableRow mTableRow0;
    private TableRow mTableRow1;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;
    private TableRow mTableRow5;
    private TableRow mTableRow6;
    private TableRow mTableRow7;
    private TableRow mTableRow8;
    private TableRow mTableRow9;
    private TableRow mTableRow10;
    private TableRow mTableRow11;
    private TableRow mTableRow12;
    private TextView tvShowPickerNumber;

    /**
     * Serves both as the EditText length limit and as the length at which the OK button can be
     * enabled, so the Kf3 dialog only accepts exactly five characters, such as "1.000".
     */
    private final int TEXT_MAX_LENGTH = 5;
    private TextView[] tvRow0;
    private TextView[] tvRow1;
    private TextView[] tvRow2;
    private TextView[] tvRow3;
    private TextView[] tvRow4;
    private TextView[] tvRow5;
    private TextView[] tvRow6;
    private TextView[] tvRow7;
    private TextView[] tvRow8;
    private TextView[] tvRow9;
    private TextView[] tvRow10;
    private TextView[] tvRow11;
    private TextView[] tvRow12;
    /**
     * The thirteen cell arrays in row order; it is only walked to attach click listeners.
     */
    private List<TextView[]> rowsList;
    /**
     * For each row index, the tag of the cell currently lit (for the Kf3 and VID rows, just their
     * single cell's tag). Rebuilt as an empty array by every constructor, so entries start as null
     * until a restore or tap fills them.
     */
    private static String[] defaultLightTag;
    /**
     * The lit background; drbRowBackgroundDark is the unlit one. Lit cells also get textColor and
     * unlit ones textColorDark, and each highlight change sets both pairs together.
     */
    private Drawable drbRowBackground;
    private Drawable drbRowBackgroundDark;
    private int textColor;
    private int textColorDark;
    /**
     * Static and assigned by each constructor; the Kf3 dialog also takes its window token from
     * here to hide the keyboard.
     */
    private static View mView = null;
    /**
     * Updated to the numeric text of a BZC cell whenever one is tapped and becomes lit; keeps 10
     * until then.
     */
    public static int BZC = 10;


    /**
     * The steps run in a fixed order: views must be found before they are tagged, tags must exist
     * before the maps and the Kf3 listener check read them, and the maps must be filled before
     * setUiDefaultValue walks rowList.
     */
    public SettingTable(Activity mActivity, View mView) {
        this.mActivity = mActivity;
        mContext = mActivity;
        this.mView = mView;
        // Each length must equal the number of cells assigned in initEachTextViews and tagged in
        // initTextViewTag; a larger index there throws ArrayIndexOutOfBoundsException, and a
        // leftover slot stays null and fails when it is tagged.
        tvRow0 = new TextView[15];
        tvRow1 = new TextView[4];
        tvRow2 = new TextView[9];
        tvRow3 = new TextView[9];
        tvRow4 = new TextView[10];
        tvRow5 = new TextView[4];
        tvRow6 = new TextView[6];
        tvRow7 = new TextView[6];
        tvRow8 = new TextView[2];
        tvRow9 = new TextView[5];
        tvRow10 = new TextView[1];
        tvRow11 = new TextView[2];
        tvRow12 = new TextView[1];
        rowsList = new ArrayList<TextView[]>();
        defaultLightTag = new String[13];
        // Drawables and colors are resolved once here and reused for every highlight change.
        drbRowBackground = ContextCompat.getDrawable(mContext, R.drawable.text_highlight);
        drbRowBackgroundDark = ContextCompat.getDrawable(mContext, R.drawable.my_row_bg_color);
        textColor = ContextCompat.getColor(mContext, R.color.colorWhite);
        textColorDark = ContextCompat.getColor(mContext, R.color.color_hino_text);
        // Fills both the named fields and the tvRow arrays from the inflated view.
        initEachTextViews();
        // Tags become the map keys and the strings compared by the listeners, so they have to be
        // set before initMyTableHashMap and setEachTextViewListner.
        initTextViewTag();
        addRowArraysToList(rowsList);
        initEachTableRows();
        initEachTableRowTag();
        initMyTableHashMap();
        // Passes the two listener fields; they are initialised before the constructor body runs
        // because they are instance field initialisers.
        setEachTextViewListner(rowTextViewListener, row10TextViewListener);
        // With no stored settings the cells keep their layout look and every defaultLightTag entry
        // stays null.
        if (settingValue != null) {
            setUiDefaultValue(settingValue);
        }
    }

    /**
     * Only changes the VID cell's text, posted to the UI thread so a caller on another thread can
     * use it; the stored VID value is left untouched.
     */
    public void changeVehicleNumber(final String vehicleNumber) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvVID0.setText(vehicleNumber);
            }
        });
    }

    /**
     * Walks every cell of every row; each cell must already carry a tag, since getTag().equals is
     * called on it.
     */
    public void setEachTextViewListner(View.OnClickListener rowTextViewListener, View.OnClickListener row10TextViewListener) {
        for (int i = 0; i < rowsList.size(); i++) {
            TextView[] textViews = rowsList.get(i);
            for (int j = 0; j < textViews.length; j++) {
                // 第10個row
                if(textViews[j].getTag().equals("tvKf30")){
                    textViews[j].setOnClickListener(row10TextViewListener);
                }else{
                    textViews[j].setOnClickListener(rowTextViewListener);
                }
            }
        }
    }

    /**
     * Fills the static lookup maps. rowList is refilled in row order 0–12, and that order is what
     * the index-based code elsewhere relies on.
     */
    private void initMyTableHashMap() {
        // Clearing first keeps rowList at exactly thirteen entries when a new instance is built;
        // the row maps themselves are not cleared and are simply re-added.
        rowList.clear();
        // The keys are the tags from initEachTableRowTag, so they are the same strings
        // rowTextViewListener switches on.
        tableRowIndexHM.put(mTableRow0.getTag().toString(), 0);
        tableRowIndexHM.put(mTableRow1.getTag().toString(), 1);
        tableRowIndexHM.put(mTableRow2.getTag().toString(), 2);
        tableRowIndexHM.put(mTableRow3.getTag().toString(), 3);
        tableRowIndexHM.put(mTableRow4.getTag().toString(), 4);
        tableRowIndexHM.put(mTableRow5.getTag().toString(), 5);
        tableRowIndexHM.put(mTableRow6.getTag().toString(), 6);
        tableRowIndexHM.put(mTableRow7.getTag().toString(), 7);
        tableRowIndexHM.put(mTableRow8.getTag().toString(), 8);
        tableRowIndexHM.put(mTableRow9.getTag().toString(), 9);
        tableRowIndexHM.put(mTableRow10.getTag().toString(), 10);
        tableRowIndexHM.put(mTableRow11.getTag().toString(), 11);
        tableRowIndexHM.put(mTableRow12.getTag().toString(), 12);

        row0HM.put(tvVG0.getTag().toString(), tvVG0);
        row0HM.put(tvVG1.getTag().toString(), tvVG1);
        row0HM.put(tvVG2.getTag().toString(), tvVG2);
        row0HM.put(tvVG3.getTag().toString(), tvVG3);
        row0HM.put(tvVG4.getTag().toString(), tvVG4);
        row0HM.put(tvVG5.getTag().toString(), tvVG5);
        row0HM.put(tvVG6.getTag().toString(), tvVG6);
        row0HM.put(tvVG7.getTag().toString(), tvVG7);
        row0HM.put(tvVG8.getTag().toString(), tvVG8);
        row0HM.put(tvVG9.getTag().toString(), tvVG9);
        row0HM.put(tvVG10.getTag().toString(), tvVG10);
        row0HM.put(tvVG11.getTag().toString(), tvVG11);
        row0HM.put(tvVG12.getTag().toString(), tvVG12);
        row0HM.put(tvVG13.getTag().toString(), tvVG13);
        row0HM.put(tvVG14.getTag().toString(), tvVG14);

        rowList.add(row0HM);

        row1HM.put(tvVC0.getTag().toString(), tvVC0);
        row1HM.put(tvVC1.getTag().toString(), tvVC1);
        row1HM.put(tvVC2.getTag().toString(), tvVC2);
        row1HM.put(tvVC3.getTag().toString(), tvVC3);

        rowList.add(row1HM);

        row2HM.put(tvNG10.getTag().toString(), tvNG10);
        row2HM.put(tvNG11.getTag().toString(), tvNG11);
        row2HM.put(tvNG12.getTag().toString(), tvNG12);
        row2HM.put(tvNG13.getTag().toString(), tvNG13);
        row2HM.put(tvNG14.getTag().toString(), tvNG14);
        row2HM.put(tvNG15.getTag().toString(), tvNG15);
        row2HM.put(tvNG16.getTag().toString(), tvNG16);
        row2HM.put(tvNG17.getTag().toString(), tvNG17);
        row2HM.put(tvNG18.getTag().toString(), tvNG18);

        rowList.add(row2HM);

        row3HM.put(tvNG20.getTag().toString(), tvNG20);
        row3HM.put(tvNG21.getTag().toString(), tvNG21);
        row3HM.put(tvNG22.getTag().toString(), tvNG22);
        row3HM.put(tvNG23.getTag().toString(), tvNG23);
        row3HM.put(tvNG24.getTag().toString(), tvNG24);
        row3HM.put(tvNG25.getTag().toString(), tvNG25);
        row3HM.put(tvNG26.getTag().toString(), tvNG26);
        row3HM.put(tvNG27.getTag().toString(), tvNG27);
        row3HM.put(tvNG28.getTag().toString(), tvNG28);

        rowList.add(row3HM);

        row4HM.put(tvVA0.getTag().toString(), tvVA0);
        row4HM.put(tvVA1.getTag().toString(), tvVA1);
        row4HM.put(tvVA2.getTag().toString(), tvVA2);
        row4HM.put(tvVA3.getTag().toString(), tvVA3);
        row4HM.put(tvVA4.getTag().toString(), tvVA4);
        row4HM.put(tvVA5.getTag().toString(), tvVA5);
        row4HM.put(tvVA6.getTag().toString(), tvVA6);
        row4HM.put(tvVA7.getTag().toString(), tvVA7);
        row4HM.put(tvVA8.getTag().toString(), tvVA8);
        row4HM.put(tvVA9.getTag().toString(), tvVA9);

        rowList.add(row4HM);

        row5HM.put(tvNC0.getTag().toString(), tvNC0);
        row5HM.put(tvNC1.getTag().toString(), tvNC1);
        row5HM.put(tvNC2.getTag().toString(), tvNC2);
        row5HM.put(tvNC3.getTag().toString(), tvNC3);

        rowList.add(row5HM);
        
        row6HM.put(tvAG0.getTag().toString(), tvAG0);
        row6HM.put(tvAG1.getTag().toString(), tvAG1);
        row6HM.put(tvAG2.getTag().toString(), tvAG2);
        row6HM.put(tvAG3.getTag().toString(), tvAG3);
        row6HM.put(tvAG4.getTag().toString(), tvAG4);
        row6HM.put(tvAG5.getTag().toString(), tvAG5);

        rowList.add(row6HM);

        row7HM.put(tvIC0.getTag().toString(), tvIC0);
        row7HM.put(tvIC1.getTag().toString(), tvIC1);
        row7HM.put(tvIC2.getTag().toString(), tvIC2);
        row7HM.put(tvIC3.getTag().toString(), tvIC3);
        row7HM.put(tvIC4.getTag().toString(), tvIC4);
        row7HM.put(tvIC5.getTag().toString(), tvIC5);

        rowList.add(row7HM);

        row8HM.put(tvBZ0.getTag().toString(), tvBZ0);
        row8HM.put(tvBZ1.getTag().toString(), tvBZ1);

        rowList.add(row8HM);

        row9HM.put(tvBZC0.getTag().toString(), tvBZC0);
        row9HM.put(tvBZC1.getTag().toString(), tvBZC1);
        row9HM.put(tvBZC2.getTag().toString(), tvBZC2);
        row9HM.put(tvBZC3.getTag().toString(), tvBZC3);
        row9HM.put(tvBZC4.getTag().toString(), tvBZC4);

        rowList.add(row9HM);

        row10HM.put(tvKf30.getTag().toString(), tvKf30);

        rowList.add(row10HM);

        row11HM.put(tvCO20.getTag().toString(), tvCO20);
        row11HM.put(tvCO21.getTag().toString(), tvCO21);

        rowList.add(row11HM);

        row12HM.put(tvVID0.getTag().toString(), tvVID0);

        rowList.add(row12HM);
    }

    /**
     * Resets the grid to fixed choices: darkens everything, lights one chosen cell per selectable
     * row, records it in defaultLightTag and copies its value into the shared settingValue, which
     * must be non-null here. The object is not passed to MainActivity.setSettingValue by this
     * method.
     */
    public void initTVDefaultValue(){
        // Darkening first means only the cells lit below remain highlighted.
        cleanUi();
        //VG---------------------------------------------------------------
        tvVG5.setTextColor(textColor);
        tvVG5.setBackground(drbRowBackground);
        defaultLightTag[0] = tvVG5.getTag().toString();
        // The value stored is whatever text the layout gave that cell, so changing the layout's
        // text changes the default.
        settingValue.setContent("VG", tvVG5.getText().toString());
        //VC---------------------------------------------------------------
        tvVC1.setTextColor(textColor);
        tvVC1.setBackground(drbRowBackground);
        defaultLightTag[1] = tvVC1.getTag().toString();
        // A cell whose text is "OFF" is stored as "-1", the same code rowTextViewListener stores
        // for tvVC0 and that setUiDefaultValue turns back into "OFF".
        settingValue.setContent("VC", tvVC1.getText().toString().equals("OFF") ? "-1" : tvVC1.getText().toString());
        //NG1//---------------------------------------------------------------
        tvNG15.setTextColor(textColor);
        tvNG15.setBackground(drbRowBackground);
        defaultLightTag[2] = tvNG15.getTag().toString();
        settingValue.setContent("NG1", tvNG15.getText().toString());
        //NG2//--------------------------------------------------------------
        tvNG22.setTextColor(textColor);
        tvNG22.setBackground(drbRowBackground);
        defaultLightTag[3] = tvNG22.getTag().toString();
        settingValue.setContent("NG2", tvNG22.getText().toString());
        //VA//---------------------------------------------------------------
        tvVA5.setTextColor(textColor);
        tvVA5.setBackground(drbRowBackground);
        defaultLightTag[4] = tvVA5.getTag().toString();
        settingValue.setContent("VA", tvVA5.getText().toString());
        //NC//--------------------------------------------------------------
        tvNC1.setTextColor(textColor);
        tvNC1.setBackground(drbRowBackground);
        defaultLightTag[5] = tvNC1.getTag().toString();
        settingValue.setContent("NC", tvNC1.getText().toString().equals("OFF") ? "-1" : tvNC1.getText().toString());
        //AG//--------------------------------------------------------------
        tvAG1.setTextColor(textColor);
        tvAG1.setBackground(drbRowBackground);
        defaultLightTag[6] = tvAG1.getTag().toString();
        settingValue.setContent("AG", tvAG1.getText().toString());
        //IC//--------------------------------------------------------------
        tvIC1.setTextColor(textColor);
        tvIC1.setBackground(drbRowBackground);
        defaultLightTag[7] = tvIC1.getTag().toString();
        settingValue.setContent("IC", tvIC1.getText().toString().equals("OFF") ? "-1" : tvIC1.getText().toString());
        //BZ//--------------------------------------------------------------
        tvBZ0.setTextColor(textColor);
        tvBZ0.setBackground(drbRowBackground);
        defaultLightTag[8] = tvBZ0.getTag().toString();
        // The tag compared is tvBZ0's own, so this always stores "0", matching what a tap on tvBZ0
        // stores.
        settingValue.setContent("BZ", tvBZ0.getTag().toString().equals("tvBZ0") ? "0" : "1");

        //BZC//--------------------------------------------------------------
        tvBZC0.setTextColor(textColor);
        tvBZC0.setBackground(drbRowBackground);
        defaultLightTag[9] = tvBZC0.getTag().toString();
        settingValue.setContent("BZC", tvBZC0.getText().toString());
        //Kf3//--------------------------------------------------------------
        tvKf30.setText("1.000");
        defaultLightTag[10] = tvKf30.getTag().toString();
        settingValue.setContent("Kf3", "1.000");

        //CO2//--------------------------------------------------------------
        tvCO21.setTextColor(textColor);
        tvCO21.setBackground(drbRowBackground);
        defaultLightTag[11] = tvCO21.getTag().toString();
        // The tag compared is tvCO21's own, so this always stores "1", matching what a tap on
        // tvCO21 stores.
        settingValue.setContent("CO2", tvCO21.getTag().toString().equals("tvCO21") ? "1" : "0");
        //VID//--------------------------------------------------------------
        tvVID0.setText("0000");
        defaultLightTag[12] = tvVID0.getTag().toString();
        settingValue.setContent("VID", "0000");
    }

    /**
     * Resets every cell to the unlit colors without touching defaultLightTag, so callers must
     * light and record the chosen cells afterwards.
     */
    private void cleanUi() {
        for(HashMap<String, TextView> rowMaps : rowList) {
            for(String key : rowMaps.keySet()) {
                // The Kf3 and VID cells keep whatever look they have, since they are never part of
                // the highlight.
                if(key.contains("tvVID") || key.contains("tvKf3")) { continue; }
                TextView tv = rowMaps.get(key);
                if(tv != null) {
                    tv.setTextColor(textColorDark);
                    tv.setBackground(drbRowBackgroundDark);
                }
            }
        }
    }

    /**
     * Restores the grid from sValues: darkens every cell, then, row by row, lights the first cell
     * whose text or tag matches the stored value for that row and records its tag.
     */
    @SuppressLint("DefaultLocale")
    public void setUiDefaultValue(final SettingValue sValues){
        cleanUi();
        // headers[0] is skipped, so headers[1] through headers[13] must list the keys in the same
        // order as rows 0 to 12; for example row 0 reads headers[1] and row 9 reads headers[10].
        String[] settingValueHeaders = SettingValue.headers;
        int rowIndex = 0;
        for(HashMap<String, TextView> rowMaps : rowList){
            int colIndex = 0;
            String val = sValues.getContent(settingValueHeaders[rowIndex + 1]);
            // A stored "-1" becomes "OFF" so it can match a cell whose text is "OFF", for example
            // the first VC cell.
            val = val.equals("-1") ? "OFF" : val;
            // HashMap key order is unspecified, so the cells are not visited left to right; the
            // break after a match means only one cell per row is lit, even if two cells had the
            // same text.
            for(String key : rowMaps.keySet()){
                TextView tv = rowMaps.get(key);
                // The Kf3 row shows the stored "Kf3" value as text instead of lighting a cell, and
                // ignores val.
                if(tv.getTag().toString().toLowerCase().contains("kf3")){
                    final TextView finalTv = tv;
                    final String kf3Tag = sValues.getContent("Kf3");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalTv.setText(kf3Tag);
                        }
                    });
                    defaultLightTag[rowIndex] = tv.getTag().toString();
                    break;
                } else if(tv.getTag().toString().toLowerCase().contains("vid")){
                    tv.setText(sValues.getContent("VID"));
                    defaultLightTag[rowIndex] = tv.getTag().toString();
                    break;
                } else{
                    String tvVal;
                    if(tv.getTag().toString().toLowerCase().contains("bzc")){
                        // BZC is stored in minutes, as the defaults and the BZC click store the
                        // cell's text, so a stored 10 matches the cell whose text is "10". A
                        // non-numeric stored value throws NumberFormatException here.
                        int minutes = Integer.valueOf(val);
                        // Parsing and printing back normalises the number, so a stored "05"
                        // becomes 5 and then "5", matching a cell whose text is "5".
                        String storedVal = "" + minutes;
                        tvVal = tv.getText().toString();
                        // When a cell matches, its text is written back as the stored minutes.
                        if(storedVal.equals(tvVal)) {
                            tv.setTextColor(textColor);
                            tv.setBackground(drbRowBackground);
                            defaultLightTag[rowIndex] = tv.getTag().toString();
                            sValues.setContent("BZC", tvVal);
                            break;
                        }
                    }else if(tv.getTag().toString().toLowerCase().contains("bz")){
                        if(!tv.getTag().toString().toLowerCase().contains("bzc")) {
                            if (tv.getTag().toString().equals("tvBZ" + val)) {
                                tv.setTextColor(textColor);
                                tv.setBackground(drbRowBackground);
                                defaultLightTag[rowIndex] = tv.getTag().toString();
                                break;
                            }
                        }
                    }else if(tv.getTag().toString().toLowerCase().contains("co2")){
                        if(tv.getTag().toString().equals("tvCO2" + val)) {
                            tv.setTextColor(textColor);
                            tv.setBackground(drbRowBackground);
                            defaultLightTag[rowIndex] = tv.getTag().toString();
                            break;
                        }
                    } else if(tv.getTag().toString().toLowerCase().contains("vid")) {
                        tv.setText(sValues.getContent("VID"));
                    } else{
                        // All other rows match by text: a stored VG of, say, "60" lights the row-0
                        // cell whose text is "60"; with no match the row stays dark and its
                        // defaultLightTag entry is left unchanged.
                        tvVal = tv.getText().toString();
                        if(val.equals(tvVal)){
                            tv.setTextColor(textColor);
                            tv.setBackground(drbRowBackground);
                            defaultLightTag[rowIndex] = tv.getTag().toString();
                            break;
                        }
                    }
                }
                colIndex++;
            }
            // The index advances once per row map, keeping header lookup, rowList order and
            // defaultLightTag aligned.
            rowIndex++;
        }

    }

    /**
     * Opens a dialog for typing the Kf3 value; the result is shown in the Kf3 cell and stored, and
     * the row is never highlighted.
     */
    private  View.OnClickListener row10TextViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog = new Dialog(mActivity);
            // 去除Title bar
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.my_dialog);

            final ImageView imgCheck = mDialog.findViewById(R.id.imgCheck);

            final EditText etVID = mDialog.findViewById(R.id.etVID);
            // Input passes an InputFilterMinMax built with "0.0" and "10.00" and is cut at five
            // characters.
            etVID.setFilters(new InputFilter[]{new InputFilterMinMax("0.0", "10.00"), new InputFilter.LengthFilter(TEXT_MAX_LENGTH)});
            final Button btnOK = mDialog.findViewById(R.id.btnOK);
            // OK starts disabled and grey, so an untouched dialog cannot submit an empty value.
            btnOK.setEnabled(false);
            btnOK.setTextColor(mActivity.getResources().getColor(R.color.colorGray_deep));
            etVID.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // OK stays disabled until the text reaches 5 characters.
                    int textLength = s.length();
                    if (textLength < TEXT_MAX_LENGTH) {
                        btnOK.setEnabled(false);
                        btnOK.setTextColor(mActivity.getResources().getColor(R.color.colorGray_deep));
                        imgCheck.setBackground(mActivity.getResources().getDrawable(R.drawable.error));
                    } else if (textLength >= TEXT_MAX_LENGTH) {
                        String str = s.toString();
                        // At five characters the text is accepted when its second character is a
                        // point or it equals "10.00": "1.250" enables OK, "12.50" keeps it
                        // disabled.
                        if (!(str.charAt(1) == '.') && !str.equals("10.00")) {
                            btnOK.setEnabled(false);
                            btnOK.setTextColor(mActivity.getResources().getColor(R.color.colorGray_deep));
                            imgCheck.setBackground(mActivity.getResources().getDrawable(R.drawable.error));
                        } else {
                            btnOK.setEnabled(true);
                            btnOK.setTextColor(mActivity.getResources().getColor(R.color.colorWhite));
                            imgCheck.setBackground(mActivity.getResources().getDrawable(R.drawable.nonerror));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Reads the text once at tap time and uses that copy inside the Runnable.
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String str = etVID.getText().toString();
                    // Called from a click, which already runs on the UI thread, so runOnUiThread
                    // executes the Runnable at once and the cell and value are updated before the
                    // dialog is dismissed.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvKf30.setText("" + str);
                            settingValue.setContent("Kf3", ("" + str));
                            // Passes the updated shared object back to MainActivity, as the row
                            // listener does.
                            MainActivity.setSettingValue(settingValue);
                            // 隱藏鍵盤
                            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                                    mActivity.getApplicationContext().INPUT_METHOD_SERVICE);
                            // Uses the token of the static mView, the view of the most recently
                            // constructed instance.
                            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                        }
                    });
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    };

    /**
     * Converts the picker position into a digit shown one lower, with position 0 wrapping to 9.
     */
    private  NumberPicker.OnValueChangeListener picker1Listener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(final NumberPicker picker, int oldVal, final int newVal) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example newVal 0 shows "9", newVal 1 shows "0" and newVal 10 shows "9".
                    if(newVal == 0) {
                        tvShowPickerNumber.setText(String.valueOf(9));
                    }else{
                        tvShowPickerNumber.setText(String.valueOf(newVal - 1));
                    }
                }
            });
        }
    };

    /**
     * Shared by every cell except Kf3: stores the tapped cell's value under its row's key, then
     * moves that row's highlight to the tapped cell.
     */
    private View.OnClickListener rowTextViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row is found from the parent's tag, so a cell must sit directly inside its
            // tagged TableRow.
            String rowTag = ((View)v.getParent()).getTag().toString();
            TextView tv = (TextView) v;
            switch (rowTag) {
                case "mTableRow0":
                    settingValue.setContent("VG", tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow1":
                    // The first VC cell stores "-1" whatever its text; any other cell stores its
                    // text. NC and IC below follow the same rule.
                    settingValue.setContent("VC", tv.getTag().toString().equals("tvVC0") ? "-1" : tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow2":
                    settingValue.setContent("NG1", tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow3":
                    settingValue.setContent("NG2", tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow4":
                    settingValue.setContent("VA", tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow5":
                    settingValue.setContent("NC", tv.getTag().toString().equals("tvNC0") ? "-1" : tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow6":
                    settingValue.setContent("AG", tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow7":
                    settingValue.setContent("IC", tv.getTag().toString().equals("tvIC0") ? "-1" : tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow8":
                    // BZ stores a flag chosen by tag: "0" for tvBZ0 and "1" for any other BZ cell.
                    settingValue.setContent("BZ", tv.getTag().toString().equals("tvBZ0") ? "0" : "1");
                    MainActivity.setSettingValue(settingValue);
                    break;
                case "mTableRow9":
                    // The cell text is stored as is; setUiDefaultValue later parses it with
                    // Integer.valueOf.
                    settingValue.setContent("BZC", tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                    break;
                case "mTableRow10":
                    settingValue.setContent("Kf3", tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                    // Returning here skips the highlight step, so this row's cell is never lit.
                    return;
                case "mTableRow11":
                    // CO2 stores "0" for tvCO20 and "1" for any other CO2 cell.
                    settingValue.setContent("CO2", tv.getTag().toString().equals("tvCO20") ? "0" : "1");
                    MainActivity.setSettingValue(settingValue);
                break;
                case "mTableRow12":
                    settingValue.setContent("VID", tv.getText().toString());
                    MainActivity.setSettingValue(settingValue);
                    // The VID row returns the same way, storing its text without a highlight.
                    return;
            }
            // A row tag missing from the map skips the highlight, leaving only the stored value
            // changed.
            if(tableRowIndexHM.containsKey(rowTag)){
                int temp = tableRowIndexHM.get(rowTag);
                // Tapping the cell that is already lit stores its value again but changes no
                // colors.
                if(!v.getTag().toString().equals(defaultLightTag[temp])) {
                    // A row with no lit cell yet has nothing to darken.
                    if(defaultLightTag[temp] != null) {
                        rowList.get(temp).get(defaultLightTag[temp]).setTextColor(textColorDark);
                        rowList.get(temp).get(defaultLightTag[temp]).setBackground(drbRowBackgroundDark);
                    }
                    // The tag object is used directly as the key; it is the same String the map
                    // was filled with.
                    rowList.get(temp).get(v.getTag()).setTextColor(textColor);
                    rowList.get(temp).get(v.getTag()).setBackground(drbRowBackground);
                    // Recording the new tag lets the next tap in this row darken this cell.
                    defaultLightTag[temp] = v.getTag().toString();
                    if(v.getTag().toString().contains("BZC")){
                        // Reads the lit BZC cell's text as an integer, so tapping a cell showing
                        // "30" sets BZC to 30.
                        BZC = Integer.valueOf(rowList.get(temp).get(defaultLightTag[temp]).getText().toString());
                    }
                }
            }
        }
    };

    /**
     * These strings are the labels rowTextViewListener switches on and the keys of
     * tableRowIndexHM, so renaming one means changing all three places.
     */
    private void initEachTableRowTag() {
        mTableRow0.setTag("mTableRow0");
        mTableRow1.setTag("mTableRow1");
        mTableRow2.setTag("mTableRow2");
        mTableRow3.setTag("mTableRow3");
        mTableRow4.setTag("mTableRow4");
        mTableRow5.setTag("mTableRow5");
        mTableRow6.setTag("mTableRow6");
        mTableRow7.setTag("mTableRow7");
        mTableRow8.setTag("mTableRow8");
        mTableRow9.setTag("mTableRow9");
        mTableRow10.setTag("mTableRow10");
        mTableRow11.setTag("mTableRow11");
        mTableRow12.setTag("mTableRow12");
    }

    /**
     * Each TableRow is the parent of its cells; rowTextViewListener reads the row tag through that
     * parent link.
     */
    private void initEachTableRows() {
        mTableRow0 = (TableRow)mView.findViewById(R.id.table_Row0);
        mTableRow1 = (TableRow)mView.findViewById(R.id.table_Row1);
        mTableRow2 = (TableRow)mView.findViewById(R.id.table_Row2);
        mTableRow3 = (TableRow)mView.findViewById(R.id.table_Row3);
        mTableRow4 = (TableRow)mView.findViewById(R.id.table_Row4);
        mTableRow5 = (TableRow)mView.findViewById(R.id.table_Row5);
        mTableRow6 = (TableRow)mView.findViewById(R.id.table_Row6);
        mTableRow7 = (TableRow)mView.findViewById(R.id.table_Row7);
        mTableRow8 = (TableRow)mView.findViewById(R.id.table_Row8);
        mTableRow9 = (TableRow)mView.findViewById(R.id.table_Row9);
        mTableRow10 = (TableRow)mView.findViewById(R.id.table_Row10);
        mTableRow11 = (TableRow)mView.findViewById(R.id.table_Row11);
        mTableRow12 = (TableRow)mView.findViewById(R.id.table_Row12);
    }

    /**
     * Appends the arrays in row order 0 to 12; a new row needs both its array here and a size in
     * the constructor.
     */
    private void addRowArraysToList(List<TextView[]> rowsList) {
        rowsList.add(tvRow0);
        rowsList.add(tvRow1);
        rowsList.add(tvRow2);
        rowsList.add(tvRow3);
        rowsList.add(tvRow4);
        rowsList.add(tvRow5);
        rowsList.add(tvRow6);
        rowsList.add(tvRow7);
        rowsList.add(tvRow8);
        rowsList.add(tvRow9);
        rowsList.add(tvRow10);
        rowsList.add(tvRow11);
        rowsList.add(tvRow12);
    }

    /**
     * Each cell is tagged with its field name; listeners and restore code compare these exact
     * strings and substrings such as "bzc", "co2", "kf3" and "vid", so they must stay in step with
     * that code.
     */
    private void initTextViewTag() {
        tvRow0[0].setTag("tvVG0");
        tvRow0[1].setTag("tvVG1");
        tvRow0[2].setTag("tvVG2");
        tvRow0[3].setTag("tvVG3");
        tvRow0[4].setTag("tvVG4");
        tvRow0[5].setTag("tvVG5");
        tvRow0[6].setTag("tvVG6");
        tvRow0[7].setTag("tvVG7");
        tvRow0[8].setTag("tvVG8");
        tvRow0[9].setTag("tvVG9");
        tvRow0[10].setTag("tvVG10");
        tvRow0[11].setTag("tvVG11");
        tvRow0[12].setTag("tvVG12");
        tvRow0[13].setTag("tvVG13");
        tvRow0[14].setTag("tvVG14");

        tvRow1[0].setTag("tvVC0");
        tvRow1[1].setTag("tvVC1");
        tvRow1[2].setTag("tvVC2");
        tvRow1[3].setTag("tvVC3");

        tvRow2[0].setTag("tvNG10");
        tvRow2[1].setTag("tvNG11");
        tvRow2[2].setTag("tvNG12");
        tvRow2[3].setTag("tvNG13");
        tvRow2[4].setTag("tvNG14");
        tvRow2[5].setTag("tvNG15");
        tvRow2[6].setTag("tvNG16");
        tvRow2[7].setTag("tvNG17");
        tvRow2[8].setTag("tvNG18");

        tvRow3[0].setTag("tvNG20");
        tvRow3[1].setTag("tvNG21");
        tvRow3[2].setTag("tvNG22");
        tvRow3[3].setTag("tvNG23");
        tvRow3[4].setTag("tvNG24");
        tvRow3[5].setTag("tvNG25");
        tvRow3[6].setTag("tvNG26");
        tvRow3[7].setTag("tvNG27");
        tvRow3[8].setTag("tvNG28");

        tvRow4[0].setTag("tvVA0");
        tvRow4[1].setTag("tvVA1");
        tvRow4[2].setTag("tvVA2");
        tvRow4[3].setTag("tvVA3");
        tvRow4[4].setTag("tvVA4");
        tvRow4[5].setTag("tvVA5");
        tvRow4[6].setTag("tvVA6");
        tvRow4[7].setTag("tvVA7");
        tvRow4[8].setTag("tvVA8");
        tvRow4[9].setTag("tvVA9");

        tvRow5[0].setTag("tvNC0");
        tvRow5[1].setTag("tvNC1");
        tvRow5[2].setTag("tvNC2");
        tvRow5[3].setTag("tvNC3");

        tvRow6[0].setTag("tvAG0");
        tvRow6[1].setTag("tvAG1");
        tvRow6[2].setTag("tvAG2");
        tvRow6[3].setTag("tvAG3");
        tvRow6[4].setTag("tvAG4");
        tvRow6[5].setTag("tvAG5");

        tvRow7[0].setTag("tvIC0");
        tvRow7[1].setTag("tvIC1");
        tvRow7[2].setTag("tvIC2");
        tvRow7[3].setTag("tvIC3");
        tvRow7[4].setTag("tvIC4");
        tvRow7[5].setTag("tvIC5");

        tvRow8[0].setTag("tvBZ0");
        tvRow8[1].setTag("tvBZ1");

        tvRow9[0].setTag("tvBZC0");
        tvRow9[1].setTag("tvBZC1");
        tvRow9[2].setTag("tvBZC2");
        tvRow9[3].setTag("tvBZC3");
        tvRow9[4].setTag("tvBZC4");

        tvRow10[0].setTag("tvKf30");

        tvRow11[0].setTag("tvCO20");
        tvRow11[1].setTag("tvCO21");

        tvRow12[0].setTag("tvVID0");
    }

    /**
     * Looks each cell up in mView and places it into its row array in column order; an id not
     * found under mView leaves a null field and slot, which fails as soon as initTextViewTag tags
     * it.
     */
    private void initEachTextViews(){
        tvVG0 = (TextView)mView.findViewById(R.id.tvVG0);
        tvVG1 = (TextView)mView.findViewById(R.id.tvVG1);
        tvVG2 = (TextView)mView.findViewById(R.id.tvVG2);
        tvVG3 = (TextView)mView.findViewById(R.id.tvVG3);
        tvVG4 = (TextView)mView.findViewById(R.id.tvVG4);
        tvVG5 = (TextView)mView.findViewById(R.id.tvVG5);
        tvVG6 = (TextView)mView.findViewById(R.id.tvVG6);
        tvVG7 = (TextView)mView.findViewById(R.id.tvVG7);
        tvVG8 = (TextView)mView.findViewById(R.id.tvVG8);
        tvVG9 = (TextView)mView.findViewById(R.id.tvVG9);
        tvVG10 = (TextView)mView.findViewById(R.id.tvVG10);
        tvVG11 = (TextView)mView.findViewById(R.id.tvVG11);
        tvVG12 = (TextView)mView.findViewById(R.id.tvVG12);
        tvVG13 = (TextView)mView.findViewById(R.id.tvVG13);
        tvVG14 = (TextView)mView.findViewById(R.id.tvVG14);
        tvRow0[0] = tvVG0;
        tvRow0[1] = tvVG1;
        tvRow0[2] = tvVG2;
        tvRow0[3] = tvVG3;
        tvRow0[4] = tvVG4;
        tvRow0[5] = tvVG5;
        tvRow0[6] = tvVG6;
        tvRow0[7] = tvVG7;
        tvRow0[8] = tvVG8;
        tvRow0[9] = tvVG9;
        tvRow0[10] = tvVG10;
        tvRow0[11] = tvVG11;
        tvRow0[12] = tvVG12;
        tvRow0[13] = tvVG13;
        tvRow0[14] = tvVG14;

        tvVC0 = (TextView)mView.findViewById(R.id.tvVC0);
        tvVC1 = (TextView)mView.findViewById(R.id.tvVC1);
        tvVC2 = (TextView)mView.findViewById(R.id.tvVC2);
        tvVC3 = (TextView)mView.findViewById(R.id.tvVC3);
        tvRow1[0] = tvVC0;
        tvRow1[1] = tvVC1;
        tvRow1[2] = tvVC2;
        tvRow1[3] = tvVC3;

        tvNG10 = (TextView)mView.findViewById(R.id.tvNG10);
        tvNG11 = (TextView)mView.findViewById(R.id.tvNG11);
        tvNG12 = (TextView)mView.findViewById(R.id.tvNG12);
        tvNG13 = (TextView)mView.findViewById(R.id.tvNG13);
        tvNG14 = (TextView)mView.findViewById(R.id.tvNG14);
        tvNG15 = (TextView)mView.findViewById(R.id.tvNG15);
        tvNG16 = (TextView)mView.findViewById(R.id.tvNG16);
        tvNG17 = (TextView)mView.findViewById(R.id.tvNG17);
        tvNG18 = (TextView)mView.findViewById(R.id.tvNG18);
        tvRow2[0] = tvNG10;
        tvRow2[1] = tvNG11;
        tvRow2[2] = tvNG12;
        tvRow2[3] = tvNG13;
        tvRow2[4] = tvNG14;
        tvRow2[5] = tvNG15;
        tvRow2[6] = tvNG16;
        tvRow2[7] = tvNG17;
        tvRow2[8] = tvNG18;

        tvNG20 = (TextView)mView.findViewById(R.id.tvNG20);
        tvNG21 = (TextView)mView.findViewById(R.id.tvNG21);
        tvNG22 = (TextView)mView.findViewById(R.id.tvNG22);
        tvNG23 = (TextView)mView.findViewById(R.id.tvNG23);
        tvNG24 = (TextView)mView.findViewById(R.id.tvNG24);
        tvNG25 = (TextView)mView.findViewById(R.id.tvNG25);
        tvNG26 = (TextView)mView.findViewById(R.id.tvNG26);
        tvNG27 = (TextView)mView.findViewById(R.id.tvNG27);
        tvNG28 = (TextView)mView.findViewById(R.id.tvNG28);
        tvRow3[0] = tvNG20;
        tvRow3[1] = tvNG21;
        tvRow3[2] = tvNG22;
        tvRow3[3] = tvNG23;
        tvRow3[4] = tvNG24;
        tvRow3[5] = tvNG25;
        tvRow3[6] = tvNG26;
        tvRow3[7] = tvNG27;
        tvRow3[8] = tvNG28;

        tvVA0 = (TextView)mView.findViewById(R.id.tvVA0);
        tvVA1 = (TextView)mView.findViewById(R.id.tvVA1);
        tvVA2 = (TextView)mView.findViewById(R.id.tvVA2);
        tvVA3 = (TextView)mView.findViewById(R.id.tvVA3);
        tvVA4 = (TextView)mView.findViewById(R.id.tvVA4);
        tvVA5 = (TextView)mView.findViewById(R.id.tvVA5);
        tvVA6 = (TextView)mView.findViewById(R.id.tvVA6);
        tvVA7 = (TextView)mView.findViewById(R.id.tvVA7);
        tvVA8 = (TextView)mView.findViewById(R.id.tvVA8);
        tvVA9 = (TextView)mView.findViewById(R.id.tvVA9);
        tvRow4[0] = tvVA0;
        tvRow4[1] = tvVA1;
        tvRow4[2] = tvVA2;
        tvRow4[3] = tvVA3;
        tvRow4[4] = tvVA4;
        tvRow4[5] = tvVA5;
        tvRow4[6] = tvVA6;
        tvRow4[7] = tvVA7;
        tvRow4[8] = tvVA8;
        tvRow4[9] = tvVA9;

        tvNC0 = (TextView)mView.findViewById(R.id.tvNC0);
        tvNC1 = (TextView)mView.findViewById(R.id.tvNC1);
        tvNC2 = (TextView)mView.findViewById(R.id.tvNC2);
        tvNC3 = (TextView)mView.findViewById(R.id.tvNC3);
        tvRow5[0] = tvNC0;
        tvRow5[1] = tvNC1;
        tvRow5[2] = tvNC2;
        tvRow5[3] = tvNC3;

        tvAG0 = (TextView)mView.findViewById(R.id.tvAG0);
        tvAG1 = (TextView)mView.findViewById(R.id.tvAG1);
        tvAG2 = (TextView)mView.findViewById(R.id.tvAG2);
        tvAG3 = (TextView)mView.findViewById(R.id.tvAG3);
        tvAG4 = (TextView)mView.findViewById(R.id.tvAG4);
        tvAG5 = (TextView)mView.findViewById(R.id.tvAG5);
        tvRow6[0] = tvAG0;
        tvRow6[1] = tvAG1;
        tvRow6[2] = tvAG2;
        tvRow6[3] = tvAG3;
        tvRow6[4] = tvAG4;
        tvRow6[5] = tvAG5;

        tvIC0 = (TextView)mView.findViewById(R.id.tvIC0);
        tvIC1 = (TextView)mView.findViewById(R.id.tvIC1);
        tvIC2 = (TextView)mView.findViewById(R.id.tvIC2);
        tvIC3 = (TextView)mView.findViewById(R.id.tvIC3);
        tvIC4 = (TextView)mView.findViewById(R.id.tvIC4);
        tvIC5 = (TextView)mView.findViewById(R.id.tvIC5);
        tvRow7[0] = tvIC0;
        tvRow7[1] = tvIC1;
        tvRow7[2] = tvIC2;
        tvRow7[3] = tvIC3;
        tvRow7[4] = tvIC4;
        tvRow7[5] = tvIC5;

        tvBZ0 = (TextView)mView.findViewById(R.id.tvBZ0);
        tvBZ1 = (TextView)mView.findViewById(R.id.tvBZ1);
        tvRow8[0] = tvBZ0;
        tvRow8[1] = tvBZ1;

        tvBZC0 = (TextView)mView.findViewById(R.id.tvBZC0);
        tvBZC1 = (TextView)mView.findViewById(R.id.tvBZC1);
        tvBZC2 = (TextView)mView.findViewById(R.id.tvBZC2);
        tvBZC3 = (TextView)mView.findViewById(R.id.tvBZC3);
        tvBZC4 = (TextView)mView.findViewById(R.id.tvBZC4);
        tvRow9[0] = tvBZC0;
        tvRow9[1] = tvBZC1;
        tvRow9[2] = tvBZC2;
        tvRow9[3] = tvBZC3;
        tvRow9[4] = tvBZC4;

        tvKf30 = (TextView)mView.findViewById(R.id.tvKf30);
        tvRow10[0] = tvKf30;

        tvCO20 = (TextView)mView.findViewById(R.id.tvCO20);
        tvCO21 = (TextView)mView.findViewById(R.id.tvCO21);
        tvRow11[0] = tvCO20;
        tvRow11[1] = tvCO21;

        tvVID0 = (TextView) mView.findViewById(R.id.tvVID0);
        tvRow12[0] = tvVID0;
    }

    /**
     * Replaces the object that every instance and listener reads and mutates; the grid is not
     * redrawn until setUiDefaultValue is called.
     */
    public static void setValue(SettingValue settingValue) {
        SettingTable.settingValue = settingValue;
    }

    public static SettingValue getSettingValue() {
        return settingValue;
    }

    /**
     * Only changes the stored VID value; the VID cell's text is changed separately, through
     * changeVehicleNumber.
     */
    public void setVID(String vid) {
        settingValue.setContent("VID", vid);
    }

    /**
     * Stores under the "MD5" key, which no row of the grid displays.
     */
    public void setMD5(String md5Str) {
        settingValue.setContent("MD5", md5Str);
    }
}
