/*
 * Plain holder pairing a contact's telephone number with an integer weight.
 */
package vchat.contacts.main.event;

public class BlackContactsActionEvent {

  public String telephone;
  public int weight;
}
