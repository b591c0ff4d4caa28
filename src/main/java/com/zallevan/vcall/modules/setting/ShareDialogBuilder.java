/*
 * Shows a bottom-anchored share dialog, fetches share text in the background, and passes it to
 * WeChat, mail, SMS or the clipboard. `show()` builds the dialog and stores it in `shareDialog`,
 * which the click listeners later dismiss, so `show()` must run before any item can be tapped.
 * Tapping an item closes the dialog and calls `getShareText` with the view id. `mTextType` chooses
 * between invite and share text on `SettingHelper`. The copy item uses the shared
 * `gotCopyTextCallback`; the other items get a per-call callback that remembers which target was
 * tapped.
 */
package com.zallevan.vcall.modules.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.modules.setting.dto.result.ShareTextResult;
import com.zallevan.vcall.utils.MailUtil;
import com.zallevan.vcall.utils.PhoneUtil;
import com.zallevan.vcall.utils.Util;

public class ShareDialogBuilder {

    /**
     * Only this value selects the invite endpoints; `TEXT_TYPE_SHARE` and any other number fall
     * through to the share endpoints in `getShareText`.
     */
    public static final int TEXT_TYPE_INVITE = 1;
    public static final int TEXT_TYPE_SHARE = 0;
    private Dialog shareDialog;
    private Activity mActivity;
    /**
     * Starts as 0, which equals `TEXT_TYPE_SHARE`, so the one-argument constructor always yields
     * share text.
     */
    private int mTextType = 0;

    public ShareDialogBuilder(Activity activity) {
        mActivity = activity;
    }

    public ShareDialogBuilder(Activity activity, int textType) {
        mActivity = activity;
        mTextType = textType;
    }

    public void show() {
        // Each call creates a new `Dialog` and overwrites the field, so the listeners dismiss
        // whichever dialog was built last.
        shareDialog = new Dialog(mActivity, R.style.share_dialog);
        shareDialog.setContentView(R.layout.activity_share_dialog);
        Window window = shareDialog.getWindow();
        // The attributes are edited in place and only take effect once passed back through
        // `setAttributes`: full width, content height, no offset and 0.95 alpha at the bottom
        // edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        lp.alpha = 0.95f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.blue_dialog_anim_style);

        // All four items share one listener, which tells them apart by view id.
        shareDialog.findViewById(R.id.weChat_rl).setOnClickListener(shareDialogItemClick);
        shareDialog.findViewById(R.id.email_rl).setOnClickListener(shareDialogItemClick);
        shareDialog.findViewById(R.id.phone_rl).setOnClickListener(shareDialogItemClick);
        shareDialog.findViewById(R.id.connection_rl).setOnClickListener(shareDialogItemClick);

        shareDialog.findViewById(R.id.to_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        shareDialog.show();
    }

    /**
     * Built when the object is created, before `show()`, but it reads `shareDialog` only on a
     * click, by which time `show()` has assigned it.
     */
    private View.OnClickListener shareDialogItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog closes first, so it is gone while the text request is still running.
            shareDialog.dismiss();

            getShareText(v.getId());
        }
    };

    /**
     * 获得分享的文本
     */
    private void getShareText(final int id) {
        // The callback captures `id` so the fetched text reaches the tapped target; the copy item
        // never uses it because it is routed to `gotCopyTextCallback` instead.
        GotResultCallback<ShareTextResult> callback = new GotResultCallback<ShareTextResult>() {

            @Override
            public void onSuccess(ShareTextResult result) {
                // A result without data counts as failure and shows the generic message; the
                // result object itself is not null-checked.
                if (result.getData() != null) {
                    String content = result.getData().getResObj();

                    switch (id) {
                        case R.id.weChat_rl:
                            PhoneUtil.shareTextWeChat(mActivity, content);
                            break;
                        case R.id.email_rl:
                            // No recipient is given; the last argument joins the invite mail title
                            // string with the app name.
                            MailUtil.sendMailTo(mActivity, "", content,
                                    mActivity.getString(R.string.contact_detail_invite_mail_title) + mActivity.getString(R.string.app_name));
                            break;
                        case R.id.phone_rl:
                            PhoneUtil.sendSms(mActivity, "", content);
                            break;
                        default:
                            break;
                    }
                } else {
                    Util.sendToast(R.string.get_share_text_failed);
                }
            }

            @Override
            public void onFailed(Exception e, String msg) {
                // The failure message from the helper is shown as given.
                Util.sendToast(msg);
            }
        };
        // WeChat, mail and SMS all fetch the full text, while the copy item fetches the separate
        // copy variant of the same type.
        switch (id) {
            case R.id.weChat_rl:
            case R.id.email_rl:
            case R.id.phone_rl:
                switch (mTextType) {
                    case TEXT_TYPE_INVITE:
                        SettingHelper.getInviteText(callback);
                        break;
                    case TEXT_TYPE_SHARE:
                    default:
                        SettingHelper.getShareText(callback);
                        break;
                }
                break;
            case R.id.connection_rl:
                switch (mTextType) {
                    case TEXT_TYPE_INVITE:
                        SettingHelper.getInviteCopyText(gotCopyTextCallback);
                        break;
                    case TEXT_TYPE_SHARE:
                    default:
                        SettingHelper.getShareCopyText(gotCopyTextCallback);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回调复制链接结果
     */
    private GotResultCallback<ShareTextResult> gotCopyTextCallback = new GotResultCallback<ShareTextResult>() {

        @Override
        public void onSuccess(ShareTextResult result) {
            // On success the text goes straight to the clipboard with no toast here; data missing
            // from the result shows the same failure message as the share path.
            if (result.getData() != null) {
                String content = result.getData().getResObj();
                Util.copyText2Clipboard(content);
            } else {
                Util.sendToast(R.string.get_share_text_failed);
            }
        }

        @Override
        public void onFailed(Exception e, String msg) {
            Util.sendToast(msg);
        }
    };
}
