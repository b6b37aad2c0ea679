/*
 * assistActivity hooks a global-layout listener onto the first child of the window's content
 * frame, and on each layout sets that child's height to the height of the visible display frame.
 * Call it after setContentView; with no child yet, nothing is hooked.
 */
package com.edu.nbl.work;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the focused field above the soft keyboard: when the visible part of the window changes,
 * the content is resized to it.
 */
public class SoftHideKeyBoardUtil {

    public static void assistActivity(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first positive height is always applied.
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                child.getWindowVisibleDisplayFrame(rect);
                int usableHeight = rect.bottom - rect.top;
                // Skipping an unchanged height keeps the layout this requests from resizing again;
                // e.g. a frame from 75 to 1920 gives 1845, and a keyboard moving bottom to 1100
                // shrinks the child to 1025.
                if (usableHeight > 0 && usableHeight != usableHeightPrevious) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    params.height = usableHeight;
                    child.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}
