/*
 * Gesture position of none, left or right, mapped to the integers 0, 1 and 2.
 */
package ElroZo.Enum.Communication;

public enum GesturePos {
    NONE(0),
    LEFT(1),
    RIGHT(2);

    private final int value;

    GesturePos(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
