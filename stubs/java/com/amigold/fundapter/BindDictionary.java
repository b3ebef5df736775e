// Stand-in for FunDapter's BindDictionary (com.amigold.fundapter, not served): which view of a list row shows
// what of the item: text fields (with typeface and conditional colour), dynamic images, conditional visibility.
package com.amigold.fundapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amigold.fundapter.extractors.BooleanExtractor;
import com.amigold.fundapter.extractors.StringExtractor;
import com.amigold.fundapter.interfaces.DynamicImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BindDictionary<T> {

    final List<FieldExtras<T>> fields = new ArrayList<FieldExtras<T>>();

    public FieldExtras<T> addStringField(int viewId, StringExtractor<T> extractor) {
        FieldExtras<T> field = new FieldExtras<T>(viewId);
        field.stringExtractor = extractor;
        fields.add(field);
        return field;
    }

    public FieldExtras<T> addDynamicImageField(int viewId, StringExtractor<T> extractor, DynamicImageLoader loader) {
        FieldExtras<T> field = new FieldExtras<T>(viewId);
        field.stringExtractor = extractor;
        field.imageLoader = loader;
        fields.add(field);
        return field;
    }

    public FieldExtras<T> addConditionalVisibilityField(int viewId, BooleanExtractor<T> extractor, int visibilityIfFalse) {
        FieldExtras<T> field = new FieldExtras<T>(viewId);
        field.visibilityExtractor = extractor;
        field.visibilityIfFalse = visibilityIfFalse;
        fields.add(field);
        return field;
    }

    public static class FieldExtras<T> {
        private final int viewId;
        private StringExtractor<T> stringExtractor;
        private DynamicImageLoader imageLoader;
        private BooleanExtractor<T> visibilityExtractor;
        private int visibilityIfFalse;
        private Typeface typeface;
        private BooleanExtractor<T> colorExtractor;
        private int colorIfTrue;
        private int colorIfFalse;

        FieldExtras(int viewId) {
            this.viewId = viewId;
        }

        public FieldExtras<T> typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public FieldExtras<T> conditionalTextColor(BooleanExtractor<T> extractor, int colorIfTrue, int colorIfFalse) {
            this.colorExtractor = extractor;
            this.colorIfTrue = colorIfTrue;
            this.colorIfFalse = colorIfFalse;
            return this;
        }

        void bind(View row, T item, int position) {
            View view = row.findViewById(viewId);
            if (visibilityExtractor != null) {
                view.setVisibility(visibilityExtractor.getBooleanValue(item, position) ? View.VISIBLE : visibilityIfFalse);
                return;
            }
            String value = stringExtractor.getStringValue(item, position);
            if (imageLoader != null) {
                imageLoader.loadImage(value, (ImageView) view);
                return;
            }
            TextView textView = (TextView) view;
            textView.setText(value);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            if (colorExtractor != null) {
                textView.setTextColor(colorExtractor.getBooleanValue(item, position) ? colorIfTrue : colorIfFalse);
            }
        }
    }
}
