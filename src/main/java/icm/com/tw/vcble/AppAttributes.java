package icm.com.tw.vcble;

/**
 * Build-wide settings: the tablet the layouts are sized for and the vehicle the app serves. A truck
 * build, the start command or a test sets them before MainActivity starts.
 */
public class AppAttributes {
    public enum TabletType {SONYZ2, SONYZ3, ASUS1280X800, ASUS1024X600}

    public enum CarType {TRUCK, PASSENGER_CAR}

    public static TabletType TABLET_TYPE = TabletType.ASUS1280X800;
    // This package is the passenger-car app.
    public static CarType CAR_TYPE = CarType.PASSENGER_CAR;
}
