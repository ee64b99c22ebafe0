package state;

/**
 * The filter a list screen shows: the contact it is filtered by, if any.
 */
public class ScreenState {

    /**
     * null when the list is not filtered by a contact.
     */
    private String contact;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
