/*
 * Phone-number and SMS-code login screen built on BaseUserLoginActivity, which provides the title
 * bar, agreement checkbox, login presenter and platform-login handling. initHeaderView inflates
 * the phone and code inputs, a countdown send view and a login button that starts disabled, with
 * its enabling tied to the two inputs. Tapping send checks the number and a 60-second resend
 * window, then either opens a picture verification dialog that leads to the code request or only
 * restarts the countdown. Tapping login checks the agreement, number, code and network before
 * calling the presenter with type 2. EventBus events close the screen, and clicks, touches and
 * configuration changes also go to the event collector.
 */
package dalsanex.ixrovik.listen.account.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent;
import dalsanex.ixrovik.commonlib.account.User;
import dalsanex.ixrovik.commonlib.basedata.DataResult;
import dalsanex.ixrovik.lib.picverifycode.data.CallCaptchaData;
import dalsanex.ixrovik.listen.account.ui.widget.CountDownTimerTextView;
import dalsanex.ixrovik.paylib.picverify.PicVerifyUtil;
import dalsanex.ixrovik.pro.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import app.core.common.event.CloseLoginEvent;
import app.core.common.event.FinishLoginEvent;
import app.core.common.config.UrlConstants;
import app.core.common.utils.PreferenceHelper;
import app.core.common.utils.VerifyCodeTimeRecorder;
import app.core.common.utils.StringUtil;
import app.core.common.utils.SpanTextUtil;
import app.core.common.utils.ToastUtil;
import app.core.common.utils.PhoneUtil;
import app.core.common.utils.DisplayUtil;
import app.core.common.utils.NetworkUtil;
import app.core.listen.account.server.AccountServer;
import app.core.login.OneKeyLoginManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码登录
 */
@Deprecated
public class VerifyCodeLoginActivity extends BaseUserLoginActivity implements View.OnClickListener {
    private CountDownTimerTextView codeSendView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView loginButton;
    /**
     * Holds the code-request observers so that onDestroy can dispose them and stop callbacks after
     * the screen is gone.
     */
    private CompositeDisposable disposable;

    private String getPhoneNumber() {
        // Trimmed input, or empty when the header has not been inflated yet.
        return phoneEdit != null ? phoneEdit.getText().toString().trim() : "";
    }

    private String getVerifyCode() {
        return codeEdit != null ? codeEdit.getText().toString().trim() : "";
    }

    /**
     * Returns false for an empty or malformed number, after a toast naming the problem; both the
     * send path and the login path use it.
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        if (StringUtil.isEmpty(phoneNumber)) {
            ToastUtil.showShort(R.string.tips_account_phone_empty);
            return false;
        }

        if (!PhoneUtil.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShort(R.string.tips_account_phone_not_matcher);
            return false;
        }

        return true;
    }

    /**
     * True only when one-key login is supported and the stored scrip passes
     * PhoneUtil.isValidScrip; passed on to handlePlatformLoginFailed.
     */
    private boolean oneKeyLoginEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the @Subscribe handlers below finish the
        // screen.
        EventBus.getDefault().register(this);

        String phone = PreferenceHelper.getInstance().getString("one_key_login_phone_scrip", "");
        oneKeyLoginEnabled = OneKeyLoginManager.getInstance().isSupported() && PhoneUtil.isValidScrip(phone);

        disposable = new CompositeDisposable();
        titleBar.setTitle(getString(R.string.account_login_verify_code_title));
        thirdLoginTitle.setText(getString(R.string.account_login_third_title));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Stops any running countdown as the screen goes away.
        codeSendView.cancelCountDown();
    }

    @Override
    public void initHeaderView(ViewGroup contentView) {
        View view = LayoutInflater.from(contentView.getContext()).inflate(R.layout.account_head_verify_code_login, contentView, true);
        phoneEdit = view.findViewById(R.id.phone_num_et);
        codeEdit = view.findViewById(R.id.verify_code_et);
        codeSendView = findViewById(R.id.code_send_tv);
        loginButton = view.findViewById(R.id.login_bt);
        loginButton.setEnabled(false);
        codeSendView.setCountDownType(6);

        DisplayUtil.setButtonEnableByInputs(loginButton, phoneEdit, codeEdit);
        DisplayUtil.setButtonEnableByInputs(loginButton, codeEdit, phoneEdit);

        codeSendView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    /**
     * 发送验证码
     *
     * @param captchaData
     */
    private void sendCode(CallCaptchaData captchaData) {
        // The number is checked again because sendCode is also reached from the picture
        // verification callbacks, not only from onSendCodeClicked.
        final String phone = getPhoneNumber();
        if (!checkPhoneNumber(phone)) {
            return;
        }

        showProgressDialog(getString(R.string.progress_dispose));
        DisposableObserver<DataResult> observer = new DisposableObserver<DataResult>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the countdown is reset so that the user can tap send again.
                hideProgressDialog();
                codeSendView.resetCountDown();
            }

            @Override
            public void onNext(@NonNull DataResult dataResult) {
                hideProgressDialog();
                // Status 0 counts as sent: the countdown starts and the number is saved, and
                // onSendCodeClicked compares against it later. Any other status shows the server
                // message and does not start the countdown.
                if (dataResult.status == 0) {
                    codeSendView.startCountDown();
                    PreferenceHelper.getInstance().putString(PreferenceHelper.Keys.VERIFY_CODE_PHONE, phone);
                } else {
                    ToastUtil.showText(dataResult.getMsg());
                }
            }
        };
        // captchaData is null when reached through the dialog's Function0 callback, and holds the
        // verification result when reached through onPicVerifyResult.
        AccountServer.sendVerifyCode(phone, 15, "", captchaData).Y(observer);
        // Handing the observer to disposable lets onDestroy cancel an unfinished request.
        disposable.b(observer);
    }

    /**
     * 发送验证码前可能需要先通过图片验证
     */
    private void onSendCodeClicked() {
        String phone = getPhoneNumber();
        // A number different from the last one sent resets the resend timer, so switching numbers
        // does not wait out the old countdown.
        if (!phone.equals(PreferenceHelper.getInstance().getString(PreferenceHelper.Keys.VERIFY_CODE_PHONE, ""))) {
            VerifyCodeTimeRecorder.getInstance().reset();
        }

        if (!checkPhoneNumber(phone)) {
            return;
        }

        // Milliseconds left in the 60-second resend window since the last send. Example: a send 45
        // s ago gives 60000 - 45000 = 15000 ms left.
        long diff = (60 * 1000) - (System.currentTimeMillis() - VerifyCodeTimeRecorder.getInstance().lastSendTime);
        boolean result = codeSendView.checkCountDown(diff);
        // When checkCountDown returns true, the picture verification dialog opens with request
        // code 1, which onPicVerifyResult matches. Otherwise only the countdown starts and no
        // request is sent.
        if (result) {
            PicVerifyUtil.Companion.picVerifyDialogShow(this,
                    getSupportFragmentManager(), null, "VerifycodeLoginActivity", 1,
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            sendCode(null);
                            return null;
                        }
                    });
        } else {
            codeSendView.startCountDown();
        }
    }

    @Override
    public boolean checkLoginPrecondition() {
        if (!accountLoginCheck.isChecked()) {
            DisplayUtil.showCheckTips(VerifyCodeLoginActivity.this, false, accountLoginCheck);
            ToastUtil.showAtOffset(R.string.tips_account_login_failed_selected_protocol, 0, 230);
            onProtocolNotChecked();
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(R.string.no_network);
            return false;
        }

        return true;
    }

    /**
     * Checks run in order (agreement, number, code, network) and stop at the first failure with
     * its own message. Only then is the presenter called with type 2, the phone and the code, and
     * empty strings for the other two arguments.
     */
    private void doLogin() {
        String phone = getPhoneNumber();
        String code = getVerifyCode();

        // 验证前置条件
        if (!accountLoginCheck.isChecked()) {
            DisplayUtil.showCheckTips(VerifyCodeLoginActivity.this, false, accountLoginCheck);
            ToastUtil.showAtOffset(R.string.tips_account_login_failed_selected_protocol, 0, 230);
            onProtocolNotChecked();
            return;
        }

        if (!checkPhoneNumber(phone)) {
            return;
        }

        if (StringUtil.isEmpty(code)) {
            ToastUtil.showShort(R.string.tips_account_code_not_empty);
            return;
        }

        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.showShort(R.string.tips_net_error);
            return;
        }

        loginPresenter.login(2, phone, "", code, "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.code_send_tv) {
            onSendCodeClicked();
        } else if (id == R.id.login_bt) {
            doLogin();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void initAgreement() {
        // One string resource feeds both the HTML text and setClickableText. The two phrase
        // strings are matched to the two listeners by position: user agreement first, privacy
        // agreement second.
        accountUserCheckingText.setText(Html.fromHtml(getString(R.string.user_agreement_verify_code_login)));
        View.OnClickListener[] clickListeners = new View.OnClickListener[] {
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.c().a("/common/webview")
                                .withString("key_url", UrlConstants.USER_AGREEMENT_URL).navigation();
                        EventCollector.getInstance().onViewClicked(v);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.c().a("/common/webview")
                                .withString("key_url", UrlConstants.PRIVACY_AGREEMENT_URL).navigation();
                        EventCollector.getInstance().onViewClicked(v);
                    }
                }
        };
        SpanTextUtil.setClickableText(accountUserCheckingText, getString(R.string.user_agreement_verify_code_login),
                new String[] {
                        getString(R.string.user_agreement_lr_login_desc),
                        getString(R.string.privacy_agreement_lr_login_desc)},
                ContextCompat.getColor(VerifyCodeLoginActivity.this, R.color.color_6a99d1),
                DisplayUtil.dpToPx(VerifyCodeLoginActivity.this, 13), clickListeners);
    }

    @Override
    public void openAccountLogin() {
        openPage(ARouter.c().a("/account/login").withBoolean("notJump", true));
    }

    @Override
    public int getHeaderOffset() {
        // Distance from the login button's top to the screen bottom plus 18 dp, or 0 when the
        // button has no positive window y yet, such as before layout. Example: a 2000 px screen,
        // the button at y 1400 and 18 dp = 54 px give 654.
        final int[] loginLocation = new int[2];
        loginButton.getLocationInWindow(loginLocation);
        if (loginLocation[1] > 0) {
            return DisplayUtil.getScreenHeight(VerifyCodeLoginActivity.this) - loginLocation[1] + DisplayUtil.dpToPx(VerifyCodeLoginActivity.this, 18);
        } else {
            return 0;
        }
    }

    @Override
    public void onPicVerifyResult(CallCaptchaData data) {
        super.onPicVerifyResult(data);
        // Only request code 1, which onSendCodeClicked passes when it opens the dialog, sends the
        // code with the returned captcha data.
        if (1 == data.getRequestCode()) {
            sendCode(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseLoginEvent event) {
        finish();
    }

    @Override
    public void onPlatFormLoginFailed(int platformType, User user) {
        // A returned user with status 1 goes to handlePlatformLoginFailed with the one-key flag;
        // any other result, null included, uses the base behaviour.
        if (user != null && user.status == 1) {
            handlePlatformLoginFailed(platformType, oneKeyLoginEnabled, false);
        } else {
            super.onPlatFormLoginFailed(platformType, user);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishLoginEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSucceedEvent event) {
        // Only a login success of type 1 closes this screen; other types leave it open.
        if (event.type == 1) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is told before and after dispatch, the second time with the dispatch
        // result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
