package com.rafiki.companion.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.kiosk.AppComponent;
import app.kiosk.BackDispatchObserver;
import app.kiosk.CompanionViewModel;
import app.kiosk.KioskManager;

import com.rafiki.companion.service.CompanionForegroundService;

public class CompanionActivity extends ComponentActivity {
    /** True while the activity is in front (between onResume and onPause). */
    public static volatile boolean resumed;
    public static KioskManager kioskManager;

    public CompanionActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getLifecycle().addObserver(new BackDispatchObserver(getOnBackPressedDispatcher(), this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kioskManager = new KioskManager(getApplicationContext());
        kioskManager.enableLockTask(this);
        CompanionForegroundService.start(this);
        CompanionContentKt.showCompanionContent(this, AppComponent.get(this).provisioningManager.isProvisioned());
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return AppComponent.get(this).viewModelFactory;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, event);
        }
        companionViewModel().startTalking();
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyUp(keyCode, event);
        }
        companionViewModel().stopTalking();
        return true;
    }

    /** The companion screen's view model, the one ChatScreen shows. */
    private CompanionViewModel companionViewModel() {
        return new ViewModelProvider(this).get(CompanionViewModel.class);
    }
}
