/*
 * Abstract base for fragments in this package; its onStart override only calls the Fragment
 * implementation, so subclasses get the standard start behaviour.
 */
package com.fenlazo.appwidget;

import androidx.fragment.app.Fragment;

public abstract class BaseInfoFragment extends Fragment {

    /*******************************************************
     *                   override function
     *******************************************************/
    @Override
    public void onStart() {
        super.onStart();
    }
}
