/*
 * A box-shaped enemy that can bounce vertically. moveGravity pulls it down and relaunches it at
 * jumpSpeed whenever it reaches startPoint, but update does not call it. While not flying, update
 * checks contact with the player and scales the root bone; once destroyed, it flies off under
 * gravity until it is outside the camera margin. Unlike the horizontal enemy, contact here does
 * not check solid or shell.
 */
package com.obsafen.banderadventure.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.values.Physics;

public class VerticalEnemy extends DynamicObject {

    public float flightVelY;
    public boolean flying;
    public boolean affectedByGravity;
    public Skeleton skel;
    public Rectangle boundingBox = new Rectangle();
    public int actualSpeed;
    public float speed;
    public float jumpSpeed;
    public float startPoint, endPoint;
    public boolean moveUp;
    public float delta;
    public boolean shell;
    public boolean collidable = true;
    String type;
    public float rotation;
    public int frame;
    public float frameT;
    public float rotationSpd;
    public float flightVelX;
    public float scale;
    public float velocityY;

    public VerticalEnemy(Game g, MapObject object) {
        super(g);
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        this.scale = skel.getRootBone().getScaleX();
    }

    /**
     * The floor is startPoint, and jumpSpeed must be positive for the enemy to rise again. At
     * delta 0.02, velocityY drops by 2.4 per call and y moves by velocityY*0.08.
     */
    protected void moveGravity() {
        velocityY -= delta * 4 * 30;
        boundingBox.y += velocityY * delta * 4;
        if (boundingBox.y <= startPoint) {
            boundingBox.y = startPoint;
            velocityY = jumpSpeed;
        }
    }

    @Override
    public void update(float deltaTime) {
        delta = deltaTime;
        if (flying) {
            updateFlight();
            checkOutOfBounds();
        } else {
            checkPlayerCollision();
            if (skel != null) {
                skel.getRootBone().setScale(scale * game.freezeS);
            }
        }
    }

    void updateFlight() {
        flightVelY -= delta * 60 * Physics.OBJ_GRAVITY;
        boundingBox.x += delta * flightVelX;
        boundingBox.y += delta * flightVelY;
        rotation += delta * rotationSpd;
    }

    public void destroyed(float freezeFactor, float playerX) {
        flightVelY = (MathUtils.random(200) + 600) * freezeFactor;
        flightVelX = (boundingBox.x + boundingBox.width / 2f > playerX ? 1 : -1) * (MathUtils.random(200) + 800) * freezeFactor;
        // drawOrder is reset to 0, just as in the other enemy types.
        drawOrder = 0;
        rotationSpd = (MathUtils.random(-100, 100) + 600) * freezeFactor;
        flying = true;
    }

    private void checkOutOfBounds() {
        if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200) {
            active = false;
        } else if (boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200) {
            active = false;
        } else if (boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200) {
            active = false;
        } else if (boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
            active = false;
        }
    }

    /**
     * Any overlap with the player while the enemy is in view either destroys the enemy (when
     * power-up slot 1 has time left) or kills the player. Because update stops calling this once
     * flying is set, a destroyed enemy cannot hit again.
     */
    protected void checkPlayerCollision() {
        if (!skipDraw()) {
            if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
                if (game.pwrUpT[1] > 0) {
                    destroyed(1.0f, game.player.skel.getX());
                } else {
                    game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2f));
                }
            }
        }
    }

    protected boolean skipDraw() {
        return skipDraw(boundingBox);
    }

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {
    }

}
