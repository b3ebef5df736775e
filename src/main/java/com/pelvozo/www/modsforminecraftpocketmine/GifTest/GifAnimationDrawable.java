package com.pelvozo.www.modsforminecraftpocketmine.GifTest;

import android.graphics.drawable.AnimationDrawable;

// An animated GIF as a drawable; Launcher keeps its background animations in fields of this type.
public class GifAnimationDrawable extends AnimationDrawable
{
}
