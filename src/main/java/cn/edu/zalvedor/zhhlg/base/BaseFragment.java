/*
 * Base fragment that carries string parameters through its arguments Bundle. addParams writes each
 * string under "param" plus its index, along with a count. onCreate reads them back into mParams,
 * and subclasses supply their own view.
 */
package cn.edu.zalvedor.zhhlg.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 基类
 */

public abstract class BaseFragment extends Fragment {
    protected static final String PARAM_COUNT = "param_count";
    protected static final String ARG_PARAM = "param";

    protected String[] mParams;
    protected Context mContext;

    /**
     * Stores the given params as the fragment's arguments.
     */
    public void addParams(String... params) {
        // Null or empty input leaves the arguments untouched, so mParams stays null. For example,
        // addParams("a","b") stores param0, param1 and param_count=2.
        if (params != null && params.length > 0) {
            Bundle bundle = new Bundle();
            for (int i = 0; i < params.length; i++) {
                bundle.putString(ARG_PARAM + i, params[i]);
            }
            bundle.putInt(PARAM_COUNT, params.length);
            setArguments(bundle);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an attached activity; stores its application context rather than the activity
        // itself.
        mContext = getActivity().getApplicationContext();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // If the arguments have no count, getInt yields 0 and mParams becomes an empty array.
            int paramLength = bundle.getInt(PARAM_COUNT);
            mParams = new String[paramLength];
            for (int i = 0; i < paramLength; i++) {
                mParams[i] = bundle.getString(ARG_PARAM + i);
            }
        }
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
