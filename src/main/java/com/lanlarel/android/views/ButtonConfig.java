/*
 * Holds an immutable set of four ints (id, gravity, and left and right padding) with value
 * semantics: equality, hashing and the text form all use every field, and component1 to component4
 * return them in constructor order.
 */
package com.lanlarel.android.views;

final class ButtonConfig {

    private final int id;
    private final int gravity;
    private final int paddingLeft;
    private final int paddingRight;

    public ButtonConfig(int id, int gravity, int paddingLeft, int paddingRight) {
        this.id = id;
        this.gravity = gravity;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    public final int component1() {
        return this.id;
    }

    public final int component2() {
        return this.gravity;
    }

    public final int component3() {
        return this.paddingLeft;
    }

    public final int component4() {
        return this.paddingRight;
    }

    @Override
    public final String toString() {
        return "ButtonConfig(id=" + this.id + ", gravity=" + this.gravity + ", paddingLeft=" + this.paddingLeft + ", paddingRight=" + this.paddingRight + ")";
    }

    @Override
    public final int hashCode() {
        // Fields are combined in order with the multiplier 31, so id 1, gravity 2 and paddings 3
        // and 4 give ((1*31+2)*31+3)*31+4 = 31810.
        int result = this.id;
        result = result * 31 + this.gravity;
        result = result * 31 + this.paddingLeft;
        return result * 31 + this.paddingRight;
    }

    @Override
    public final boolean equals(Object o) {
        // Identity short-circuits to true; otherwise only another ButtonConfig with all four
        // fields equal matches, and null fails the instanceof check.
        if (this != o) {
            if (o instanceof ButtonConfig) {
                ButtonConfig config = (ButtonConfig) o;
                if (this.id == config.id && this.gravity == config.gravity && this.paddingLeft == config.paddingLeft && this.paddingRight == config.paddingRight) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
