package yo.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import yo.app.App;
import yo.app.R;

/**
 * The main screen: the landscape with the banner ad and the bottom bar below it.
 */
public final class MainFragment extends ActivityFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initOrientation();
        app = new App(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        app.start();
    }

    @Override
    public void onStop() {
        app.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        app.dispose();
        super.onDestroyView();
    }

    public boolean isEea() {
        return app.getGdprController().isEea();
    }

    public void onPaidFeatureOfferOpen() {
        app.onNativeWindowOpen();
    }

    public void onPaidFeatureOfferClose() {
        app.onNativeWindowClose();
    }

    /**
     * Back opens the exit ad when one is loaded; false lets the activity go back as usual.
     */
    public boolean onBackPressed() {
        return app.onBackPressed();
    }
}
