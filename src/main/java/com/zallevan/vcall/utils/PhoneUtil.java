/*
 * Opens system screens through Intents: the SMS editor, a direct call, the dialer, text sharing
 * and the browser. Every method except shareText catches ActivityNotFoundException and shows a
 * toast instead; shareText has no such catch.
 */
package com.zallevan.vcall.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zallevan.vcall.R;

/**
 * 调用系统的电话、短信、分享与浏览器
 */
public class PhoneUtil {

    /**
     * 多个短信接收号码之间的分隔符
     */
    public static String splite = ";";

    /**
     * Package name used to limit the share Intent to that one app.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * 打开短信编辑界面
     *
     * @param numbers 接收号码，多个以splite分隔，可为空
     * @param body    短信内容
     */
    public static void sendSms(Activity activity, String numbers, String body) {
        try {
            // A null numbers value becomes an empty recipient, which opens the editor with no
            // number filled in; several numbers go into the URI exactly as given.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + StringUtil.null2blank(numbers)));
            intent.putExtra("sms_body", body);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.sendToast(R.string.core_no_app_to_open);
        }
    }

    /**
     * 直接拨打该号码
     */
    public static void callNumber(Activity activity, String number) {
        try {
            // ACTION_CALL places the call at once and needs the CALL_PHONE permission, unlike the
            // ACTION_DIAL used below, which only fills in the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + StringUtil.null2blank(number)));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.sendToast(R.string.core_no_app_to_open);
        }
    }

    /**
     * 打开拨号界面，并填入该号码
     */
    public static void openCallActivity(Activity activity, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + StringUtil.null2blank(number)));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.sendToast(R.string.core_no_app_to_open);
        }
    }

    /**
     * 分享文本，由用户选择应用
     */
    public static void shareText(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lists the apps that accept text/plain, with title as its heading.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 分享文本到微信
     */
    public static void shareTextWeChat(Activity activity, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Only that package can receive the Intent, so if it isn't installed startActivity
            // throws and the toast is shown.
            intent.setPackage(WECHAT_PACKAGE);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.sendToast(R.string.core_no_app_to_open);
        }
    }

    /**
     * 用浏览器打开网页
     */
    public static void openWeb(Activity activity, String url) {
        try {
            // Any scheme is accepted; the system chooses the handler for the parsed URI.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Util.sendToast(R.string.core_no_app_to_open);
        }
    }
}
