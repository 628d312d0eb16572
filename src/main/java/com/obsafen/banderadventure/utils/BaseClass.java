/*
 * Common base class that copies Main's batch, assets, communicator and preferences into fields
 * when it is built. Because these are copied references, Main must set them before any subclass is
 * created.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.interfaces.Communicator;

public class BaseClass {
    protected Main main;
    protected SpriteBatch batch;
    protected Assets assets;
    protected Communicator communicator;
    protected Preferences prefs;

    protected BaseClass(Main main){
        this.main = main;
        this.batch = main.batch;
        this.assets = main.assets;
        this.communicator = main.communicator;
        this.prefs = main.prefs;
    }
}
