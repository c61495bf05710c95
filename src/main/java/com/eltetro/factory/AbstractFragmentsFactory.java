/*
 * Declares a factory that supplies a MapFragment and an ObjectsFragment to its callers.
 */
package com.eltetro.factory;

import com.eltetro.fragments.MapFragment;
import com.eltetro.fragments.ObjectsFragment;

public abstract class AbstractFragmentsFactory {
    public abstract MapFragment createMapFragment();
    public abstract ObjectsFragment createObjectsFragment();
}
