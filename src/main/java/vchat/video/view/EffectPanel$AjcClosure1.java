/*
 * Wraps the saved panel, clicked view and join point so the click aspect can run EffectPanel's
 * onClick body, returning null because that body returns void.
 */
package vchat.video.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EffectPanel$AjcClosure1 extends AroundClosure {


    public EffectPanel$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EffectPanel.onClickAroundBody((EffectPanel) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
