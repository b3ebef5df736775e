// Stand-in for FunDapter's DynamicImageLoader (com.amigold.fundapter, not served): loads an image URL into a view.
package com.amigold.fundapter.interfaces;

import android.widget.ImageView;

public interface DynamicImageLoader {
    void loadImage(String url, ImageView imageView);
}
