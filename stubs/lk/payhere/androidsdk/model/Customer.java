// Stand-in for the PayHere Android SDK's Customer (lk.payhere:androidsdk).
package lk.payhere.androidsdk.model;

import java.io.Serializable;

public class Customer implements Serializable {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private final Address address = new Address();

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Address getAddress() {
        return address;
    }
}
