/*
 * Carries the fragment, view and join point packed by HomeFragment.onClick, and runs
 * HomeFragment.onClick_aroundBody0 with them when SingleClickAspect lets the click through.
 */
package vchat.video.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramArray) {
        Object[] state = this.state;
        HomeFragment.onClick_aroundBody0(
                (HomeFragment) state[0],
                (View) state[1],
                (JoinPoint) state[2]
        );
        return null;
    }

}
