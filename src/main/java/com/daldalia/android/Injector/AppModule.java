/*
 * Dagger module that holds the application instance; it declares no provider methods.
 */
package com.daldalia.android.Injector;

import com.daldalia.android.MiutripApplication;

import dagger.Module;

@Module
public class AppModule {
    private final MiutripApplication application;

    public AppModule(MiutripApplication application) {
        this.application = application;
    }
}
