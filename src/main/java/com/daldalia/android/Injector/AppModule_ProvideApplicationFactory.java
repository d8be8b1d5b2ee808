package com.daldalia.android.Injector;

import com.daldalia.android.MiutripApplication;

import dagger.internal.Factory;

/**
 * Provides the application held by AppModule.
 */
public final class AppModule_ProvideApplicationFactory implements Factory<MiutripApplication> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MiutripApplication get() {
    MiutripApplication provided = module.provideApplication();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MiutripApplication> create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }
}
