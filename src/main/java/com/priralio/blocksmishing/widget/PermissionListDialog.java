/*
 * A permission dialog with a title, a list of message and sub-message pairs, and up to two
 * buttons, put together by the nested Builder. The Builder only stores values until create()
 * inflates the permission_list_dialog layout and fills it in. Items are matched by their order to
 * views with numbered ids: the first item goes to content_1, message_1 and submessage_1, the
 * second to content_2, and so on. A button whose text was never set is hidden. Button clicks do
 * not close the dialog by themselves; each listener receives the dialog and decides what to do.
 */
package com.priralio.blocksmishing.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.priralio.blocksmishing.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionListDialog extends Dialog {
    public PermissionListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PermissionListDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;

        /**
         * Kept in the order they were added; the item at index i is shown in the views numbered i
         * + 1.
         */
        private List<Pair<CharSequence, CharSequence>> messageItems = new ArrayList<>();

        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder addMessageItem(CharSequence message, CharSequence subMessage) {
            this.messageItems.add(new Pair<>(message, subMessage));
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds a new dialog from the current Builder state each time it is called, so one
         * Builder can create several dialogs.
         */
        public PermissionListDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PermissionListDialog dialog = new PermissionListDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.permission_list_dialog, null);

            if (title != null) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }

            // Each id is looked up by name at runtime. For i = 0 the names are content_1,
            // message_1 and submessage_1.
            int count = messageItems.size();
            for (int i = 0; i < count; i++) {
                Pair<CharSequence, CharSequence> item = messageItems.get(i);
                LinearLayout contentLayout = layout.findViewById(context.getResources()
                        .getIdentifier("content_" + (i + 1), "id", context.getPackageName()));
                // An item is shown only when the layout has a matching content_N container;
                // otherwise it is skipped. Its two texts are looked up inside that container.
                if (contentLayout != null) {
                    TextView messageTextView = contentLayout.findViewById(context.getResources()
                            .getIdentifier("message_" + (i + 1), "id", context.getPackageName()));
                    messageTextView.setText(item.first);
                    TextView subMessageTextView = contentLayout.findViewById(context.getResources()
                            .getIdentifier("submessage_" + (i + 1), "id", context.getPackageName()));
                    subMessageTextView.setText(item.second);
                }
            }

            Button positiveButton = layout.findViewById(R.id.positiveButton);
            // With text set but a null listener, the button is visible and a tap does nothing. The
            // tap never dismisses the dialog; the listener gets the dialog and BUTTON_POSITIVE.
            if (positiveText != null) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            Button negativeButton = layout.findViewById(R.id.negativeButton);
            // Same rule as the positive button, but the listener is called with BUTTON_NEGATIVE.
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            // The back key cannot cancel the dialog, so closing it is left to the button
            // listeners.
            dialog.setCancelable(false);
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
