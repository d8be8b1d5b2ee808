package com.daldalia.android.Injector;

import javax.inject.Singleton;

import dagger.Component;

/**
 * 应用级组件
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
}
