/*
 * Creates view models for ViewModelProvider by looking up a provider keyed by the class's fully
 * qualified name.
 */
package app.kiosk;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

/**
 * The app's ViewModelProvider.Factory: a view model class is looked up by its name in the
 * ViewModelFactoryModule's map and made by the provider found there.
 */
public final class AppViewModelFactory implements ViewModelProvider.Factory {
    public final ViewModelFactoryModule module;

    public AppViewModelFactory(AppComponent component) {
        this.module = new ViewModelFactoryModule(component, this);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Keys come from getName, so a nested class is looked up under the form Outer$Inner.
        Provider<?> provider = (Provider<?>) module.getHiltViewModelMap().get(modelClass.getName());
        if (provider == null) {
            throw new IllegalArgumentException("No view model provider for " + modelClass.getName());
        }
        // If the provider yields some other type, cast throws ClassCastException.
        return modelClass.cast(provider.get());
    }
}
