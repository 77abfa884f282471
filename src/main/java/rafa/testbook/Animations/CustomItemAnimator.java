package rafa.testbook.Animations;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator of the category list: RecyclerView's default animations.
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
