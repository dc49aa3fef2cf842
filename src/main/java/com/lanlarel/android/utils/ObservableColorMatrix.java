/*
 * Color matrix that remembers the saturation last set, so it can be read back and animated through
 * the SATURATION property, for instance by an object animator. createFloatProperty wraps a
 * FloatProp getter and setter pair in a platform property object.
 */
package com.lanlarel.android.utils;

import android.graphics.ColorMatrix;
import android.os.Build;
import android.util.FloatProperty;
import android.util.Property;

public class ObservableColorMatrix extends ColorMatrix {

    public static final Property<ObservableColorMatrix, Float> SATURATION
            = createFloatProperty(new FloatProp<ObservableColorMatrix>("saturation") {
        @Override
        public float get(ObservableColorMatrix cm) {
            return cm.getSaturation();
        }

        @Override
        public void set(ObservableColorMatrix cm, float value) {
            cm.setSaturation(value);
        }

    });

    /**
     * Starts at 1, the saturation that leaves colours unchanged, matching the identity matrix a
     * new ColorMatrix holds.
     */
    private float saturation = 1f;

    float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float saturation) {
        // The parent rebuilds the matrix before the value is stored, so getSaturation reports what
        // the matrix holds.
        super.setSaturation(saturation);
        this.saturation = saturation;
    }

    static abstract class FloatProp<T> {

        public final String name;

        protected FloatProp(String name) {
            this.name = name;
        }

        public abstract float get(T object);
        public abstract void set(T object, float value);

    }

    private static <T> Property<T, Float> createFloatProperty(
            final FloatProp<T> prop) {
        // FloatProperty, present from API 24, takes a primitive float through setValue and avoids
        // boxing; older versions fall back to a boxed Float property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new FloatProperty<T>(prop.name) {

                @Override
                public Float get(T object) {
                    return prop.get(object);
                }

                @Override
                public void setValue(T object, float value) {
                    prop.set(object, value);
                }

            };
        }

        return new Property<T, Float>(Float.class, prop.name) {

            @Override
            public Float get(T object) {
                return prop.get(object);
            }

            @Override
            public void set(T object, Float value) {
                prop.set(object, value);
            }
        };
    }
}
