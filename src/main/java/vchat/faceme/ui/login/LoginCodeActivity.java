/*
 * The screen where the user enters a verification code. It shows the number the code went to and
 * passes sign-in and resend taps to LoginCodePresenter. The presenter answers through the
 * LoginCodeContract.View callbacks: success closes the screen, failure shows the message, and a
 * resend shows a toast.
 */
package vchat.faceme.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;
import vchat.common.base.view.BaseActivity;
import vchat.faceme.R;

/**
 * Takes the code sent to the number from the phone-number screen and signs in with it.
 */
@Route(path = "/app/login_code")
public class LoginCodeActivity extends BaseActivity implements LoginCodeContract.View {

    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_error)
    TextView mTvError;

    private LoginCodePresenter mPresenter;
    private String mMobile;
    private String mCountyCode;
    private String mCountyName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_code;
    }

    @Override
    protected int setStatusBarColor() {
        return R.color.common_white;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // the extras that LoginMobileActivity sends; the number as typed, spaces included
        mMobile = getIntent().getStringExtra("mobile").replaceAll(" ", "");
        mCountyCode = getIntent().getStringExtra("countyCode");
        mCountyName = getIntent().getStringExtra("countyName");
        // For example, countyCode "86" and mobile "138 0000" show as "+86 1380000", since the
        // spaces were removed above.
        mTvMobile.setText(getString(R.string.login_code_sent_to, "+" + mCountyCode + " " + mMobile));
        // Created last, after the fields it is given by onViewClicked have been filled in.
        mPresenter = new LoginCodePresenter(this);
    }

    @OnClick({R.id.tv_login, R.id.tv_resend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                String code = mEtCode.getText().toString().trim();
                // An empty or blank code sends no request and shows nothing.
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                // Clears the last failure message before the new attempt, so it is not shown while
                // the request runs.
                mTvError.setText("");
                mPresenter.loginCode(mCountyCode, mCountyName, mMobile, code);
                break;
            case R.id.tv_resend:
                // The resend uses the same country code and the number without spaces.
                mPresenter.getVerificationCode(mCountyCode, mMobile);
                break;
        }
    }

    @Override
    public void loginSuccess() {
        // Closes the code screen once the presenter reports that sign-in succeeded.
        finish();
    }

    @Override
    public void loginFailed(String msg) {
        // Shows the server's or presenter's message under the code field until the next attempt
        // clears it.
        mTvError.setText(msg);
    }

    @Override
    public void getVerificationCodeSuccess() {
        ToastUtils.showShort(R.string.common_login_verification_sended);
    }
}
