/*
 * Binds HomeActivity's view fields to the views of its layout by id and routes taps on five of
 * them to onViewClicked. The constructor must run after the layout is set, since each lookup fails
 * on a missing id. unbind reverses the work once, clearing the fields and the click listeners.
 */
package vchat.faceme.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import vchat.common.widget.ContactsRecyclerView;
import vchat.common.widget.HeaderViewPager;
import vchat.common.widget.PullUpToLoadMore;
import vchat.common.widget.roundlayout.RoundConstraintLayout;
import vchat.contacts.widget.IndexBar;
import vchat.faceme.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private HomeActivity target;

  /**
   * These clickable views are kept here only so unbind can remove their listeners, because the
   * activity fields are cleared first.
   */
  private View llSlideUpView;
  private View ivCamHomeBottomView;
  private View ivSyncContactView;
  private View ivContactVideoView;
  private View ivContactCloseView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error.
    target.mStatusPlaceholder = Utils.findRequiredView(source, R.id.view_status_placeholder, "field 'mStatusPlaceholder'");
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawlayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    // The description names both the field and onViewClicked, since this one view serves both.
    view = Utils.findRequiredView(source, R.id.ll_slide_up, "field 'mLlSlideUp' and method 'onViewClicked'");
    target.mLlSlideUp = Utils.castView(view, R.id.ll_slide_up, "field 'mLlSlideUp'", LinearLayout.class);
    llSlideUpView = view;
    // The debouncing listener drops repeat taps that arrive before it resets, so a double tap does
    // not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same onViewClicked with the tapped view, so that method must
        // tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cam_home_bottom, "field 'mIvCamHomeBottom' and method 'onViewClicked'");
    // castView checks the type of the view already found, so the same instance serves both the
    // field and the listener.
    target.mIvCamHomeBottom = Utils.castView(view, R.id.iv_cam_home_bottom, "field 'mIvCamHomeBottom'", AppCompatImageView.class);
    ivCamHomeBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Typed lookups also fail when the view found is not of the given class.
    target.mHeadVp = Utils.findRequiredViewAsType(source, R.id.head_vp, "field 'mHeadVp'", HeaderViewPager.class);
    target.mPtlm = Utils.findRequiredViewAsType(source, R.id.ptlm, "field 'mPtlm'", PullUpToLoadMore.class);
    view = Utils.findRequiredView(source, R.id.iv_synchronize_contacts, "field 'mIvSyncContact' and method 'onViewClicked'");
    target.mIvSyncContact = Utils.castView(view, R.id.iv_synchronize_contacts, "field 'mIvSyncContact'", AppCompatImageView.class);
    ivSyncContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.abl, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvContacts = Utils.findRequiredViewAsType(source, R.id.rv_contact, "field 'mRvContacts'", ContactsRecyclerView.class);
    target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.index_bar, "field 'mIndexBar'", IndexBar.class);
    target.mTvContactsFoot = Utils.findRequiredViewAsType(source, R.id.tv_contacts_foot, "field 'mTvContactsFoot'", TextView.class);
    target.mClContactsSearch = Utils.findRequiredViewAsType(source, R.id.cl_contacts_search, "field 'mClContactsSearch'", ConstraintLayout.class);
    target.mRvCallHistory = Utils.findRequiredViewAsType(source, R.id.rv_call_history, "field 'mRvCallHistory'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_contact_video, "field 'mIvContactVideo' and method 'onViewClicked'");
    target.mIvContactVideo = Utils.castView(view, R.id.iv_contact_video, "field 'mIvContactVideo'", AppCompatImageView.class);
    ivContactVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_contact_close, "field 'mIvContactClose' and method 'onViewClicked'");
    target.mIvContactClose = Utils.castView(view, R.id.iv_contact_close, "field 'mIvContactClose'", AppCompatImageView.class);
    ivContactCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last two fields are plain lookups with no click handling.
    target.mClContactsSearchFloating = Utils.findRequiredViewAsType(source, R.id.cl_contacts_search_floating, "field 'mClContactsSearchFloating'", ConstraintLayout.class);
    target.imServiceDisconnectContainer = Utils.findRequiredViewAsType(source, R.id.im_service_disconnect_container, "field 'imServiceDisconnectContainer'", RoundConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding holds no reference to the activity
    // afterwards.
    this.target = null;

    // Nulling each field leaves the activity with no references to views of the released layout.
    target.mStatusPlaceholder = null;
    target.mDrawerLayout = null;
    target.mLlBottom = null;
    target.mLlSlideUp = null;
    target.mIvCamHomeBottom = null;
    target.mHeadVp = null;
    target.mPtlm = null;
    target.mIvSyncContact = null;
    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mRvContacts = null;
    target.mIndexBar = null;
    target.mTvContactsFoot = null;
    target.mClContactsSearch = null;
    target.mRvCallHistory = null;
    target.mIvContactVideo = null;
    target.mIvContactClose = null;
    target.mClContactsSearchFloating = null;
    target.imServiceDisconnectContainer = null;

    // Each listener captures the activity, so removing it lets the activity be released even while
    // the views live on.
    llSlideUpView.setOnClickListener(null);
    llSlideUpView = null;
    ivCamHomeBottomView.setOnClickListener(null);
    ivCamHomeBottomView = null;
    ivSyncContactView.setOnClickListener(null);
    ivSyncContactView = null;
    ivContactVideoView.setOnClickListener(null);
    ivContactVideoView = null;
    ivContactCloseView.setOnClickListener(null);
    ivContactCloseView = null;
  }
}
