package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.MenuItem;

/**
 * Stand-in for the support library's action bar activity, known to the code by its obfuscated name
 * e. It hands on to the framework's Activity: g() the action bar, h() Up, f() the fragment manager,
 * d() invalidates the options menu.
 */
public class e extends Activity {

    public a_2 g() {
        return new a_2(getActionBar());
    }

    public boolean h() {
        return false;
    }

    public FragmentManager f() {
        return getFragmentManager();
    }

    public void d() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && h())
            return true;
        return super.onOptionsItemSelected(item);
    }
}
