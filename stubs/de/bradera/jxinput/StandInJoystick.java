// Stand-in for the outside input-device library (not available): a joystick that no hardware moves.
package de.bradera.jxinput;

/**
 * The joystick that JXInputManager reports as device 0: two axes, six buttons and one hat in slots
 * of eight. Its values change only through the setters below.
 */
public class StandInJoystick implements JXInputDevice {

    private static final int SLOTS = 8;

    private final Feature[] mAxes = { new Feature("X Axis"), new Feature("Y Axis") };

    private final Feature[] mButtons = new Feature[6];

    private final Feature mHat = new Feature("Hat");

    StandInJoystick() {
        for (int i = 0; i < mButtons.length; ++i) {
            mButtons[i] = new Feature("Button " + (i + 1));
        }
    }

    public int getMaxNumberOfAxes() {
        return SLOTS;
    }

    public int getMaxNumberOfButtons() {
        return SLOTS;
    }

    public int getMaxNumberOfDirectionals() {
        return SLOTS;
    }

    public int getNumberOfAxes() {
        return mAxes.length;
    }

    public int getNumberOfButtons() {
        return mButtons.length;
    }

    public Axis getAxis(final int idx) {
        return idx >= 0 && idx < mAxes.length ? mAxes[idx] : null;
    }

    public Button getButton(final int idx) {
        return idx >= 0 && idx < mButtons.length ? mButtons[idx] : null;
    }

    public Directional getDirectional(final int idx) {
        return idx == 0 ? mHat : null;
    }

    /**
     * Moves axis idx to value, kept within -1 .. 1.
     */
    public void setAxisValue(final int idx, final double value) {
        mAxes[idx].mValue = Math.max(-1, Math.min(1, value));
    }

    public void setButtonState(final int idx, final boolean down) {
        mButtons[idx].mValue = down ? 1 : 0;
    }

    /**
     * One feature of the joystick; buttons read their value as down when it is not 0.
     */
    private static class Feature implements Axis, Button, Directional {

        private final String mName;

        volatile double mValue;

        Feature(final String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public double getValue() {
            return mValue;
        }

        public boolean getState() {
            return mValue != 0;
        }

        public int getDirection() {
            return 0;
        }
    }
}
