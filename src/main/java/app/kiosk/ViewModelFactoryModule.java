/*
 * Creates eight indexed providers over the app component and lists them in a view model map, some
 * keyed by class name and some by fixed short strings. The assisted map is always empty.
 */
package app.kiosk;

import java.util.Collections;
import java.util.Map;

public final class ViewModelFactoryModule extends ViewModelMapSource {
    public final IndexedProvider companionViewModelProvider;
    public final IndexedProvider speechViewModelProvider;
    public final IndexedProvider playbackViewModelProvider;
    public final IndexedProvider audioViewModelProvider;
    public final IndexedProvider statusViewModelProvider;
    public final IndexedProvider onboardingViewModelProvider;
    public final IndexedProvider unlockViewModelProvider;
    public final IndexedProvider emergencyViewModelProvider;

    public ViewModelFactoryModule(AppComponent componentImpl, AppViewModelFactory factory) {
        // Each provider is told apart only by its index, 0 to 7. The keys in getHiltViewModelMap
        // must stay paired with these fields.
        this.companionViewModelProvider = new IndexedProvider(componentImpl, 0, 1);
        this.speechViewModelProvider = new IndexedProvider(componentImpl, 1, 1);
        this.playbackViewModelProvider = new IndexedProvider(componentImpl, 2, 1);
        this.audioViewModelProvider = new IndexedProvider(componentImpl, 3, 1);
        this.statusViewModelProvider = new IndexedProvider(componentImpl, 4, 1);
        this.onboardingViewModelProvider = new IndexedProvider(componentImpl, 5, 1);
        this.unlockViewModelProvider = new IndexedProvider(componentImpl, 6, 1);
        this.emergencyViewModelProvider = new IndexedProvider(componentImpl, 7, 1);
    }

    @Override
    public final Map getHiltViewModelAssistedMap() {
        return Collections.emptyMap();
    }

    @Override
    public final Map getHiltViewModelMap() {
        // Each call builds a new map, but the provider objects are the same fields every time.
        MapBuilder builder = new MapBuilder(1);
        Map map = builder.map;
        map.put(CompanionViewModel.class.getName(), this.companionViewModelProvider);
        // These keys are plain strings, so a lookup has to use exactly the same text.
        map.put("r.Ca", this.speechViewModelProvider);
        map.put("r.vg", this.playbackViewModelProvider);
        map.put("r.ap", this.audioViewModelProvider);
        map.put("r.sp", this.statusViewModelProvider);
        map.put(OnboardingViewModel.class.getName(), this.onboardingViewModelProvider);
        map.put(UnlockViewModel.class.getName(), this.unlockViewModelProvider);
        map.put(EmergencyCommunicator.class.getName(), this.emergencyViewModelProvider);
        // The result is read-only, so callers cannot add or replace entries.
        return new ProviderMap(map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map));
    }
}
