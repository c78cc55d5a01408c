package android.support.v7.app;

/**
 * Stand-in for the support library's action bar; hands on to the framework's action bar. a(int)
 * sets the icon, a(boolean) shows the home icon, b(boolean) the title, c(boolean) home as up.
 */
public class ActionBar {

    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(int resId) {
        bar.setIcon(resId);
    }

    public void a(boolean show) {
        bar.setDisplayShowHomeEnabled(show);
    }

    public void b(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }

    public void c(boolean up) {
        bar.setDisplayHomeAsUpEnabled(up);
    }
}
