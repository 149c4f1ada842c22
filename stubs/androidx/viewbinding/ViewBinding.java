/*
 * Stand-in for androidx.viewbinding (not served by any registry here), which ColorPickerView's
 * dialog calls at run time.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
