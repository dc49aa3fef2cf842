/*
 * Base type for adapter items; each subclass reports an int type via getType.
 */
package com.lanlarel.android.adapters.base;

public abstract class ViewModel {

    public abstract int getType();
}
