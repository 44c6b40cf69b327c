/*
 * Decodes drawables into bitmaps, optionally scaled to a target size, and sets them as a view's
 * image or background. The attr-based helpers pass their ids straight to the Resources calls. show
 * decides between image and background by the view's type, and applyAttrs wraps a pressed and a
 * normal drawable in one StateListDrawable first.
 */
package fensavio.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Images and backgrounds from drawables. An R.attr id given here names an attr resource that
 * refers to a drawable; the resource calls below follow that reference.
 */
public class BackgroundUtil {
    public static Bitmap loadBitmap(Resources res, int resId, Context context) {
        // context is not used. decodeResource returns the bitmap at the size the density scaling
        // gives.
        return BitmapFactory.decodeResource(res, resId);
    }

    public static void releaseBitmap(Bitmap bitmap, Context context) {
        // After recycle the bitmap must not be drawn or read again, so any view still showing it
        // needs another image first.
        bitmap.recycle();
    }

    /**
     * Scales to w by h; a width or height that is not positive (match_parent, wrap_content)
     * keeps the image's own.
     */
    public static Bitmap loadScaled(Resources res, int resId, int w, int h) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        // A 100x50 image with w 0 and h 200 comes out 100x200. Filtering is on, for smoother
        // scaling.
        return Bitmap.createScaledBitmap(bitmap, w > 0 ? w : bitmap.getWidth(), h > 0 ? h : bitmap.getHeight(), true);
    }

    public static void applyBackground(Bitmap bitmap, View view) {
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    public static void applyScaledBackground(Resources res, int resId, int w, int h, View view) {
        applyBackground(loadScaled(res, resId, w, h), view);
    }

    public static void applySizeAttrs(Resources res, int attrId, int w, int h, View view) {
        applyScaledBackground(res, attrId, w, h, view);
    }

    public static void applyAttr(Resources res, int attrId, View view) {
        // With a null theme, getDrawable resolves the id without applying any theme.
        show(res.getDrawable(attrId, null), view);
    }

    /**
     * Shows pressedAttrId while the view is pressed, normalAttrId otherwise.
     */
    public static void applyAttrs(Resources res, int normalAttrId, int pressedAttrId, View view) {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable matches its states in order, and the empty set matches every state,
        // so the pressed entry has to be added first or it would never show.
        states.addState(new int[] {android.R.attr.state_pressed}, res.getDrawable(pressedAttrId, null));
        states.addState(new int[0], res.getDrawable(normalAttrId, null));
        show(states, view);
    }

    public static void loadScaledImage(Resources res, int resId, int w, int h, ImageView view) {
        view.setImageBitmap(loadScaled(res, resId, w, h));
    }

    /**
     * An ImageView gets the drawable as its image, any other view as its background.
     */
    private static void show(Drawable drawable, View view) {
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(drawable);
        else view.setBackground(drawable);
    }
}
