package vchat.common.event;

/**
 * Posted when the signed-in user's profile has changed and is saved; screens showing it refresh.
 */
public class UserInfoUpdateEvent {
}
