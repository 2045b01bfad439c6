/*
 * Builds an agreement dialog. The builder inflates one of two layouts, fills the user-agreement
 * and policy link texts from PrefsStore, and opens their stored URLs in WebViewFragment when
 * tapped. Callers chain setTitle, setMessage, setAgreeButton and setDisagreeButton, which write
 * straight into the inflated views, then call create() and show the returned dialog. The dialog
 * cannot be cancelled, so it closes only through its two buttons. Each button runs the caller's
 * listener before dismissing.
 */
package com.calvelin.xcamera.base.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.bootstrap.BuglyInitializer;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.webview.WebViewFragment;

/**
 * Adds nothing to Dialog besides the constructor; all setup happens in the builder below.
 */
public class ProtocolDialog extends Dialog {


    public ProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ProtocolDialogBuilder {
        private Context context;
        private ProtocolDialog dialog;
        private View contentView;
        private TextView titleView;
        private TextView messageView;
        private TextView userProtocolView;
        private TextView policyProtocolView;
        private Button agreeButton;
        private Button disagreeButton;
        private View.OnClickListener agreeListener;
        private View.OnClickListener disagreeListener;

        /**
         * context must be a FragmentActivity, because both link clicks cast it to one to open the
         * web view. isNewProtocol picks the layout. Both layouts share the link and button ids but
         * use different title and message ids.
         */
        public ProtocolDialogBuilder(Context context,boolean isNewProtocol) {
            this.context = context;
            dialog = new ProtocolDialog(context, R.style.Theme_AppCompat_Dialog);

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isNewProtocol) {
                //获取Dialog布局
                contentView = layoutInflater.inflate(R.layout.dialog_protocol_for_new, null, false);
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                titleView = contentView.findViewById(R.id.protocol_title_new);
                messageView = contentView.findViewById(R.id.protocol_text_new);
                userProtocolView = contentView.findViewById(R.id.check_user_protocol);
                policyProtocolView = contentView.findViewById(R.id.check_policy_protocol);
                agreeButton = contentView.findViewById(R.id.agree_button);
                disagreeButton = contentView.findViewById(R.id.disagree_button);
            } else {
                //获取Dialog布局
                contentView = layoutInflater.inflate(R.layout.dialog_protocol_for_old, null, false);
                dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                titleView = contentView.findViewById(R.id.protocol_title_old);
                messageView = contentView.findViewById(R.id.protocol_text_old);
                userProtocolView = contentView.findViewById(R.id.check_user_protocol);
                policyProtocolView = contentView.findViewById(R.id.check_policy_protocol);
                agreeButton = contentView.findViewById(R.id.agree_button);
                disagreeButton = contentView.findViewById(R.id.disagree_button);
            }
            // Both link listeners share one info and result pair. Each click overwrites web_url
            // before opening, so the page opened always matches the link that was tapped.
            final BizOperationInfo info = new BizOperationInfo();
            final BizOperationInfo.Result result = new BizOperationInfo.Result();

            // The link texts are read once, here, while the URLs are read at click time. A URL
            // stored after the dialog is built is therefore still used.
            userProtocolView.setText(PrefsStore.getProtocolTextServer());
            userProtocolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.web_url = PrefsStore.getProtocolUrlFromServer();
                    info.result = result;
                    WebViewFragment.openWithInfo((FragmentActivity) context, info);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            policyProtocolView.setText(PrefsStore.getPolicyTextServer());

            policyProtocolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.web_url = PrefsStore.getPolicyUrlFromServer();
                    info.result = result;
                    WebViewFragment.openWithInfo((FragmentActivity) context, info);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public ProtocolDialogBuilder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public ProtocolDialogBuilder setMessage(String message) {

            // When the channel name contains the checked substring, every occurrence of the longer
            // name in the message is replaced by the shorter one. The pattern has no regex
            // metacharacters, so replaceAll acts as a plain text replace.
            if (BuglyInitializer.getChannel().contains("tencent") && message.contains("今日水印相机")){
                message = message.replaceAll("今日水印相机","今日相机");
            }
            messageView.setText(message);
            return this;
        }

        public ProtocolDialogBuilder setAgreeButton(String text, View.OnClickListener listener) {
            agreeButton.setText(text);
            // The listener is only stored here; the click handler that calls it is attached in
            // create().
            agreeListener = listener;
            return this;
        }

        public ProtocolDialogBuilder setDisagreeButton(String text, View.OnClickListener listener) {
            disagreeButton.setText(text);
            disagreeListener = listener;
            return this;
        }

        public ProtocolDialog create() {

            // Sets contentView, which the constructor already added, as the dialog's whole
            // content.
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            // Both handlers call their listener without a null check, so setAgreeButton and
            // setDisagreeButton must be called before the user can tap. The listener runs before
            // dismiss, so it still sees the dialog showing.
            agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreeListener.onClick(view);
                    dialog.dismiss();

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disagreeListener.onClick(view);
                    dialog.dismiss();

                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return dialog;
        }
    }

}
