/*
 * Pairs a root view group with the click listener that the presenters attach to their root layout.
 */
package app.inappmessage.click.binding;

import android.view.View;
import android.view.ViewGroup;

public class ClickBinding {

    public ViewGroup root;
    public View.OnClickListener listener;

    public ClickBinding(ViewGroup root, View.OnClickListener listener)
    {
        this.root = root;
        this.listener = listener;
    }


}
