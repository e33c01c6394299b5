/*
 * Screen that shows the launch config reply, or the request error, as text in one text view. init
 * binds the views, builds a MainPresenter around this activity and starts it. onImageTestClick
 * asks the presenter to load, and the presenter answers through notifyData or showNetError.
 */
package vchat.faceme.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;

import vchat.common.base.view.BaseActivity;
import vchat.faceme.R;

/**
 * The type Main activity.
 */
@Route(path = "/app/main")
@Deprecated
public class MainActivity extends BaseActivity implements MainContract.View {

    @BindView(R.id.tv_test)
    TextView tvTest;
    @BindView(R.id.iv_image)
    AppCompatImageView ivImage;

    private MainContract.Presenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views are bound before the presenter exists, so tvTest is already set when either
        // callback writes to it.
        ButterKnife.bind(this);
        mPresenter = new MainPresenter(this);
        mPresenter.start();
    }

    /**
     * On image test click.
     *
     * @param view the view
     */
    public void onImageTestClick(View view) {
        mPresenter.netLoadMainData();
    }

    @Override
    public void notifyData(Object data) {
        tvTest.setText(data.toString());
    }

    @Override
    public void showNetError(Throwable throwable) {
        tvTest.setText(throwable.toString());
    }
}
