/*
 * Subclass of CoreAppLogic whose onCreate only calls the parent's onCreate.
 */
package vchat.contacts;

import vchat.core.application.CoreAppLogic;

public class ContactsInitLogic extends CoreAppLogic {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
