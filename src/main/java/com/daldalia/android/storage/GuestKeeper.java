/*
 * Holds the chosen passengers and executor on one shared instance, reset by clear.
 */
package com.daldalia.android.storage;

import com.daldalia.android.business.account.PersonModel;

import java.util.ArrayList;

/**
 * 本次预订选择的乘机人与出行人(executor)
 */
public class GuestKeeper {
    private static final GuestKeeper instance = new GuestKeeper();

    public ArrayList<PersonModel> guests = new ArrayList<>();
    public PersonModel executor = new PersonModel();

    public static GuestKeeper getInstance() {
        return instance;
    }

    public void clear() {
        guests.clear();
        // A fresh object rather than null, so readers after clear never get a null executor.
        executor = new PersonModel();
    }
}
