/*
 * Tile-based spike enemy that replaces a map tile. It removes the tile and takes a hitbox hugging
 * one side of the tile, chosen by type. Each update pulses its scale, widening while flattening
 * and back again, and drawing uses the type to place the texture and its scale pivot.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obsafen.banderadventure.blueprints.DynamicEnemy;
import com.obsafen.banderadventure.screens.Game;

public class Spike extends DynamicEnemy {
    private float offsetX, offsetY,sx,sy;
    private int type;
    private boolean up;
    private TextureRegion texture;

    /**
     * x and y are tile coordinates. They are turned into world pixels using the map layer's tile
     * size.
     */
    public Spike(Game game,int x,int y,int type,TextureRegion texture) {
        super(game, true);
        this.texture = texture;
        int px = x * game.mapLayer.getTileWidth();
        int py = y * game.mapLayer.getTileHeight();
        this.type = type;
        // type selects which side of the tile the spike sits on
        switch(type){
            case 0:
                boundingBox.set(px + 10, py, 50, 35);
                break;
            case 1:
                boundingBox.set(px + 10, py + 35, 50, 35);
                break;
            case 2:
                boundingBox.set(px,py + 10,35,50);
                break;
            case 3:
                boundingBox.set(px + 35,py + 10,35,50);
                break;
        }
        // The tile is removed so the spike entity is drawn and collided in its place.
        game.removeTile(x,y);
        // Initial scale; update oscillates sx roughly between 0.8 and 1 while sy moves the
        // opposite way.
        sx = 0.8f;
        sy = 1.0f;
        solid = true;
    }

    @Override
    public void destroyed(float freezeFactor,float playerX) {
        super.destroyed(freezeFactor,playerX);
        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y+boundingBox.height/2,150);
        game.playSound(assets.enemy_throwS,1.0f);
    }

    @Override
    public void draw() {
        if(skipDraw()) return;
        float w = assets.getTextureWidth(texture) / 2;
        float h = assets.getTextureHeight(texture) / 2;
        // The offsets bring the draw position back to the tile's corner for every type. The origin
        // shifts 35 from the texture centre so that the pulse scales about a point toward the
        // spike's side.
        switch (type){
            case 0:
                h -= 35;
                offsetX = -10;
                break;
            case 1:
                h += 35;
                offsetX = -10;
                offsetY = -35;
                break;
            case 2:
                w -= 35;
                offsetY = -10;
                break;
            case 3:
                w += 35;
                offsetX = -35;
                offsetY = -10;
                break;
        }
        batch.draw(texture,boundingBox.x + offsetX, boundingBox.y + offsetY, w,
                h, assets.getTextureWidth(texture), assets.getTextureHeight(texture),  sx, sy, rotation);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x,boundingBox.y,boundingBox.width,boundingBox.height);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if(skipDraw() || freeze()) return;
        // sx grows and sy shrinks at delta per second until sx reaches 1. It then reverses until
        // sx drops below 0.8, so each half-swing takes about 0.2 seconds.
        if(!up){
            sx += delta;
            sy -= delta;
            up = sx >= 1;
        }else{
            sx -= delta;
            sy += delta;
            up = sx >= 0.8f;
        }
    }
}
