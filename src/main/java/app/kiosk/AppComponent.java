/*
 * Builds the app's shared managers once per application context and caches the result in a static
 * field. The constructor wires them in dependency order: ApiClient and ProvisioningManager first,
 * then the managers that take them, and last the view model factory, which receives this component
 * itself.
 */
package app.kiosk;

import android.content.Context;

/**
 * The application-wide object graph: creates the managers once and hands out the app's
 * ViewModelProvider.Factory. get(context) gives the one instance of the running application.
 */
public final class AppComponent {
    /**
     * Read and replaced only inside the synchronized get, under the class lock.
     */
    private static AppComponent instance;

    public final Context context;
    public final ApiClient apiClient;
    public final ProvisioningManager provisioningManager;
    public final ProvisioningRepository provisioningRepository;
    public final KioskPinManager kioskPinManager;
    public final ConfigManager configManager;
    public final DeviceAuthManager deviceAuthManager;
    public final AppViewModelFactory viewModelFactory;

    public AppComponent(Context context) {
        this.context = context;
        this.apiClient = new ApiClient();
        this.provisioningManager = new ProvisioningManager(context);
        this.provisioningRepository = new ProvisioningRepository(apiClient);
        this.kioskPinManager = new KioskPinManager(context, provisioningManager, apiClient);
        // ConfigManager shares the client's Gson, so it reads JSON with the same snake_case
        // naming.
        this.configManager = new ConfigManager(provisioningManager, apiClient.jsonDecoder);
        this.deviceAuthManager = new DeviceAuthManager(provisioningManager);
        this.viewModelFactory = new AppViewModelFactory(this);
    }

    public static synchronized AppComponent get(Context context) {
        Context application = context.getApplicationContext();
        // A new instance is built only when none exists or the application context differs.
        // Callers passing an Activity still get the component keyed to the application context, so
        // it holds no Activity.
        if (instance == null || instance.context != application) {
            instance = new AppComponent(application);
        }
        return instance;
    }
}
