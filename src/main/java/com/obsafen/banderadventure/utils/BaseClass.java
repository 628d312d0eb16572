package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.interfaces.Communicator;

/**
 * Shared base class that copies the batch, assets, communicator and preferences from Main once, so
 * main must have these set before construction.
 */
public class BaseClass {
    protected Main m;
    protected SpriteBatch b;
    protected Assets a;
    protected Communicator communicator;
    protected Preferences prefs;

    protected BaseClass(Main main){
        this.m = main;
        this.b = main.batch;
        this.a = main.assets;
        this.communicator = main.communicator;
        this.prefs = main.prefs;
    }
}
