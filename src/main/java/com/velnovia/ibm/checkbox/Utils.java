package com.velnovia.ibm.checkbox;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    /* Converting dp to pixel */ 
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        // The cast truncates toward zero. For example, 3dp at density 1.5 gives 4.5, which becomes
        // 4.
        return (int) px;
    }

    /*
       This method recursively finds the top coordinate of the view inside the
       root view
       */
    public static int getRelativeTop(View myView) {
        // The view must sit under android.R.id.content. Otherwise the walk climbs to a parent that
        // is not a View.
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /*
       This method recursively finds the left coordinate of the view inside the
       root view
       */
    public static int getRelativeLeft(View myView) {

        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());

    }
}
