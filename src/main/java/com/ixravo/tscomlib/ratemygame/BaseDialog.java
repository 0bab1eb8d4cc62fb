package com.ixravo.tscomlib.ratemygame;

import android.app.AlertDialog;

/**
 * Holds the dialog a subclass builds; show() and dismiss() do nothing while there is none.
 */
public abstract class BaseDialog {
    /**
     * Subclasses assign it; reassigning without dismiss() leaves the old dialog out of reach.
     */
    protected AlertDialog mDialog;

    public void show() {
        if (mDialog != null)
            mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
