package com.iflytek.classroomattendance.utils.fragmentBackHandler;

import androidx.fragment.app.Fragment;

/**
 * A fragment that may take the Back key before its activity does.
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true when the fragment used the Back key
     */
    public abstract boolean interceptBackPressed();
}
