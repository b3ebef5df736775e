/*
 * Makes spanned text use a given Typeface object instead of a family looked up by name.
 */
package com.pelvozo.www.modsforminecraftpocketmine.LFU_JavaFiles;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

// Draws the spanned text in the given Typeface (HomeActivity's drawer menu font)
public class CustomTypefaceSpan extends TypefaceSpan
{
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type)
    {
        // The family string is only passed to TypefaceSpan; both overrides below ignore it and set
        // newType.
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint)
    {
        // Setting the face for measuring as well as drawing keeps text widths matching what is
        // drawn.
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf)
    {
        paint.setTypeface(tf);
    }
}
