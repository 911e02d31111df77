/*
 * Plain holder of the login outcome. Every field starts as an empty string or false, so a getter
 * returns null only if a setter was given null.
 */
package icm.com.tw.vcble.fragment.sedan;

/** The logged-in driver: name, VID, login date ("yyyy-MM-dd") and whether the login passed. */
public class ResultModel {
    private String driverName = "";
    private String vid = "";
    private String date = "";
    private boolean passed = false;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVid() {
        return vid;
    }

    /**
     * The setter is spelled setVID while the getter is getVid, so callers must use these exact
     * names.
     */
    public void setVID(String vid) {
        this.vid = vid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }
}
