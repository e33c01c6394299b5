/*
 * Closure that the single-click aspect runs to execute the real click body: run unpacks the stored
 * listener, view and join point and calls onClick_aroundBody0.
 */
package vchat.contacts;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InviteDialog$1$AjcClosure1 extends AroundClosure {
    public InviteDialog$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state slots are read in the order InviteDialog$1.onClick packs them: listener, view,
        // join point.
        InviteDialog$1.onClick_aroundBody0((InviteDialog$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
