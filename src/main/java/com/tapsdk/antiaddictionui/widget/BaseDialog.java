package com.tapsdk.antiaddictionui.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the anti-addiction dialogs: reads the arguments, inflates getLayoutId(), then lets the
 * subclass find its views on the root view (bindViews, then initViews).
 */
public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar. A theme of 0 keeps the default theme for this style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflating, so bindViews and initViews can already use them.
        readArguments();
        View rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);
        // Runs after bindViews, so setup code can rely on the views already being found.
        initViews(rootView);
        return rootView;
    }

    public abstract int getLayoutId();

    public void readArguments() {
    }

    public void bindViews(View rootView) {
    }

    public void initViews(View rootView) {
    }
}
