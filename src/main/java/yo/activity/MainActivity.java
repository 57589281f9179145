/*
 * Hosts the main fragment and gives it the first chance to handle the back button.
 */
package yo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore, the fragment manager brings back the tagged fragment, so adding it again
        // would create a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment(), "main").commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentByTag("main");
        // When the fragment consumes the back press, the activity does nothing more.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
