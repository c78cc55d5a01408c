package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.MenuItem;

/**
 * Stand-in for the support library's AppCompatActivity. It hands on to the framework's Activity:
 * getSupportActionBar() the action bar, onSupportNavigateUp() Up, getSupportFragmentManager() the
 * fragment manager, supportInvalidateOptionsMenu() invalidates the options menu.
 */
public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    /**
     * Always false in this stub; AppCompat's version navigates to a declared parent activity.
     */
    public boolean onSupportNavigateUp() {
        return false;
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && onSupportNavigateUp())
            return true;
        return super.onOptionsItemSelected(item);
    }
}
