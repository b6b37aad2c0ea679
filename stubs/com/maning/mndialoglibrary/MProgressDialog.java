package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Stand-in for the progress dialog library, which is not served: a plain dialog with a spinning
 * progress bar; the listener hears when it closes.
 */
public class MProgressDialog {

    private final Dialog dialog;

    public interface OnDialogDismissListener {
        void dismiss();
    }

    private MProgressDialog(Builder builder) {
        dialog = new Dialog(builder.context);
        // This stub's content is only a bare ProgressBar in a default-themed Dialog, not the
        // library's styled panel, so its look and size differ from the real dialog.
        dialog.setContentView(new ProgressBar(builder.context));
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        final OnDialogDismissListener listener = builder.listener;
        if (listener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.dismiss();
                }
            });
        }
    }

    public void showNoText() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private boolean canceledOnTouchOutside;
        private OnDialogDismissListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDialogDismissListener(OnDialogDismissListener listener) {
            this.listener = listener;
            return this;
        }

        public MProgressDialog build() {
            return new MProgressDialog(this);
        }
    }
}
