package com.huawei.cocomobile.been;

/**
 * One address of an attendee: the address and its type ("phone", "email", "sms").
 */
public class AddressEntry {

    private String address;

    private String type;

    /**
     * The kind of this address, as stored: "phone", "email" or "sms".
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
