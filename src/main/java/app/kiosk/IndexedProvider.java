/*
 * A javax.inject Provider that builds a new view model on each call, using the shared managers on
 * AppComponent. The index chosen at construction decides which view model is built.
 */
package app.kiosk;

import javax.inject.Provider;

/**
 * Creates one kind of object of the app's graph, picked by index; each get() makes a new one from
 * the managers the AppComponent holds.
 */
public final class IndexedProvider implements Provider<Object> {
    public final AppComponent component;
    public final int index;
    public final int kind;

    public IndexedProvider(AppComponent component, int index, int kind) {
        this.component = component;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (index) {
            case 0:
                ConfigManager config = component.configManager;
                // Each call makes a new WebSocketManager, new audio managers and a new network
                // flow, so two CompanionViewModels share only the component's managers. The server
                // URL is passed as a method reference, so it is read when the socket asks for it,
                // not now.
                return new CompanionViewModel(config, new WebSocketManager(component.provisioningManager, config::getServerUrl),
                        component.apiClient, component.deviceAuthManager, new AudioCaptureManager(), new AudioPlaybackManager(),
                        NetworkMonitorKt.networkAvailability(component.context));
            case 5:
                return new OnboardingViewModel(component.provisioningRepository, component.provisioningManager);
            case 6:
                return new UnlockViewModel(component.kioskPinManager);
            case 7:
                return new EmergencyCommunicator(component.context, component.apiClient, component.configManager);
            // Indexes 1 to 4 and any other value land here. A bad index is a wiring error, raised
            // as an AssertionError that carries the index.
            default:
                throw new AssertionError(index);
        }
    }
}
