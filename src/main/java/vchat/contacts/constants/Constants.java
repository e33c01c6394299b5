/*
 * Empty class with no members.
 */
package vchat.contacts.constants;

public class Constants {
}
