/*
 * An abstract FrameLayout with the context-and-attributes constructor used when inflating from
 * XML; each subclass decides what refresh redraws.
 */
package ru.zenrenix.taxophone.view.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view that shows its data again when refreshed. */
public abstract class BaseView extends FrameLayout {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void refresh();
}
