/*
 * Lets any fragment type read its Parcelable args from the arguments bundle through one default
 * method.
 */
package com.elnetec.ui.common.base.fragment;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * A fragment that takes its args under "FRAGMENT_ARGS". A Java interface, so that Fragment's own
 * getArguments/setArguments implement it and callers can write `fragment.arguments = bundle`.
 */
public interface ArgsFragment<A extends Parcelable> {
    Bundle getArguments();

    void setArguments(Bundle args);

    default A parseArgs() {
        Bundle bundle = getArguments();
        // Null both when there is no arguments bundle and when the bundle has no "FRAGMENT_ARGS"
        // entry.
        return bundle == null ? null : bundle.<A>getParcelable("FRAGMENT_ARGS");
    }
}
