package cn.edu.zalvedor.zhhlg.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs.
 */
public class MyDialogFragment extends DialogFragment {
}
