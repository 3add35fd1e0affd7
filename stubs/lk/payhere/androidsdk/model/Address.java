// Stand-in for the PayHere Android SDK's Address (lk.payhere:androidsdk).
package lk.payhere.androidsdk.model;

import java.io.Serializable;

public class Address implements Serializable {
    private String address;
    private String city;
    private String country;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
