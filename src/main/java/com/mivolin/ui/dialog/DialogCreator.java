/*
 * Builds an XNDialog on the activity that XNActivityManager returns, sets its title, message and
 * positive label, and returns it unshown so the caller can add listeners and call show().
 */
package com.mivolin.ui.dialog;

import com.mivolin.ui.activity.base.XNActivityManager;

/**
 * 在栈顶的Activity上创建对话框
 */
public class DialogCreator {

    public static XNDialog createDialog(String title, String message, String positiveText) {
        XNDialog dialog = new XNDialog(XNActivityManager.getInstance().getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveText);
        return dialog;
    }
}
