/*
 * Communication error code with a fixed integer, -100 for a failed command write.
 */
package ElroZo.Enum.Communication;

public enum CommErrorCode {
    WriteCommandError(-100);

    private final int value;

    CommErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
