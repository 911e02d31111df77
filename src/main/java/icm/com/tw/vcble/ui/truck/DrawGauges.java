/*
 * Declares a gauge's two calls: needle target setting and default loading.
 */
package icm.com.tw.vcble.ui.truck;

public interface DrawGauges {

    public void setTargetValue(float value);

    public void setInitialValues();

}
