// Stand-in for the support library's AlertDialog (androidx.appcompat.app.AlertDialog). It is a
// plain android.app.AlertDialog with a builder that takes string resource ids; only the calls this
// library makes are offered.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Collects the title, message and two buttons, then hands them to android.app.AlertDialog in
     * create().
     */
    public static class Builder {
        private final Context mContext;
        private int mTitleId;
        private int mMessageId;
        private int mPositiveTextId;
        private DialogInterface.OnClickListener mPositiveListener;
        private int mNegativeTextId;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessageId = messageId;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveTextId = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeTextId = textId;
            mNegativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setTitle(mTitleId);
            dialog.setMessage(mContext.getText(mMessageId));
            dialog.setButton(BUTTON_POSITIVE, mContext.getText(mPositiveTextId), mPositiveListener);
            dialog.setButton(BUTTON_NEGATIVE, mContext.getText(mNegativeTextId), mNegativeListener);
            return dialog;
        }
    }
}
