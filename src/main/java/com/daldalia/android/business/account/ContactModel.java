/*
 * Serializable contact details: user name, mobile phone and email.
 */
package com.daldalia.android.business.account;

import java.io.Serializable;

public class ContactModel implements Serializable {
    public String userName;
    public String mobilephone;
    public String email;
}
