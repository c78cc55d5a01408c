package android.support.v7.app;

/**
 * Stand-in for the support library's action bar under its obfuscated name a_2: the same type as
 * ActionBar.
 */
public class a_2 extends ActionBar {

    a_2(android.app.ActionBar bar) {
        super(bar);
    }
}
