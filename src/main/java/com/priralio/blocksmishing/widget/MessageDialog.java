/*
 * Builds a dialog from one inflated layout. The Builder collects texts and listeners through
 * chained setters. create then makes a MessageDialog with the Dialog style, and build fills the
 * title, message, sub-message and both buttons before setting the layout as content. Any text left
 * null hides its view, so with no negative text only one button shows. A click reaches the given
 * listener together with the dialog and the matching BUTTON_ constant.
 */
package com.priralio.blocksmishing.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.blocksmishing.R;

/**
 * Title, message, optional sub-message and up to two buttons, built like PermissionListDialog.
 * The button listeners receive this dialog and close it themselves.
 */
public class MessageDialog extends Dialog {
    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence subMessage;
        private boolean messageCenter;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /** highDensity tells the screen's 320 (XHIGH) layout from its 240 one; one dialog layout serves both. */
        public Builder(Context context, boolean highDensity) {
            this.context = context;
        }

        /**
         * Resource ids are resolved through the builder's context at once, so the text is fixed
         * when the setter is called.
         */
        public Builder setTitle(int title) {
            return setTitle(context.getText(title));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getText(message));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setSubMessage(CharSequence subMessage) {
            this.subMessage = subMessage;
            return this;
        }

        /**
         * Only true changes anything. false keeps the layout's own gravity, because build never
         * resets it.
         */
        public Builder setMessageCenter(boolean messageCenter) {
            this.messageCenter = messageCenter;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and makes a new dialog, so one builder can produce
         * several dialogs with the same settings.
         */
        public MessageDialog create() {
            return build(new MessageDialog(context, R.style.Dialog));
        }

        private MessageDialog build(final MessageDialog dialog) {
            View layout = LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
            setText(layout.findViewById(R.id.title), title);
            TextView messageView = layout.findViewById(R.id.message);
            setText(messageView, message);
            if (messageCenter) {
                messageView.setGravity(Gravity.CENTER);
            }
            setText(layout.findViewById(R.id.submessage), subMessage);
            // Each button is tied to its slot constant, so a shared listener can tell from the
            // which argument which one was pressed.
            setButton(layout.findViewById(R.id.positiveButton), positiveText, positiveListener, dialog,
                    DialogInterface.BUTTON_POSITIVE);
            setButton(layout.findViewById(R.id.negativeButton), negativeText, negativeListener, dialog,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Null hides the view with GONE, so it takes no space. Non-null text leaves the visibility
         * as the layout set it.
         */
        private static void setText(TextView view, CharSequence text) {
            if (text != null) {
                view.setText(text);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Visibility comes from setText, so a button without text is gone, yet it still gets a
         * click handler.
         */
        private static void setButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                final Dialog dialog, final int which) {
            setText(button, text);
            // The null check runs at click time, so a button with text but no listener is shown
            // and does nothing when pressed.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
