package android.support.v4.app;

/** Stand-in for the support library's DialogFragment; the framework's DialogFragment. */
public class DialogFragment extends android.app.DialogFragment {
}
