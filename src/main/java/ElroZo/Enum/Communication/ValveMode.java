package ElroZo.Enum.Communication;

/**
 * 電子閥門模式
 */
public enum ValveMode {
    /// Close Valve
    OFF(1),
    /// Open Valve
    ON(2),
    /// Automatic Control
    AUTO_1(3),
    /// Automatic Control
    AUTO_2(4),
    /// Automatic Control
    AUTO_3(5);

    /**
     * Codes start at 1; no mode has value 0.
     */
    private final int value;

    ValveMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
