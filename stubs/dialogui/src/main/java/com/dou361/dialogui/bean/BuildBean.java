// Stand-in for com.dou361.dialogui BuildBean (library not available); only the members this app calls.
package com.dou361.dialogui.bean;

import android.app.Dialog;

/**
 * The built, not yet shown dialog.
 */
public class BuildBean {

    private final Dialog dialog;

    public BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Shows the dialog and returns it.
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
