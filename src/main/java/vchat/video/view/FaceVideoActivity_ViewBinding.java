/*
 * Wires a FaceVideoActivity to its layout: the constructor looks up each required view by id and
 * stores it, cast to its declared type, in the activity's fields. It also gives the 13 clickable
 * views a debouncing listener that forwards the clicked view to the activity's onViewClicked.
 * Those clickable views are kept in this object's own fields so that unbind can null every
 * activity field, detach each listener and drop its own references. Construction must come before
 * any use of those fields, and unbind may run only once; a second call throws.
 */
package vchat.video.view;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.agora.rtc.mediaio.AgoraTextureView;

import vchat.video.R;

public class FaceVideoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private FaceVideoActivity target;

  /**
   * Kept only so unbind can detach the listeners, including those of the four clickable views that
   * have no activity field.
   */
  private View bigVideoContainerView;
  private View smallVideoContainerView;
  private View ivMuteView;
  private View ivSwitchCameraView;
  private View ivEndCallView;
  private View ivMuteLocalVideoStreamView;
  private View ivChangeLayoutView;
  private View ivFaceUpView;
  private View ivSoundView;
  private View ivAcceptWithAudioView;
  private View ivFaceEffectView;
  private View ivRefuseView;
  private View ivAcceptView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or the required lookups fail with an exception.
   */
  @UiThread
  public FaceVideoActivity_ViewBinding(FaceVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any view root. Every lookup here is required, so a missing id stops binding with an
   * IllegalStateException whose message names the field or method given in the third argument.
   */
  @UiThread
  public FaceVideoActivity_ViewBinding(final FaceVideoActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only for the error message when the id is absent.
    view = Utils.findRequiredView(source, R.id.big_video_view_container, "field 'remoteVideoViewContainer' and method 'onViewClicked'");
    // castView fails if the view is not a FrameLayout, so the layout and the field type must
    // agree.
    target.remoteVideoViewContainer = Utils.castView(view, R.id.big_video_view_container, "field 'remoteVideoViewContainer'", FrameLayout.class);
    bigVideoContainerView = view;
    // After a click, every DebouncingOnClickListener ignores clicks until a re-enable task posted
    // to the main thread runs, so two taps in the same frame, even on different buttons, give one
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // A single handler receives clicks from every button here; only the view passed in
        // differs.
        target.onViewClicked(p0);
      }
    });
    // The two video containers are clickable as well as the control buttons.
    view = Utils.findRequiredView(source, R.id.small_video_view_container, "field 'localVideoViewContainer' and method 'onViewClicked'");
    target.localVideoViewContainer = Utils.castView(view, R.id.small_video_view_container, "field 'localVideoViewContainer'", FrameLayout.class);
    smallVideoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mute, "field 'ivMute' and method 'onViewClicked'");
    target.ivMute = Utils.castView(view, R.id.iv_mute, "field 'ivMute'", AppCompatImageView.class);
    ivMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_camera, "field 'ivSwitchCamera' and method 'onViewClicked'");
    target.ivSwitchCamera = Utils.castView(view, R.id.iv_switch_camera, "field 'ivSwitchCamera'", AppCompatImageView.class);
    ivSwitchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_end_call, "field 'ivEndCall' and method 'onViewClicked'");
    target.ivEndCall = Utils.castView(view, R.id.iv_end_call, "field 'ivEndCall'", AppCompatImageView.class);
    ivEndCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each clickable view follows the same four steps: find it, cast it into the activity field,
    // keep it locally and attach a listener.
    view = Utils.findRequiredView(source, R.id.iv_mute_local_video_stream, "field 'ivMuteLocalVideoStream' and method 'onViewClicked'");
    target.ivMuteLocalVideoStream = Utils.castView(view, R.id.iv_mute_local_video_stream, "field 'ivMuteLocalVideoStream'", AppCompatImageView.class);
    ivMuteLocalVideoStreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which finds and casts in one call
    // and needs no local field.
    target.tvSwitchVideoAudio = Utils.findRequiredViewAsType(source, R.id.tv_switch_video_audio, "field 'tvSwitchVideoAudio'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_change_layout, "field 'ivChangeLayout' and method 'onViewClicked'");
    target.ivChangeLayout = Utils.castView(view, R.id.iv_change_layout, "field 'ivChangeLayout'", AppCompatImageView.class);
    ivChangeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_face_up, "field 'ivFaceUp' and method 'onViewClicked'");
    target.ivFaceUp = Utils.castView(view, R.id.iv_face_up, "field 'ivFaceUp'", AppCompatImageView.class);
    ivFaceUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSwitchCamera = Utils.findRequiredViewAsType(source, R.id.tv_switch_camera, "field 'tvSwitchCamera'", TextView.class);
    target.tvFaceUp = Utils.findRequiredViewAsType(source, R.id.tv_face_up, "field 'tvFaceUp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sound, "field 'ivSound' and method 'onViewClicked'");
    target.ivSound = Utils.castView(view, R.id.iv_sound, "field 'ivSound'", AppCompatImageView.class);
    ivSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvRemoteName = Utils.findRequiredViewAsType(source, R.id.tv_remote_name, "field 'tvRemoteName'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.rlCallBefore = Utils.findRequiredViewAsType(source, R.id.rl_call_before, "field 'rlCallBefore'", RelativeLayout.class);
    target.clRefuseAccept = Utils.findRequiredViewAsType(source, R.id.cl_refuse_accept, "field 'clRefuseAccept'", ConstraintLayout.class);
    target.clBetweenCalling = Utils.findRequiredViewAsType(source, R.id.cl_between_calling, "field 'clBetweenCalling'", ConstraintLayout.class);
    // The layout must hold an AgoraTextureView at this id for the cast to succeed.
    target.mSurfaceViewRemote = Utils.findRequiredViewAsType(source, R.id.remote_video_view, "field 'mSurfaceViewRemote'", AgoraTextureView.class);
    target.layoutFaceUnity = Utils.findRequiredViewAsType(source, R.id.layout_face_unity, "field 'layoutFaceUnity'", ConstraintLayout.class);
    target.beautyContainer = Utils.findRequiredViewAsType(source, R.id.beauty_container, "field 'beautyContainer'", LinearLayout.class);
    target.effectContainer = Utils.findRequiredViewAsType(source, R.id.effect_container, "field 'effectContainer'", LinearLayout.class);
    target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", RelativeLayout.class);
    target.tvSound = Utils.findRequiredViewAsType(source, R.id.tv_sound, "field 'tvSound'", TextView.class);
    target.tvMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'tvMute'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.chrTime = Utils.findRequiredViewAsType(source, R.id.chr_time, "field 'chrTime'", Chronometer.class);
    target.layoutHideWhenFaceUp = Utils.findRequiredViewAsType(source, R.id.cl_hide_when_face_up, "field 'layoutHideWhenFaceUp'", ConstraintLayout.class);
    target.audioCall = Utils.findRequiredViewAsType(source, R.id.tv_audio_call, "field 'audioCall'", TextView.class);
    target.videoCall = Utils.findRequiredViewAsType(source, R.id.ll_video_call, "field 'videoCall'", LinearLayout.class);
    target.layoutHideWhenVideo = Utils.findRequiredViewAsType(source, R.id.cl_hide_when_video, "field 'layoutHideWhenVideo'", ConstraintLayout.class);
    target.layoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layoutShare'", FrameLayout.class);
    // Kept as a plain View, so no type check applies.
    target.layoutShadow = Utils.findRequiredView(source, R.id.shadow_layout, "field 'layoutShadow'");
    // Bound for clicks only: the description names just the method and no activity field is set,
    // so this object's field is the only reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_accept_with_audio, "method 'onViewClicked'");
    ivAcceptWithAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_face_effect, "method 'onViewClicked'");
    ivFaceEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refuse, "method 'onViewClicked'");
    ivRefuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last of the 13 listeners; unbind detaches the same 13.
    view = Utils.findRequiredView(source, R.id.iv_accept, "method 'onViewClicked'");
    ivAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceVideoActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as released even before the resets below finish.
    this.target = null;

    // Once these fields are null, the views can be collected while the activity object lives on,
    // and any later access to them in the activity sees null.
    target.remoteVideoViewContainer = null;
    target.localVideoViewContainer = null;
    target.ivMute = null;
    target.ivSwitchCamera = null;
    target.ivEndCall = null;
    target.ivMuteLocalVideoStream = null;
    target.tvSwitchVideoAudio = null;
    target.ivAvatar = null;
    target.ivChangeLayout = null;
    target.ivFaceUp = null;
    target.tvSwitchCamera = null;
    target.tvFaceUp = null;
    target.ivSound = null;
    target.tvUserName = null;
    target.tvRemoteName = null;
    target.tvTips = null;
    target.rlCallBefore = null;
    target.clRefuseAccept = null;
    target.clBetweenCalling = null;
    target.mSurfaceViewRemote = null;
    target.layoutFaceUnity = null;
    target.beautyContainer = null;
    target.effectContainer = null;
    target.rlUserInfo = null;
    target.tvSound = null;
    target.tvMute = null;
    target.tvTitle = null;
    target.chrTime = null;
    target.layoutHideWhenFaceUp = null;
    target.audioCall = null;
    target.videoCall = null;
    target.layoutHideWhenVideo = null;
    target.layoutShare = null;
    target.layoutShadow = null;

    // Detaching is needed because each listener holds the activity through its captured target, so
    // a view that kept its listener would keep the activity reachable.
    bigVideoContainerView.setOnClickListener(null);
    bigVideoContainerView = null;
    smallVideoContainerView.setOnClickListener(null);
    smallVideoContainerView = null;
    ivMuteView.setOnClickListener(null);
    ivMuteView = null;
    ivSwitchCameraView.setOnClickListener(null);
    ivSwitchCameraView = null;
    ivEndCallView.setOnClickListener(null);
    ivEndCallView = null;
    ivMuteLocalVideoStreamView.setOnClickListener(null);
    ivMuteLocalVideoStreamView = null;
    ivChangeLayoutView.setOnClickListener(null);
    ivChangeLayoutView = null;
    ivFaceUpView.setOnClickListener(null);
    ivFaceUpView = null;
    ivSoundView.setOnClickListener(null);
    ivSoundView = null;
    // These four views have no activity field, so detaching the listener is their only cleanup.
    ivAcceptWithAudioView.setOnClickListener(null);
    ivAcceptWithAudioView = null;
    ivFaceEffectView.setOnClickListener(null);
    ivFaceEffectView = null;
    ivRefuseView.setOnClickListener(null);
    ivRefuseView = null;
    ivAcceptView.setOnClickListener(null);
    ivAcceptView = null;
  }
}
