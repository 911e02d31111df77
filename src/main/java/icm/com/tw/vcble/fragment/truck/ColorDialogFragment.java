/*
 * Lets the user pick one of five colours for one of five controls (door, park, reverse, clutch,
 * brake), chosen by the tag of the view that opened the dialog. onCreateView finds the widgets,
 * loads each control's drawables into arrays indexed 0 red to 4 orange, and previews the control's
 * current drawable from the shared MainViewFragmentModel. onResume then checks the radio for the
 * index kept in a static field. Radio clicks store their index and preview it, and OK writes the
 * checked colour's drawable back to the model.
 */
package icm.com.tw.vcble.fragment.truck;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import icm.com.tw.vcble.MainActivity;
import icm.com.tw.vcpassengercarble.R;

/**
 * One dialog serves all five controls: every switch on currentButtonName picks the control. A tag
 * outside the five names matches no case, so nothing is previewed, stored or saved for it.
 */
public class ColorDialogFragment extends DialogFragment {

    /**
     * Tag string of the opening view, such as "btnDoor"; null only until onCreateView reads it
     * from the arguments when the no-argument constructor was used.
     */
    private String currentButtonName = null;
    /**
     * btnCurrentFocus is a preview that takes the drawable of the colour being considered; btnOK
     * commits it and btnCancel only closes.
     */
    private Button btnCurrentFocus, btnOK, btnCancel;
    private RadioGroup radioGroup;
    private RadioButton radioBtnRed, radioBtnGreen, radioBtnWhite, radioBtnBlue, radioBtnOrange;
    private Drawable drDoorRedOn, drDoorGreenOn, drDoorWhiteOn, drDoorBlueOn, drDoorOrangeOn;
    /**
     * Each of the five arrays holds one control's drawables in colour-index order, so drDoors[3]
     * is the blue door image; both the stored static index and the radio child index address these
     * arrays.
     */
    private Drawable[] drDoors;
    private Drawable drPRedOn, drPGreenOn, drPWhiteOn, drPBlueOn, drPOrangeOn;
    private Drawable[] drPs;
    private Drawable drClutchRedOn, drClutchGreenOn, drClutchWhiteOn, drClutchBlueOn, drClutchOrangeOn;
    private Drawable[] drClutchs;
    private Drawable drReverseRedOn, drReverseGreenOn, drReverseWhiteOn, drReverseBlueOn, drReverseOrangeOn;
    private Drawable[] drReverses;
    private Drawable drBrakeRedOn, drBrakeGreenOn, drBrakeWhiteOn, drBrakeBlueOn, drBrakeOrangeOn;
    private Drawable[] drBrakes;
    private Drawable currentDrawable = null;
    private MainviewFragment mainViewFragment;
    /**
     * Model holding each control's current drawable; the dialog reads it for the preview and
     * writes to it only on OK.
     */
    private MainViewFragmentModel mainViewFragmentModel;
    // Color index per button: 0 red, 1 green, 2 white, 3 blue, 4 orange
    public static int checkedIndex, parkCurrentIndex = 0, clutchCurrentIndex = 0, brakeCurrentIndex = 0, reverseCurrentIndex = 0, doorCurrentIndex = 0;

    /**
     * A no-argument constructor is required so the framework can recreate the fragment; such an
     * instance takes its button from the arguments in onCreateView.
     */
    public ColorDialogFragment() {
    }

    /**
     * Needs a view whose tag is set, since toString on a null tag throws, and needs
     * MainActivity.mainview_fragment to be set already, because its model is fetched here.
     */
    public ColorDialogFragment(View view) {
        this.currentButtonName = view.getTag().toString();
        mainViewFragment = MainActivity.mainview_fragment;
        mainViewFragmentModel = mainViewFragment.getMainViewFragmentModel();
        // Kept in the arguments too, so a dialog that the system builds again knows its button.
        Bundle args = new Bundle();
        args.putString("button", currentButtonName);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is null only when the framework built the dialog with the no-argument
        // constructor, so name and model are restored here before anything switches on the name.
        if (currentButtonName == null) {
            currentButtonName = getArguments().getString("button");
            mainViewFragment = MainActivity.mainview_fragment;
            mainViewFragmentModel = mainViewFragment.getMainViewFragmentModel();
        }
        // The title feature must be requested before the dialog's content is set, which is why
        // this comes before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.custom_radio_choice_dialog,container);
        // initComponent must run first: the listeners and the preview background use the widgets
        // and drawable arrays it fills.
        this.initComponent(view);
        this.setComponentListener();
        this.setCurrentFocusBtnBG();

        return view;
    }

    /**
     * Runs after onCreateView, so the radio buttons exist. Example: after a blue click for the
     * door, doorCurrentIndex is 3 and radioBtnBlue is checked; an unknown name leaves index 0 and
     * checks red. setChecked fires no click listener, so the preview keeps the model's drawable
     * until the user clicks.
     */
    @Override
    public void onResume() {
        super.onResume();
        int index = 0;
        switch (currentButtonName){
            case "btnDoor": index = getDoorCurrentIndex(); break;
            case "btnPark": index = getParkCurrentIndex(); break;
            case "btnReverse": index = getReverseCurrentIndex(); break;
            case "btnClutch": index = getClutchCurrentIndex(); break;
            case "btnBrake": index = getBrakeCurrentIndex(); break;
        }
        this.setCheckedRadio(index);
    }

    /**
     * Shows the control's drawable as held in the model, which is null if no setter for that
     * control has run yet.
     */
    private void setCurrentFocusBtnBG(){
        switch (currentButtonName){
            case "btnDoor" : btnCurrentFocus.setBackground(mainViewFragmentModel.getDoorBackGround()); break;
            case "btnReverse" : btnCurrentFocus.setBackground(mainViewFragmentModel.getReverseBackGround()); break;
            case "btnClutch" : btnCurrentFocus.setBackground(mainViewFragmentModel.getClutchBackGround()); break;
            case "btnPark" : btnCurrentFocus.setBackground(mainViewFragmentModel.getParkBackGround()); break;
            case "btnBrake" : btnCurrentFocus.setBackground(mainViewFragmentModel.getBrakeBackGround()); break;
        }
    }

    /**
     * Indexes 0 to 4 check red, green, white, blue, orange; inside a RadioGroup checking one
     * clears the others, and any other index changes nothing.
     */
    public void setCheckedRadio(int index){
                switch (index){
                    case 0 : this.radioBtnRed.setChecked(true); break;
                    case 1 : this.radioBtnGreen.setChecked(true); break;
                    case 2 : this.radioBtnWhite.setChecked(true); break;
                    case 3 : this.radioBtnBlue.setChecked(true); break;
                    case 4 : this.radioBtnOrange.setChecked(true); break;
                }

    }

    /**
     * These getters read static fields, so every dialog instance sees the same values.
     */
    public int getDoorCurrentIndex() {
        return doorCurrentIndex;
    }

    public int getClutchCurrentIndex() {
        return clutchCurrentIndex;
    }
    public int getParkCurrentIndex() {
        return parkCurrentIndex;
    }

    public int getReverseCurrentIndex() {
        return reverseCurrentIndex;
    }

    public int getBrakeCurrentIndex() {
        return brakeCurrentIndex;
    }
    /**
     * Stores the index in the current control's static field as soon as a radio is clicked, before
     * OK or Cancel; all five start at 0.
     */
    private void setRadioIndex(int index) {
        switch (currentButtonName){
            case "btnDoor":doorCurrentIndex=index;break;
            case "btnClutch":clutchCurrentIndex=index;break;
            case "btnReverse":reverseCurrentIndex=index;break;
            case "btnPark":parkCurrentIndex=index;break;
            case "btnBrake":brakeCurrentIndex=index;break;
        }

    }
    private void setComponentListener(){
        // The five radio listeners differ only in their index: each stores it and previews the
        // drawable at that index from the current control's array, without touching the model.
        this.radioBtnRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioIndex(0);
                switch (currentButtonName){
                    case "btnDoor" : btnCurrentFocus.setBackground(drDoors[0]) ; break;
                    case "btnPark" : btnCurrentFocus.setBackground(drPs[0]) ; break;
                    case "btnBrake" : btnCurrentFocus.setBackground(drBrakes[0]) ; break;
                    case "btnClutch" : btnCurrentFocus.setBackground(drClutchs[0]) ; break;
                    case "btnReverse" : btnCurrentFocus.setBackground(drReverses[0]) ; break;
                }
            }
        });

        this.radioBtnGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioIndex(1);
                switch (currentButtonName){
                    case "btnDoor" : btnCurrentFocus.setBackground(drDoors[1]) ; break;
                    case "btnPark" : btnCurrentFocus.setBackground(drPs[1]) ; break;
                    case "btnBrake" : btnCurrentFocus.setBackground(drBrakes[1]) ; break;
                    case "btnClutch" : btnCurrentFocus.setBackground(drClutchs[1]) ; break;
                    case "btnReverse" : btnCurrentFocus.setBackground(drReverses[1]) ; break;
                }
            }
        });

        this.radioBtnWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioIndex(2);
                switch (currentButtonName){
                    case "btnDoor" : btnCurrentFocus.setBackground(drDoors[2]) ; break;
                    case "btnPark" : btnCurrentFocus.setBackground(drPs[2]) ; break;
                    case "btnBrake" : btnCurrentFocus.setBackground(drBrakes[2]) ; break;
                    case "btnClutch" : btnCurrentFocus.setBackground(drClutchs[2]) ; break;
                    case "btnReverse" : btnCurrentFocus.setBackground(drReverses[2]) ; break;
                }
            }
        });

        this.radioBtnBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioIndex(3);
                switch (currentButtonName){
                    case "btnDoor" : btnCurrentFocus.setBackground(drDoors[3]) ; break;
                    case "btnPark" : btnCurrentFocus.setBackground(drPs[3]) ; break;
                    case "btnBrake" : btnCurrentFocus.setBackground(drBrakes[3]) ; break;
                    case "btnClutch" : btnCurrentFocus.setBackground(drClutchs[3]) ; break;
                    case "btnReverse" : btnCurrentFocus.setBackground(drReverses[3]) ; break;
                }
            }
        });

        this.radioBtnOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRadioIndex(4);
                switch (currentButtonName){
                    case "btnDoor" : btnCurrentFocus.setBackground(drDoors[4]) ; break;
                    case "btnPark" : btnCurrentFocus.setBackground(drPs[4]) ; break;
                    case "btnBrake" : btnCurrentFocus.setBackground(drBrakes[4]) ; break;
                    case "btnClutch" : btnCurrentFocus.setBackground(drClutchs[4]) ; break;
                    case "btnReverse" : btnCurrentFocus.setBackground(drReverses[4]) ; break;
                }
            }
        });

        // Takes the colour from the checked radio rather than from the stored index, saves that
        // control's drawable in the model, then closes.
        this.btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int radioBtnId = radioGroup.getCheckedRadioButtonId();
                View radioBtn = getView().findViewById(radioBtnId);
                // The button's position in the group is used directly as the array index, so the
                // group's children must be the five radio buttons in the order red, green, white,
                // blue, orange.
                int radioBtnIndex = radioGroup.indexOfChild(radioBtn);
                ((Button) radioBtn).getText().toString();

                switch (currentButtonName){
                    case "btnDoor" : mainViewFragmentModel.setBtnDoorOn(drDoors[radioBtnIndex]); break;
                    case "btnPark" : mainViewFragmentModel.setBtnParkOn(drPs[radioBtnIndex]); break;
                    case "btnClutch" : mainViewFragmentModel.setBtnClutchOn(drClutchs[radioBtnIndex]); break;
                    case "btnReverse" : mainViewFragmentModel.setBtnReverseOn(drReverses[radioBtnIndex]); break;
                    case "btnBrake" : mainViewFragmentModel.setBtnBrakeOn(drBrakes[radioBtnIndex]); break;
                }

                getDialog().dismiss();
            }
        });
        // Closes without writing to the model; the static index set by any radio click during this
        // dialog is kept.
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    /**
     * Needs the fragment attached, since getActivity() supplies the resources; the per-colour
     * fields are loaded first and then copied into each array in the order red, green, white,
     * blue, orange.
     */
    private void initComponent(View view){
        this.btnCurrentFocus = (Button) view.findViewById(R.id.btnCurrentFocus);
        this.btnOK = (Button) view.findViewById(R.id.btnOK);
        this.btnCancel = (Button) view.findViewById(R.id.btnCancel);
        this.radioBtnBlue = (RadioButton) view.findViewById(R.id.radioBtnBlue);
        this.radioBtnRed = (RadioButton) view.findViewById(R.id.radioBtnRed);
        this.radioBtnGreen = (RadioButton) view.findViewById(R.id.radioBtnGreen);
        this.radioBtnOrange = (RadioButton) view.findViewById(R.id.radioBtnOrange);
        this.radioBtnWhite = (RadioButton) view.findViewById(R.id.radioBtnWhite);
        this.radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        this.drDoorRedOn = getActivity().getResources().getDrawable(R.drawable.doorred_on);
        this.drDoorGreenOn = getActivity().getResources().getDrawable(R.drawable.doorongreen_on);
        this.drDoorWhiteOn = getActivity().getResources().getDrawable(R.drawable.dooronwhite_on);
        this.drDoorBlueOn = getActivity().getResources().getDrawable(R.drawable.dooronblue_on);
        this.drDoorOrangeOn = getActivity().getResources().getDrawable(R.drawable.dooronorenge_on);
        this.drDoors = new Drawable[5];
        this.drDoors[0]=this.drDoorRedOn;
        this.drDoors[1]=this.drDoorGreenOn;
        this.drDoors[2]=this.drDoorWhiteOn;
        this.drDoors[3]=this.drDoorBlueOn;
        this.drDoors[4]=this.drDoorOrangeOn;
        this.drPRedOn = getActivity().getResources().getDrawable(R.drawable.pred_on);
        this.drPGreenOn = getActivity().getResources().getDrawable(R.drawable.pgreen_on);
        this.drPWhiteOn = getActivity().getResources().getDrawable(R.drawable.pwhite_on);
        this.drPBlueOn = getActivity().getResources().getDrawable(R.drawable.pblue_on);
        this.drPOrangeOn = getActivity().getResources().getDrawable(R.drawable.porange_on);
        this.drPs = new Drawable[5];
        this.drPs[0]=this.drPRedOn;
        this.drPs[1]=this.drPGreenOn;
        this.drPs[2]=this.drPWhiteOn;
        this.drPs[3]=this.drPBlueOn;
        this.drPs[4]=this.drPOrangeOn;
        this.drClutchRedOn = getActivity().getResources().getDrawable(R.drawable.clutchred_on);
        this.drClutchGreenOn = getActivity().getResources().getDrawable(R.drawable.clutchgreen_on);
        this.drClutchWhiteOn = getActivity().getResources().getDrawable(R.drawable.clutchwhite_on);
        this.drClutchBlueOn = getActivity().getResources().getDrawable(R.drawable.clutchblue_on);
        this.drClutchOrangeOn = getActivity().getResources().getDrawable(R.drawable.clutchorange_on);
        this.drClutchs = new Drawable[5];
        this.drClutchs[0]=this.drClutchRedOn;
        this.drClutchs[1]=this.drClutchGreenOn;
        this.drClutchs[2]=this.drClutchWhiteOn;
        this.drClutchs[3]=this.drClutchBlueOn;
        this.drClutchs[4]=this.drClutchOrangeOn;
        this.drReverseRedOn = getActivity().getResources().getDrawable(R.drawable.rred_on);
        this.drReverseGreenOn = getActivity().getResources().getDrawable(R.drawable.rgreen_on);
        this.drReverseWhiteOn = getActivity().getResources().getDrawable(R.drawable.rwhite_on);
        this.drReverseBlueOn = getActivity().getResources().getDrawable(R.drawable.rblue_on);
        this.drReverseOrangeOn = getActivity().getResources().getDrawable(R.drawable.rorange_on);
        this.drReverses = new Drawable[5];
        this.drReverses[0]=this.drReverseRedOn;
        this.drReverses[1]=this.drReverseGreenOn;
        this.drReverses[2]=this.drReverseWhiteOn;
        this.drReverses[3]=this.drReverseBlueOn;
        this.drReverses[4]=this.drReverseOrangeOn;
        this.drBrakeRedOn = getActivity().getResources().getDrawable(R.drawable.brakered_on);
        this.drBrakeGreenOn = getActivity().getResources().getDrawable(R.drawable.brakegreen_on);
        this.drBrakeWhiteOn = getActivity().getResources().getDrawable(R.drawable.brakewhite_on);
        this.drBrakeBlueOn = getActivity().getResources().getDrawable(R.drawable.brakeblue_on);
        this.drBrakeOrangeOn = getActivity().getResources().getDrawable(R.drawable.brakeorange_on);
        this.drBrakes = new Drawable[5];
        this.drBrakes[0]=this.drBrakeRedOn;
        this.drBrakes[1]=this.drBrakeGreenOn;
        this.drBrakes[2]=this.drBrakeWhiteOn;
        this.drBrakes[3]=this.drBrakeBlueOn;
        this.drBrakes[4]=this.drBrakeOrangeOn;
    }



    public void setCurrentDrawable(Drawable drOn) {
        this.currentDrawable = drOn;
    }
}
