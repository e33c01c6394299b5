/*
 * Filters repeated clicks by wrapping every View.OnClickListener.onClick execution in around
 * advice. The advice takes the first View argument, always runs listeners whose method carries
 * DoubleClickEnable, and otherwise runs a listener only when the view differs from the last
 * clicked one or at least FILTER_TIMEM ms have passed since the last click. The last view and
 * click time are static, so all listeners share them, and they are updated after every unannotated
 * click, including filtered ones. Listener exceptions are rethrown as unchecked throwables.
 */
package vchat.common.aspectj;

import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class SingleClickAspect {

    /**
     * Time of the last unannotated click, shared by every listener in the process.
     */
    private static Long sLastclick = 0L;
    /**
     * Held weakly so the view can be collected; get() then returns null, which never equals a live
     * view.
     */
    private static WeakReference<View> sLastView = new WeakReference<>(null);
    private final static Long FILTER_TIMEM = 500L;

    @Pointcut("execution(@vchat.common.aspectj.DoubleClickEnable * *(..))")//方法切入点
    public void methodAnnotated() {
    }

    /**
     * 拦截所有 OnClickListener.onClick：同一 View 在 FILTER_TIMEM 毫秒内的重复点击被过滤，
     * 带 DoubleClickEnable 注解的方法不过滤
     *
     * @param joinPoint
     */
    @Around("execution(* android.view.View.OnClickListener.onClick(..))")
    public void clickFilterHook(ProceedingJoinPoint joinPoint) {
        View tempView=null;
        Object[] objects=joinPoint.getArgs();
        for(Object obj:objects){
            if(obj instanceof View){
                tempView = (View)obj;
                break;
            }
        }
        // Without a View argument the listener is not called at all.
        if(tempView==null){
            return;
        }
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        if (method.isAnnotationPresent(DoubleClickEnable.class)) {
            try {
                joinPoint.proceed();
            } catch (Throwable throwable) {
                // Exceptions from the listener are printed and rethrown, as without the filter.
                throwable.printStackTrace();
                throw rethrow(throwable);
            }
        } else {
            // Compared by reference, so a click on a different view always runs, whatever the
            // interval.
            if (sLastView.get() != tempView) {
                try {
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    throw rethrow(throwable);
                }
            } else{
                Long currentTime = System.currentTimeMillis() ;
                // With clicks on one view at 0, 300 and 700 ms, the second gives 300 and is
                // dropped; the third is measured from 300, gives 400 and is dropped too.
                Long timeD = currentTime - sLastclick;
                //无论如何都记录点击事件
                if (timeD >= FILTER_TIMEM) {
                    Log.e("ClickFilterHook","判定为非重复点击_点击间隔时间:"+timeD);
                    try {
                        joinPoint.proceed();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        throw rethrow(throwable);
                    }
                } else{
                    Log.e("ClickFilterHook","判定为重复点击_点击间隔时间:"+timeD);
                }
            }
            // Reached on both branches, so a dropped click still restarts the interval and steady
            // fast tapping stays filtered.
            sLastView = new WeakReference<>(tempView);
            sLastclick = System.currentTimeMillis();
        }
    }

    /**
     * The listener's exception as it can be thrown on from onClick, which declares none.
     */
    private static RuntimeException rethrow(Throwable throwable) {
        // Errors are thrown straight away, runtime exceptions are returned as they are, and
        // checked ones are wrapped in a RuntimeException.
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        return throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
    }
}
