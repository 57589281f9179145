package mobile.common.host;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import rs.lib.mp.thread.ThreadController;

/**
 * An activity of the app, created and destroyed on the main thread: doCreate and doDestroy are
 * its own steps.
 */
public abstract class BaseActivity<T extends Fragment> extends AppCompatActivity {
    protected final ThreadController mainThreadController;

    public BaseActivity(ThreadController mainThreadController) {
        this.mainThreadController = mainThreadController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainThreadController.checkThread();
        doCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        doDestroy();
        super.onDestroy();
    }

    protected abstract void doCreate(Bundle savedInstanceState);

    protected void doDestroy() {
    }
}
