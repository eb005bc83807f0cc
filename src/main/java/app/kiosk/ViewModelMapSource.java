package app.kiosk;

import java.util.Map;

public abstract class ViewModelMapSource {
    public abstract Map getHiltViewModelAssistedMap();

    public abstract Map getHiltViewModelMap();
}
