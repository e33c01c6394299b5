package vchat.common.event;

/**
 * Asks the home screen to open (expand) or close the personal drawer.
 */
public class PersonalClickEvent {

    public boolean expand;

    public PersonalClickEvent(boolean expand) {
        this.expand = expand;
    }
}
