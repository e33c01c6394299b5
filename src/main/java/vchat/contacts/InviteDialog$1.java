/*
 * Click listener for the invite dialog's close icon. A click does not run its body directly: it
 * builds a join point and hands a closure to SingleClickAspect.clickFilterHook, and that aspect
 * decides whether the closure runs. The real body, onClick_aroundBody0, tells the dialog's
 * optional listener about the close and then dismisses the dialog.
 */
package vchat.contacts;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import vchat.common.aspectj.SingleClickAspect;

class InviteDialog$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    final InviteDialog this$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("InviteDialog.java", InviteDialog$1.class);
        // The static part is built once, during class initialisation, and describes onClick's
        // signature for every join point made in onClick.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "vchat.contacts.InviteDialog$1", "android.view.View", "v", "", "void"), 62);
    }

    InviteDialog$1(InviteDialog inviteDialog) {
        this.this$0 = inviteDialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        // This order (listener, view, join point) is the order in which
        // InviteDialog$1$AjcClosure1.run reads its state, so the two must change together.
        Object[] args = {this, view, point};
        // click is routed through the single-click filter aspect
        aspect.clickFilterHook(new InviteDialog$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(InviteDialog$1 listener, View view, JoinPoint point) {
        // The listener is optional, so it is checked before use, but the dialog is dismissed
        // either way.
        if (listener.this$0.onInviteDialogListener != null) {
            listener.this$0.onInviteDialogListener.onClose();
        }
        listener.this$0.dismiss();
    }
}
