/*
 * A box-shaped enemy that patrols along x between startPoint and endPoint. update only sets a
 * signed per-frame step in actualSpeed, checks contact with the player and scales the root bone;
 * the step is applied separately by moveHorizontal, which turns the enemy around at each end.
 * updateVelocity can replace the step with one that slows near the ends. destroyed launches the
 * enemy into the same tumbling flight used by other enemies, and updateDeathAnimation offers a
 * straight fall instead.
 */
package com.obsafen.banderadventure.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.values.Physics;

public class HorizontalEnemy extends DynamicObject {

    public float velocityY;
    public boolean solid;
    public int frame;
    public float frameT;
    public boolean flying;
    public boolean shell;
    public float speed;
    public float actualSpeed;
    public boolean moveRight;
    public boolean slide;
    public Skeleton skel;
    public Rectangle boundingBox = new Rectangle();
    public float startPoint, endPoint;
    public boolean moveUp;
    public float delta;
    String type;
    public float rotation;
    public float rotationSpd;
    public float flightVelY;
    public float flightVelX;
    public float scale;

    public HorizontalEnemy(Game g, MapObject object) {
        super(g);
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        this.scale = skel.getRootBone().getScaleX();
    }


    @Override
    public void update(float deltaTime) {
        this.delta = deltaTime;
        if (flying) {
            updateFlight();
            checkOutOfBounds();
        } else {
            // This sets a constant step with no end easing; a later updateVelocity call in the
            // same frame would overwrite it with the eased value.
            actualSpeed = (moveRight ? 1 : -1) * speed * deltaTime;
            checkPlayerHorizontalCollision();
            if (skel != null) {
                skel.getRootBone().setScale(scale * game.freezeS);
            }

        }
    }

    /**
     * Only y changes here. The fall ends at the fixed world height -200, independent of where the
     * camera is.
     */
    public void updateDeathAnimation() {
        velocityY -= delta * 60 * Physics.OBJ_GRAVITY;
        boundingBox.y += velocityY * delta;
        if (boundingBox.y < -200) {
            active = false;
        }
    }

    /**
     * Within 35 units of an end, speed is reduced in proportion to the distance but never below 40
     * percent. With speed 100, delta 0.02 and distToEnd 7, the factor is max(0.4, 0.2) = 0.4,
     * giving a step of 0.8. The end point is tested first, so it wins when both ends are that
     * close.
     */
    public void updateVelocity() {
        float distToEnd = dst(endPoint);
        float distToStart = dst(startPoint);
        float dstFactor = 1f;
        if (distToEnd < 35) {
            dstFactor = Math.max(0.4f, distToEnd / 35f);
        } else if (distToStart < 35) {
            dstFactor = Math.max(0.4f, distToStart / 35f);
        }
        actualSpeed = (moveRight ? 1 : -1) * delta * speed * dstFactor;
    }


    private void updateFlight() {
        flightVelY -= delta * 60 * Physics.OBJ_GRAVITY;
        boundingBox.x += delta * flightVelX;
        boundingBox.y += delta * flightVelY;
        drawOrder = 0;
        rotation += delta * rotationSpd;
    }

    private float dst(float mapPoint) {
        return Math.abs(boundingBox.x - mapPoint);
    }

    /**
     * The left edge boundingBox.x is the position that is clamped. For example, with endPoint 300,
     * x 299 and a step of 2, the box lands on 300 and turns left. Nothing moves while the enemy is
     * flying.
     */
    public void moveHorizontal() {
        if (!flying) {
            if (moveRight) {
                boundingBox.x += actualSpeed;
                if (boundingBox.x >= endPoint) {
                    boundingBox.x = endPoint;
                    moveRight = false;
                }
            } else {
                boundingBox.x += actualSpeed;
                if (boundingBox.x <= startPoint) {
                    boundingBox.x = startPoint;
                    moveRight = true;
                }
            }
        }
    }

    public void destroyed(float freezeFactor, float playerX) {
        flightVelY = (MathUtils.random(200) + 600) * freezeFactor;
        flightVelX = (boundingBox.x + boundingBox.width / 2f > playerX ? 1 : -1) * (MathUtils.random(200) + 800) * freezeFactor;
        rotationSpd = (MathUtils.random(-100, 100) + 600) * freezeFactor;
        solid = false;
        flying = true;
        drawOrder = 0;
    }

    public void hit() {

    }

    /**
     * Deactivation uses the same 200-unit camera margin as the other enemy types and checks only
     * the box origin.
     */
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

    private void checkPlayerHorizontalCollision() {
        if (!skipDraw()) {
            if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
                // A shell enemy harms the player only while it is sliding, and a non-solid enemy
                // never does.
                if (solid && (!shell || slide)) {
                    if (game.pwrUpT[1] > 0) {
                        destroyed(1.0f, game.player.skel.getX());
                    } else {
                        game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2f));
                    }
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
