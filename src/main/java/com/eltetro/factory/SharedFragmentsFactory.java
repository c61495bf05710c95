/*
 * Lazily creates one MapFragment and one ObjectsFragment per factory instance and returns that
 * same object on every later call, so all callers share them. Each getter checks its field for
 * null, builds the fragment once and keeps it there.
 */
package com.eltetro.factory;

import com.eltetro.fragments.MapFragment;
import com.eltetro.fragments.ObjectsFragment;

public class SharedFragmentsFactory extends AbstractFragmentsFactory {

    MapFragment sharedMapFragment = null;
    ObjectsFragment sharedObjectsFragment = null;

    public MapFragment createMapFragment() {
        if(sharedMapFragment == null){
            sharedMapFragment = new MapFragment();
        }
        return sharedMapFragment;
    }

    public ObjectsFragment createObjectsFragment() {
        if(sharedObjectsFragment == null){
            sharedObjectsFragment = new ObjectsFragment();
        }
        return sharedObjectsFragment;
    }
}
