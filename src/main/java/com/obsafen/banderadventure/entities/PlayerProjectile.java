/*
 * Drives a thrown projectile: each update it spins, flies in a straight line along its angle, and
 * tests for hits against enemies in the game's object list and against destructible tiles. A hit
 * on an enemy clears flying, which switches movement and drawing from the spinning ball to a short
 * explosion animation. The projectile deactivates itself when the explosion's last frame has shown
 * or when it leaves the drawable area. The shared flag is flying: collision, movement and draw
 * each branch on it.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.obsafen.banderadventure.blueprints.DynamicEnemy;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.blueprints.HorizontalEnemy;
import com.obsafen.banderadventure.blueprints.VerticalEnemy;
import com.obsafen.banderadventure.screens.Game;

import java.util.Iterator;

public class PlayerProjectile extends DynamicObject {
    /**
     * speed is in world units per second; delta holds the latest frame time so that move can use
     * it outside update.
     */
    float speed, angle, delta;
    boolean flying;
    private float alpha;
    private int frame = 0;
    /**
     * Collision circle; its centre is also where the ball and the explosion are drawn.
     */
    private Circle bounds = new Circle();
    float rotation;
    private float rotationSpd,frameT;
    /**
     * True when thrown to the right; it mirrors the sprite and the spin direction.
     */
    private boolean right;

    PlayerProjectile(Game game,float x,float y,float angle,boolean right){
        super(game);
        this.angle = angle;
        alpha = 1.0f;
        rotationSpd = 800.0f;
        speed = 600.0f;
        // Starts 20 units behind the throw point on the throwing side, with a radius of half the
        // ball texture's width.
        bounds.set(right?x-20:x+20, y, assets.getTextureWidth(assets.ballR)/2);
        this.right = right;
        flying = true;
    }

    private void checkCollision(){
        Iterator j = game.objects.iterator();
        // Only a flying projectile hits; its explosion harms no one.
        while(flying && j.hasNext()){
            DynamicObject o = (DynamicObject) j.next();
            if(o instanceof HorizontalEnemy){
                HorizontalEnemy enemy = (HorizontalEnemy)o;
                // Enemies whose flying flag is set are skipped. The hit passes a freeze factor of
                // 0.6 and the projectile's x to the enemy.
                if(Intersector.overlaps(bounds,enemy.boundingBox) && !enemy.flying){
                    enemy.destroyed(0.6f,bounds.x);
                    destroyed();
                    break;
                }
            }
            if(o instanceof VerticalEnemy){
                VerticalEnemy enemy = (VerticalEnemy)o;
                if(Intersector.overlaps(bounds,enemy.boundingBox) && !enemy.flying){
                    enemy.destroyed(0.6f,bounds.x);
                    destroyed();
                    break;
                }
            }

            if(o instanceof DynamicEnemy){
               DynamicEnemy enemy = (DynamicEnemy)o;
               // Box-shaped dynamic enemies are tested against their rectangle, and the rest
               // against their circle.
               if(enemy.box){
                   if(Intersector.overlaps(bounds,enemy.boundingBox) &&  !enemy.flying){
                       enemy.destroyed(0.6f,bounds.x);
                       destroyed();
                       break;
                   }
               }else{
                   if(Intersector.overlaps(bounds,enemy.boundingCircle) &&  !enemy.flying) {
                       enemy.destroyed(0.6f, bounds.x);
                       destroyed();
                       break;
                   }
               }
           }
        }

        // This tile test runs on every update, flying or not. A destructible tile under the
        // circle's centre is destroyed, and 50 points are awarded at that tile's centre.
        int tx = game.tiledHelper.getTileX(bounds.x);
        int ty = game.tiledHelper.getTileY(bounds.y);
        if(game.tiledHelper.tileContainsProperty(tx,ty,"destructible")){
            game.playSound(assets.blockS,1.0f);
            game.destroyBlock(tx,ty,game.boxScatterR,0.8f);
            game.addScore((tx+0.5f) *game.mapLayer.getTileWidth(),(ty+0.5f) * game.mapLayer.getTileHeight(),50);
        }

    }

    private void checkOutOfBounds(){
        // Only deactivates; the explosion branch in move is skipped when this fires.
        if(skipDraw(bounds)) active = false;
    }

    private void destroyed(){
        flying = false;
        game.playSound(assets.enemy_hitS,1.0f);
    }

    /**
     * Moves by the unit vector of angle times speed times delta; e.g. angle 0 and delta 0.016
     * gives 9.6 units along x.
     */
    private void move(){
        if(flying || !active) {
            bounds.x += MathUtils.cosDeg(angle) * speed * delta;
            bounds.y += MathUtils.sinDeg(angle) * speed * delta;
        }else{
            // explosion animation after a hit
            if (frameT < 0.05f) {
                // Each frame of the explosion is held for about 0.05 seconds before advancing.
                frameT += delta;
            } else {
                frameT = 0.0f;
                frame++;
                // Past the last explosion frame, the projectile ends its own life.
                if (frame >= assets.expR.length) {
                    frame = 0;
                    active = false;
                }
            }
        }
    }

    @Override
    public void draw() {
        if(skipDraw(bounds)) return;
        batch.setColor(1,1,1,alpha);
        if(flying) {
            float w = assets.getTextureWidth(assets.collectibleR[1]);
            float h = assets.getTextureHeight(assets.collectibleR[1]);
            // A negative width and origin mirror the sprite for right throws. The origin sits at
            // the texture's centre so the rotation spins it in place.
            batch.draw(assets.collectibleR[1], bounds.x - (right?-1:1) * w / 2, bounds.y - h / 2, w / 2 * (right?-1:1), h / 2, w * (right?-1:1), h, 1.0f, 1.0f, rotation);
        }else{
            // The explosion is 80 by 70, centred on x and lowered 35 units, and mirrored for right
            // throws the same way.
            batch.draw(assets.expR[frame],bounds.x-(right?-80:80)/2,bounds.y-35.0f,right?-80:80,70.0f);
        }
        // Restores full opacity so later draws in the same batch are not faded.
        batch.setColor(1,1,1,1);
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x,bounds.y,bounds.radius);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        // Spins at 800 degrees per second, with the sign set by the throw side.
        rotation -= rotationSpd  * delta * (right?-1:1);
        checkOutOfBounds();
        move();
        checkCollision();
    }
}
