/*
 * Runs the launch screen, which decides whether the user goes to the login screen or straight into
 * the app, and does so only after three independent conditions are met. Each condition has a flag:
 * `initFinish` (data initialisation done), `timerFinish` (minimum logo time passed) and
 * `pauseByNewVersion` (update check still holding the flow). Each flag is changed by its own
 * setter, and every setter then calls `attemptStartNextActivity`, so whichever finishes last
 * triggers the routing. With a remembered login and a stored token, the flow ends after a short
 * delay on the call, meeting or main screen, chosen by the launch intent's action; otherwise it
 * ends on the login screen.
 */
package com.zallevan.vcall.modules.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseActivity;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.ContactsCache;
import com.zallevan.vcall.modules.contact.PhoneContact;
import com.zallevan.vcall.modules.main.AppUpdate;
import com.zallevan.vcall.modules.main.InitData;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;
import com.zallevan.vcall.widget.callGroup.ShortCutGroupMeetingActivity;
import com.zallevan.vcall.widget.callone.ShortCutCallActivity;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {
    /**
     * Bound to the looper of the thread that first loads this class; the minimum-time timer posts
     * through it to leave the `Timer` thread.
     */
    private static Handler handler = new Handler(Looper.myLooper());

    /**
     * Milliseconds `startWelcome` waits before routing onward; also the fade length used by
     * `showWelcomeAnim`.
     */
    private static final int WELCOME_DURING_TIME = 100;
    private static final int LOGO_HIDDEN_DURING = 100;
    /**
     * Minimum milliseconds the logo stays up before `timerFinish` can be set.
     */
    private static final int MIN_DELAY_TIME = 500;

    public static final String ACTION_CALL_ONE = "action_call_one";
    public static final String ACTION_MEETING_GROUP = "action_meeting_group";

    private SharedPreferences mSharedPreferences;
    /**
     * Fixed once in `onCreate`; it picks both whether `InitData` runs here and which branch
     * `goToNextActivity` takes.
     */
    private boolean noNeedLogin = false;
    private boolean initFinish = false;
    private boolean timerFinish = false;
    private boolean pauseByNewVersion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        ViewUtils.inject(this);

        // 检查当前的用户登录状态，如果为自动登录又没有退出的情况下没有BLOCK
        noNeedLogin = Parmater.getRemmberMeStatus()
                && StringUtil.isNotBlank(Parmater.getToken());
        // Without a stored login there is nothing to initialise here, so that gate is opened at
        // once and only the timer and update check remain.
        if (noNeedLogin) {
            new InitData(HomeActivity.this).startUpdate(initDataCallBack, false);
        } else {
            initFinish = true;
        }
        // `setTimerFinish` arrives through a handler post, so when that handler's looper is this
        // thread it cannot run before `onCreate` returns, by which time `checkNewVersion` has
        // already raised `pauseByNewVersion`.
        startTimer();
        writeVirsicalContact();
        checkNewVersion();
    }

    /**
     * Reuses the incoming intent with only its target class changed, so the shortcut's action and
     * extras reach the call screen.
     */
    private void lanchCallActivity() {
        startActivity(getIntent().setClass(this,
                ShortCutCallActivity.class));
        finish();
    }

    private void lanchMeetingActivity() {
        startActivity(getIntent().setClass(this,
                ShortCutGroupMeetingActivity.class));
        finish();
    }

    private void checkNewVersion() {
        // Raised before the check starts so the other two gates cannot route away while it is
        // pending; a found update with a forced download never lowers it, which keeps this screen
        // in place.
        pauseByNewVersion = true;
        AppUpdate appupdate = new AppUpdate(HomeActivity.this);
        appupdate.setShowToast(false);
        appupdate.setOnCheckFinish(new AppUpdate.OnCheckFinish() {
            @Override
            public void onFinish(boolean hasNewVersion) {
                // A new version alone does not release the flow; it waits for `onDownloadStart`
                // (non-forced) or `onCancel`.
                if (!hasNewVersion) {
                    setUpdateContinue();
                }
            }

            @Override
            public void onDownloadStart(boolean isForce) {
                if (!isForce) {
                    // 取消强制更新，跳到主页面
                    setUpdateContinue();
                }
            }

            @Override
            public void onCancel() {
                // 取消强制更新，跳到主页面
                setUpdateContinue();
            }
        });
        appupdate.checkNewVersion();
    }

    private void writeVirsicalContact() {
        // The virtual contact is written only when the running version differs from the last saved
        // one; a null version skips it.
        String currentVersion = Util.getCurrAppVersion();
        if (currentVersion != null
                && !currentVersion.equals(Parmater.getLastSaveVersion())) {
            // 本地虚拟通讯录
            PhoneContact.insertOrUpdateVirsicalContact();
        }
    }

    private InitData.InitDataCallBack initDataCallBack = new InitData.InitDataCallBack() {

        @Override
        public void onFinish() {
            setInitFinish();
        }
    };

    private void setInitFinish() {
        initFinish = true;
        attemptStartNextActivity();
    }

    private void setTimerFinish() {
        timerFinish = true;
        attemptStartNextActivity();
    }

    private void setUpdateContinue() {
        pauseByNewVersion = false;
        attemptStartNextActivity();
    }

    private void attemptStartNextActivity() {
        // Example: update check reports no new version at 300 ms, the timer fires at 500 ms and
        // `InitData` finishes at 800 ms; only the call from `setInitFinish` at 800 ms finds all
        // three conditions true and routes.
        if (initFinish && timerFinish && !pauseByNewVersion) {
            goToNextActivity();
        }
    }

    // 最低保证出logo的时间
    private void startTimer() {
        Timer timer = new Timer();
        // `TimerTask` runs on the `Timer`'s own thread, hence the post to `handler` before
        // touching the flags.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        setTimerFinish();
                    }
                });
            }
        }, MIN_DELAY_TIME);
    }

    protected void goToNextActivity() {
        if (noNeedLogin) {
            startWelcome();
        } else {
            goToLoginActivity();
        }
    }

    private void startWelcome() {
        Timer timer = new Timer();
        // Unlike `startTimer`, this task calls `goToInitFinishActivity` directly on the `Timer`'s
        // thread after `WELCOME_DURING_TIME` ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                goToInitFinishActivity();
            }
        }, WELCOME_DURING_TIME);
    }

    private void showWelcomeAnim() {
        final RelativeLayout logoLayout = (RelativeLayout) this
                .findViewById(R.id.home_logo_layout);
        final ImageView logoView = (ImageView) this
                .findViewById(R.id.home_logo_iv);
        final TextView nameView = (TextView) this.findViewById(R.id.home_name_tv);

        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(WELCOME_DURING_TIME);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                BitmapUtil.displayUserPhoto(logoView,
                        ContactsCache.getInstance().getContactsByUserId(
                                Parmater.getCurrUserId()));

                nameView.setText(R.string.welcome_title);

                logoLayout.setVisibility(View.VISIBLE);
            }
        });

        logoLayout.setAnimation(animation);
        logoLayout.setVisibility(View.INVISIBLE);
        animation.startNow();

    }

    private synchronized void goToInitFinishActivity() {
        // Shortcut actions go to their dedicated screens with the original intent; any other
        // action is copied onto a fresh `MainActivity` intent that carries no extras.
        if (ACTION_CALL_ONE.equals(getIntent().getAction())) {
            lanchCallActivity();
            finish();
        } else if (ACTION_MEETING_GROUP.equals(getIntent().getAction())) {
            lanchMeetingActivity();
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setAction(getIntent().getAction());
            startActivity(intent);
            // `overridePendingTransition(0, 0)` removes the open animation; finishing is deferred
            // 500 ms through `BaseApp.doInMain`, again without animation.
            overridePendingTransition(0, 0);
            BaseApp.doInMain(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 500L);
        }
    }

    private void goToLoginActivity() {
        // The login intent carries no action or extras, and both transitions are suppressed.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

}
