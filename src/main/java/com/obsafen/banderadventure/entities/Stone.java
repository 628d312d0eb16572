/*
 * Thrown stone that arcs under gravity with horizontal drag. After moving more than 200 units from
 * where it was thrown, it fades out and deactivates. Each update runs move, then the distance
 * check, then the fade, so once the fade starts it carries on every frame.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.math.Circle;
import com.obsafen.banderadventure.blueprints.DynamicEnemy;
import com.obsafen.banderadventure.screens.Game;

public class Stone extends DynamicEnemy {

    private boolean fadeOut;
    private float alpha;
    private float origX, origY;

    public Stone(Game game,float x, float y, float speedX) {
        super(game, false);
        boundingCircle = new Circle();
        // The hit circle is a sixth of the bullet texture's width and sits 10 units above the
        // spawn point.
        boundingCircle.set(x, y + 10, assets.getTextureWidth(assets.bulletR)/ 6);
        // speedX is given per frame at 60 fps; multiplying by 60 turns it into units per second.
        velocityX = speedX * 60.0f;
        alpha = 1.0f;
        origX = x;
        origY = y;
    }

    private void checkDistanceTraveled() {
        // Distance is measured straight from the spawn point, ignoring the 10-unit lift of the
        // circle.
        if (distance(boundingCircle.x, boundingCircle.y, origX, origY) > 200) {
            fadeOut = true;
        }
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void move() {
        // Gravity of 500 units per second squared. Horizontal drag of 20 units per second squared
        // acts against the current direction of travel.
        velocityY -= delta * 20 * 25;
        velocityX -= (velocityX > 0 ? 1 : -1) * delta * 20 ;
        boundingCircle.y += velocityY * delta;
        boundingCircle.x += velocityX * delta;
    }

    private void updateAlpha() {
        if (fadeOut) {
            // Fades at 5 per second, so a fully opaque stone vanishes in about 0.2 seconds.
            alpha -= delta * 5;
            if (alpha < 0) {
                alpha = 0.0f;
                active = false;
            }
        }
    }

    @Override
    public void draw() {
        if (skipDraw()) return;
        batch.setColor(1, 1, 1, alpha);
        batch.draw(assets.stoneR, boundingCircle.x - assets.getTextureWidth(assets.stoneR) / 2,
                boundingCircle.y - assets.getTextureHeight(assets.stoneR) / 2, assets.getTextureWidth(assets.stoneR) / 2,
                assets.getTextureHeight(assets.stoneR) / 2, assets.getTextureWidth(assets.stoneR), assets.getTextureHeight(assets.stoneR),
                (velocityX < 0) ? 0.35f : -0.35f, 0.35f, 0.0f);
        // Resets the batch colour so the fade does not carry over to later draws.
        batch.setColor(1, 1, 1, 1);
    }

    @Override
    public void drawDebug() {
        debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
    }


    @Override
    public void update(float delta) {
        super.update(delta);
        // Hit or frozen stones keep their position and opacity.
        if (flying || freeze()) return;
        move();
        checkDistanceTraveled();
        updateAlpha();
    }
}
