/*
 * Shows a modal login dialog where the user picks or types a driver name and enters a vehicle ID,
 * and on a valid login hands the details to the fragment set as its target. checkNameAndVID
 * validates the two inputs and fills resultModel. The login handler then fills the static
 * userValue with the user id (looked up or assigned from UserTable), the device serial, the name
 * and the vehicle number. It then calls the target's LoginDialigCallBackContract methods in a
 * fixed order. Login state lives in the static isLoginSucceed flag, so it outlives each dialog
 * instance and decides whether a new dialog opens locked.
 */
package icm.com.tw.vcble.fragment.sedan;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import icm.com.tw.util.sqlite.SedanDBHelper;
import icm.com.tw.util.sqlite.values.UserValue;
import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginDialogFragment extends DialogFragment {

    private Context mContext;
    private int textColor, textColorDark;
    private Button btnLogin, btnLogOut;
    private EditText edtVID;
    public static String[] userNames = null;
    public static ResultsFragment_4th resultsFragment_4th;
    public static Date startDate = null;
    /**
     * Static, so the login listener's call to hideSoftInputFromWindow uses the root of the most
     * recently created dialog view.
     */
    private static View view = null;
    public static Date endDate = null;
    private LoginDialigCallBackContract loginDialigCallBackContract;
    /**
     * One UserValue is shared by every dialog instance. Each login overwrites its user_id,
     * android_sn, user_name and vehicle_number keys before passing it to the target.
     */
    private static UserValue userValue = new UserValue();
    private SedanDBHelper dbHelper;
    /**
     * Static, so it persists across dialog instances. In this class it is set only by the login
     * button and cleared only by the logout button.
     */
    public static boolean isLoginSucceed = false;
    private MainActivity mActivity;
    public CustomAutoCompleteView mAutoCompleteTextView;
    public ArrayAdapter<String> mAdapter;
    /**
     * Created afresh in each onCreateView. checkNameAndVID writes the name, VID and passed flag
     * into it, and the same object is handed to the text watcher.
     */
    public ResultModel resultModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // The cast means the dialog can only be hosted by MainActivity; mContext and mActivity
        // hold the same object.
        mActivity = (MainActivity) getActivity();

        // The shared helper must be a SedanDBHelper, because the UserTable queries below go
        // through it.
        dbHelper = (SedanDBHelper) MainActivity.getDBHelper();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be requested before the dialog's content is set. Touches outside
        // the dialog do not dismiss it.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(false);

        view = inflater.inflate(R.layout.sedan_4th_asus_1280_800_dialogfragment, container);
        resultModel = new ResultModel();
        textColor = ContextCompat.getColor(mContext, R.color.colorWhite);
        textColorDark = ContextCompat.getColor(mContext, R.color.colorGray_deep);

        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        btnLogOut = (Button) view.findViewById(R.id.btnLogOut);
        edtVID = (EditText) view.findViewById(R.id.edtVID);

        mAutoCompleteTextView = (CustomAutoCompleteView) view.findViewById(R.id.autoCompleteName);
        mAutoCompleteTextView.setThreshold(0);


        // Already logged in: show the current driver and lock the inputs
        if (isLoginSucceed) {
            btnLogin.setEnabled(false);
            btnLogin.setTextColor(textColorDark);
            // The driver and VID come from ResultsFragment_4th's static resultModel rather than
            // this dialog's model, which was just created empty.
            mAutoCompleteTextView.setText("" + icm.com.tw.vcble.fragment.sedan.ResultsFragment_4th.resultModel.getDriverName());
            edtVID.setText("" + icm.com.tw.vcble.fragment.sedan.ResultsFragment_4th.resultModel.getVid());
            edtVID.setEnabled(false);
            edtVID.setFocusableInTouchMode(false);
            edtVID.setCursorVisible(false);
            mAutoCompleteTextView.setEnabled(false);
            mAutoCompleteTextView.setFocusableInTouchMode(false);
            mAutoCompleteTextView.setCursorVisible(false);
        }


        // The watcher receives this fragment, the host activity and the same resultModel object
        // that the login handler later reads.
        mAutoCompleteTextView.addTextChangedListener(new CustomAutoCompleteTextChangedListener(mContext, mActivity, this, resultModel));

        // Throws ClassCastException if the target fragment does not implement
        // LoginDialigCallBackContract. With no target set this is null, and login then fails at
        // its first callback.
        loginDialigCallBackContract = (LoginDialigCallBackContract) getTargetFragment();

        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout only resets the inputs and the static flag. The target fragment receives
                // no callback, so whatever driver info it was last given stays there.
                mAutoCompleteTextView.setText("");
                edtVID.setText("");
                btnLogin.setEnabled(true);
                btnLogin.setTextColor(textColor);
                isLoginSucceed = false;
                edtVID.setEnabled(true);
                edtVID.setFocusableInTouchMode(true);
                edtVID.setCursorVisible(true);
                mAutoCompleteTextView.setEnabled(true);
                mAutoCompleteTextView.setFocusableInTouchMode(true);
                mAutoCompleteTextView.setCursorVisible(true);

            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDataOk = checkNameAndVID();
                // A second click after login is ignored because isLoginSucceed is already true.
                // Invalid input has already produced its warning toast inside checkNameAndVID.
                if (isDataOk && !isLoginSucceed) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.getApplicationContext().INPUT_METHOD_SERVICE);
                    // Here view is the static dialog root, since the click parameter is named v,
                    // so the keyboard is hidden for the dialog's window.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    btnLogin.setEnabled(false);
                    btnLogin.setTextColor(textColorDark);
                    // The user id lookup uses the typed name directly, while user_name and
                    // vehicle_number come from resultModel, which checkNameAndVID just filled from
                    // the same fields.
                    setUserIdByUserName(mAutoCompleteTextView.getText().toString());
                    userValue.setContent("android_sn", MainActivity.androidSerialNumber);
                    setUserName(resultModel.getDriverName());
                    setVehicleNumber(resultModel.getVid());
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateStr = dateFormat.format(date);
                    // Only the part before the space is kept, so the stored date is the yyyy-MM-dd
                    // portion in the device's default time zone.
                    resultModel.setDate(dateStr.split(" ")[0]);
                    // The target receives the shared userValue first, then the pass flag (true
                    // here, since checkNameAndVID set it), then name, VID and date, and finally
                    // the HTML label text for its login control.
                    loginDialigCallBackContract.passUserValue(userValue);
                    loginDialigCallBackContract.isLoginSucceed(resultModel.isPassed());
                    loginDialigCallBackContract.passDriverInfo(resultModel.getDriverName(), resultModel.getVid(), resultModel.getDate());
                    String text = "<font color=#555555>登録</font>";
                    loginDialigCallBackContract.setLoginTextColor(text);
                    // The flag is raised only after every callback returns, so an exception in a
                    // callback leaves the dialog open and unlocked.
                    isLoginSucceed = true;
                    Toast.makeText(mContext, "access checked !", Toast.LENGTH_SHORT).show();
                    getDialog().dismiss();

                }

            }
        });

        return view;
    }

    /**
     * Implemented by the fragment set as this dialog's target. The login handler calls four of its
     * methods and uses the three-argument passDriverInfo.
     */
    interface LoginDialigCallBackContract {
        public void isLoginSucceed(boolean isOK);

        public void passUserValue(UserValue userValue);

        public void passDriverInfo(String name, String vid, String loginDate);

        public void passDriverInfo(String driverName, String vid, String passed_date, String time, String ble, String green);

        public void setLoginTextColor(String text);
    }


    /**
     * Builds localized labels for a date as {weekday, month, day, year}. Date.getDay gives 0 for
     * Sunday, which maps to WeekOfDay7, while 1 to 6 map to WeekOfDay1 to WeekOfDay6. getMonth is
     * zero-based (0 is January) and getDate runs from 1 to 31, each looked up in string resources.
     * A value no case matches leaves that slot as an empty string, and the year is formatted with
     * yyyy.
     */
    private String[] getCurrentDateFromFormat(Date date) {
        String result[] = new String[4];

        int weekOfMonth = date.getDay();
        String weekOfDayStr = "";

        switch (weekOfMonth) {
            case 0:
                weekOfDayStr = getResources().getString(R.string.WeekOfDay7);
                break;
            case 1:
                weekOfDayStr = getResources().getString(R.string.WeekOfDay1);
                break;
            case 2:
                weekOfDayStr = getResources().getString(R.string.WeekOfDay2);
                break;
            case 3:
                weekOfDayStr = getResources().getString(R.string.WeekOfDay3);
                break;
            case 4:
                weekOfDayStr = getResources().getString(R.string.WeekOfDay4);
                break;
            case 5:
                weekOfDayStr = getResources().getString(R.string.WeekOfDay5);
                break;

            case 6:
                weekOfDayStr = getResources().getString(R.string.WeekOfDay6);
                break;

        }

        int mouth = date.getMonth();
        String mounthStr = "";
        switch (mouth) {
            case 0:
                mounthStr = getResources().getString(R.string.January);
                break;

            case 1:
                mounthStr = getResources().getString(R.string.February);
                break;

            case 2:
                mounthStr = getResources().getString(R.string.March);
                break;

            case 3:
                mounthStr = getResources().getString(R.string.April);
                break;

            case 4:
                mounthStr = getResources().getString(R.string.May);
                break;


            case 5:
                mounthStr = getResources().getString(R.string.June);
                break;

            case 6:
                mounthStr = getResources().getString(R.string.July);
                break;

            case 7:
                mounthStr = getResources().getString(R.string.August);
                break;

            case 8:
                mounthStr = getResources().getString(R.string.September);
                break;

            case 9:
                mounthStr = getResources().getString(R.string.October);
                break;

            case 10:
                mounthStr = getResources().getString(R.string.November);
                break;

            case 11:
                mounthStr = getResources().getString(R.string.December);
                break;


        }


        int dayOfMonth = date.getDate();
        String dateOfMouth = "";
        switch (dayOfMonth) {
            case 1:
                dateOfMouth = getResources().getString(R.string.Day1);
                break;
            case 2:
                dateOfMouth = getResources().getString(R.string.Day2);
                break;
            case 3:
                dateOfMouth = getResources().getString(R.string.Day3);
                break;
            case 4:
                dateOfMouth = getResources().getString(R.string.Day4);
                break;
            case 5:
                dateOfMouth = getResources().getString(R.string.Day5);
                break;
            case 6:
                dateOfMouth = getResources().getString(R.string.Day6);
                break;
            case 7:
                dateOfMouth = getResources().getString(R.string.Day7);
                break;
            case 8:
                dateOfMouth = getResources().getString(R.string.Day8);
                break;
            case 9:
                dateOfMouth = getResources().getString(R.string.Day9);
                break;
            case 10:
                dateOfMouth = getResources().getString(R.string.Day10);
                break;
            case 11:
                dateOfMouth = getResources().getString(R.string.Day11);
                break;
            case 12:
                dateOfMouth = getResources().getString(R.string.Day12);
                break;
            case 13:
                dateOfMouth = getResources().getString(R.string.Day13);
                break;
            case 14:
                dateOfMouth = getResources().getString(R.string.Day14);
                break;
            case 15:
                dateOfMouth = getResources().getString(R.string.Day15);
                break;
            case 16:
                dateOfMouth = getResources().getString(R.string.Day16);
                break;
            case 17:
                dateOfMouth = getResources().getString(R.string.Day17);
                break;
            case 18:
                dateOfMouth = getResources().getString(R.string.Day18);
                break;
            case 19:
                dateOfMouth = getResources().getString(R.string.Day19);
                break;
            case 20:
                dateOfMouth = getResources().getString(R.string.Day20);
                break;
            case 21:
                dateOfMouth = getResources().getString(R.string.Day21);
                break;
            case 22:
                dateOfMouth = getResources().getString(R.string.Day22);
                break;
            case 23:
                dateOfMouth = getResources().getString(R.string.Day23);
                break;
            case 24:
                dateOfMouth = getResources().getString(R.string.Day24);
                break;
            case 25:
                dateOfMouth = getResources().getString(R.string.Day25);
                break;
            case 26:
                dateOfMouth = getResources().getString(R.string.Day26);
                break;
            case 27:
                dateOfMouth = getResources().getString(R.string.Day27);
                break;
            case 28:
                dateOfMouth = getResources().getString(R.string.Day28);
                break;
            case 29:
                dateOfMouth = getResources().getString(R.string.Day29);
                break;
            case 30:
                dateOfMouth = getResources().getString(R.string.Day30);
                break;
            case 31:
                dateOfMouth = getResources().getString(R.string.Day31);
                break;

        }


        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        String yearStr = df.format(date);


        result[0] = weekOfDayStr;
        result[1] = mounthStr;
        result[2] = dateOfMouth;
        result[3] = yearStr;

        return result;

    }

    /**
     * Returns true only when the name has at least one non-space character and the VID has at
     * least four characters. On success it writes the name, the VID and passed=true into
     * resultModel. On failure it leaves resultModel untouched and shows one toast naming what
     * failed.
     */
    private boolean checkNameAndVID() {
        boolean result = false;
        boolean hasName = false, hasVIDFormat = false, isBothOK = false;
        String name = mAutoCompleteTextView.getText().toString();
        String VID = edtVID.getText().toString();

        // Only the length is checked: "1234" passes, "123" fails, and letters or spaces count
        // toward the four.
        if (VID.length() >= 4) {
            hasVIDFormat = true;
        }

        if (name.length() >= 1) {
            hasName = true;
        }

        int nullStrCounter = 0;

        // A name made only of spaces counts as empty
        nullStrCounter = name.length() - name.replace(" ", "").length();

        // Example: "   " has length 3 and loses 3 characters when spaces are removed, so the
        // counter equals the length and the name is rejected. An empty name gives 0 == 0 and also
        // fails. Only the space character is counted, so a name made of tabs passes.
        if (nullStrCounter == name.length()) {
            hasName = false;
        }

        if (hasName == false && hasVIDFormat == false) {
            Toast.makeText(getActivity().getApplicationContext(), "Warning ! Error VID Format & Empty Name.", Toast.LENGTH_SHORT).show();
        } else if (hasName == false) {
            Toast.makeText(getActivity().getApplicationContext(), "Warning ! Empty Name.", Toast.LENGTH_SHORT).show();
        } else if (hasVIDFormat == false) {
            Toast.makeText(getActivity().getApplicationContext(), "Warning ! Error VID Format.", Toast.LENGTH_SHORT).show();
        }


        if (hasName && hasVIDFormat) {
            isBothOK = true;
        }

        if (isBothOK) {
            resultModel.setDriverName(name);
            resultModel.setVID(VID);
            resultModel.setPassed(true);
        }

        result = isBothOK;

        return result;
    }

    /**
     * Writes into the static userValue, so the value stays until the next login overwrites it.
     */
    private void setUserName(String userName) {
        userValue.setContent("user_name", userName);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void setVehicleNumber(String vid) {
        userValue.setContent("vehicle_number", vid);

    }

    /**
     * Resolves the user_id for a name: an existing row's id is reused, otherwise a new id is
     * formatted by dbHelper.getUserIdFormatStr. Single quotes in the name are doubled so the SQL
     * literal stays well-formed, e.g. a'b becomes a''b.
     */
    public void setUserIdByUserName(String userName) {
        String sqlSearch = "SELECT DISTINCT " + "user_id from UserTable WHERE user_name = '" + String.valueOf(userName).replace("'", "''") + "'";
        String sqlFindMax = "SELECT DISTINCT " + "user_id from UserTable";
        String userID;
        Cursor cursor = dbHelper.query(sqlSearch);
        int count = cursor.getCount();

        // Unknown user: the next id follows the number of existing users
        if (count == 0) {
            cursor.close();
            cursor = dbHelper.query(sqlFindMax);
            count = cursor.getCount();

            // Example: with 5 distinct user_id values the new id is formatted from 6, and an empty
            // table gives 1. The number comes from the count of ids, not from their largest value.
            if (count > 0) {
                userID = dbHelper.getUserIdFormatStr(count + 1);
            } else {
                userID = dbHelper.getUserIdFormatStr(1);
            }

        } else {
            // If one name has several distinct ids, the first row returned is used.
            cursor.moveToFirst();
            userID = cursor.getString(0);
        }
        cursor.close();

        // Stored as user_id in the shared userValue, which the login handler later passes to the
        // target.
        userValue.setContent("user_id", userID);

    }

    /**
     * Returns every distinct user_name in cursor order. It returns null when dbHelper is null, and
     * an empty array when the query gives no cursor or no rows.
     */
    public String[] getAllUserNameFromDB() {
        String[] userName;
        String sqlFindAllListItem = "SELECT DISTINCT " + "user_name FROM UserTable";
        if (dbHelper == null) {
            userName = null;
        } else {
            Cursor c = dbHelper.query(sqlFindAllListItem);
            userName = new String[0];
            if (c != null) {
                int itemCount = c.getCount();
                userName = new String[itemCount];

                if (itemCount != 0) {
                    c.moveToFirst();
                    for (int i = 0; i < itemCount; i++) {
                        userName[i] = c.getString(0);
                        c.moveToNext();
                    }
                }
                c.close();
            }
        }
        return userName;
    }

    /**
     * Works like the no-argument version but keeps only names starting with the given text, via
     * LIKE 'text%'. Quotes are doubled, but % and _ in the text still act as LIKE wildcards, and
     * an empty text matches every name. A null argument becomes the string "null" through
     * String.valueOf.
     */
    public String[] getAllUserNameFromDB(String textBeforeSearch) {
        String[] userName;
        String sqlFindAllListItem = "SELECT DISTINCT " + "user_name FROM UserTable where user_name like '" + String.valueOf(textBeforeSearch).replace("'", "''") + "%'";
        if (dbHelper == null) {
            userName = null;
        } else {
            Cursor c = dbHelper.query(sqlFindAllListItem);
            userName = new String[0];
            if (c != null) {
                int itemCount = c.getCount();
                userName = new String[itemCount];

                if (itemCount != 0) {
                    c.moveToFirst();
                    for (int i = 0; i < itemCount; i++) {
                        userName[i] = c.getString(0);
                        c.moveToNext();
                    }
                }
                c.close();
            }
        }
        return userName;
    }


}
