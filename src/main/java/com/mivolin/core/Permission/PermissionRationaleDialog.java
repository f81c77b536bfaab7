/*
 * Wraps an Android AlertDialog that explains why permissions are needed and is assembled through a
 * fluent builder. Each builder setter resolves its string resource immediately and stores the
 * value. create then builds the AlertDialog, and show, dismiss and cancel forward to it.
 * PermissionUtils sets an intercept listener on the builder so that the positive button issues the
 * system permission request. That listener replaces any positive listener set earlier.
 */
package com.mivolin.core.Permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

/**
 * Custom dialog for permission transparency.
 */
public class PermissionRationaleDialog {

    protected final AlertDialog mDialog;

    protected PermissionRationaleDialog(Context context, String title, String message, View view,
                                        boolean cancelable, String mPositiveText,
                                        DialogInterface.OnClickListener mPositiveListener,
                                        String mNegativeText,
                                        DialogInterface.OnClickListener mNegativeListener) {
        // Builder values that were never set arrive as null or false. So a dialog built without
        // setCancelable cannot be cancelled by the back key.
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setCancelable(cancelable)
                .setPositiveButton(mPositiveText, mPositiveListener)
                .setNegativeButton(mNegativeText, mNegativeListener)
                .create();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void cancel() {
        mDialog.cancel();
    }

    /**
     * Builder for the dialog.
     */
    public static class Builder {
        protected Context mContext;
        protected String mPositiveText;
        protected DialogInterface.OnClickListener mPositiveListener;
        private String mNegativeText;
        private String mTitle;
        private String mMessage;
        private View mView;
        private boolean mCancelable;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * When set, create passes this listener instead of mPositiveListener, so the builder's own
         * positive listener never runs.
         */
        protected DialogInterface.OnClickListener mInterceptPositiveListener;

        protected DialogInterface.OnClickListener mOnClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The string is read from the context at once, so the context given to the constructor
         * must be usable before any resource-id setter is called.
         */
        public Builder setTitle(@StringRes int title) {
            mTitle = mContext.getString(title);
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            mMessage = mContext.getString(message);
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveButton,
                                         @NonNull DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getString(positiveButton);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int negativeButton,
                                         @NonNull DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getString(negativeButton);
            mNegativeListener = listener;
            return this;
        }

        public Builder interceptPositiveButtonListener(@NonNull DialogInterface.OnClickListener listener) {
            mInterceptPositiveListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current field values. An intercept listener stays
         * set, so later dialogs from the same builder keep it too.
         */
        public PermissionRationaleDialog create() {
            return new PermissionRationaleDialog(mContext, mTitle, mMessage, mView, mCancelable,
                    mPositiveText,
                    mInterceptPositiveListener != null ? mInterceptPositiveListener : mPositiveListener,
                    mNegativeText, mNegativeListener);
        }
    }
}
