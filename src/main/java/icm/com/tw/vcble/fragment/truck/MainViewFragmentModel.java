/*
 * Holds the current "on" drawable for each of five controls (door, park, brake, reverse, clutch);
 * ColorDialogFragment reads it for its preview and writes to it on OK. The default setters and the
 * plain setters write the same field, so whichever runs last wins. Each getter returns null until
 * one of them has run.
 */
package icm.com.tw.vcble.fragment.truck;

import android.graphics.drawable.Drawable;
import android.widget.Button;

import icm.com.tw.vcble.MainActivity;

public class MainViewFragmentModel {
    private MainActivity mainActivity;



    private Button btnDoor, btnPark, btnClutch, btnReverse, btnBrake;

    private Drawable drDoorOn,drParkOn, drBrakeOn, drClutchOn, drReverseOn;

    public MainViewFragmentModel() {
    }

    public void bindBtnDoor(Button btnDoor) {
        this.btnDoor = btnDoor;
    }

    public void bindBtnPark(Button btnPark){
        this.btnPark = btnPark;
    }

    public void bindBtnBrake(Button btnBrake){this.btnBrake = btnBrake;}

    public void bindBtnClutch(Button btnClutch) {
        this.btnClutch = btnClutch;
    }

    public void bindBtnReverse(Button btnReverse) {
        this.btnReverse = btnReverse;
    }

    /**
     * Writes the same field as setBtnDoorOn; each DefaultOn setter likewise shares its field with
     * the matching plain setter.
     */
    public void setBtnDoorDefaultOn(Drawable drOn) {
        this.drDoorOn = drOn;
    }

    public void setBtnParkDefaultOn(Drawable drOn) {
        this.drParkOn = drOn;
    }

    public void setBtnBrakeDefaultOn(Drawable drOn) {
        this.drBrakeOn = drOn;
    }

    public void setBtnReverseDefaultOn(Drawable drOn) {
        this.drReverseOn = drOn;
    }

    public void setBtnClutchDefaultOn(Drawable drOn) {
        this.drClutchOn = drOn;
    }

    public void setBtnDoorOn(Drawable drOn) {
        this.drDoorOn = drOn;
    }

    public void setBtnParkOn(Drawable drOn){
        this.drParkOn = drOn;
    }

    public void setBtnBrakeOn(Drawable drOn){
        this.drBrakeOn = drOn;
    }

    public void setBtnReverseOn(Drawable drOn) {
        this.drReverseOn = drOn;
    }

    public void setBtnClutchOn(Drawable drOn) {
        this.drClutchOn = drOn;
    }

    /**
     * Each getter returns the drawable reference last stored, so a caller that changes it changes
     * what the model holds.
     */
    public Drawable getDoorBackGround(){
        return this.drDoorOn;
    }

    public Drawable getBrakeBackGround(){
        return this.drBrakeOn;
    }

    public Drawable getParkBackGround(){
        return this.drParkOn;
    }

    public Drawable getReverseBackGround(){
        return  this.drReverseOn;
    }

    public Drawable getClutchBackGround(){
        return  this.drClutchOn;
    }


}
