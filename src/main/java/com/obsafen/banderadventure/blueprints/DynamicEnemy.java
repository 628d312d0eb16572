/*
 * An enemy that does not move on its own and is shaped as either a box or a circle, a choice made
 * at construction. While it is not flying, each update tests it against the player and scales its
 * Spine root bone by game.freezeS. When power-up slot 1 has time left, touching the player
 * destroys the enemy; otherwise the player dies and is pushed away. Once destroyed, it tumbles in
 * a gravity arc until it leaves a 200-unit margin around the camera view, and then it is marked
 * inactive.
 */
package com.obsafen.banderadventure.blueprints;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.values.Physics;

public class DynamicEnemy extends DynamicObject{

    public float velocityY;
    public float velocityX;
    public boolean solid;
    public int frame;
    public float frameT;
    public boolean flying;
    public float speed;
    public float actualSpeed;
    public boolean moveRight;
    public Skeleton skel;
    public Rectangle boundingBox;
    public float startPoint, endPoint;
    public boolean box;
    public boolean moveUp;
    public float delta;
    public Circle boundingCircle;
    String type;
    public float rotation;
    private float rotationSpd;
    private float flightVelY;
    private float flightVelX;
    public float scale;

    /**
     * Only the shape chosen by box is allocated and the other stays null, so every later shape
     * access has to branch on box.
     */
    public DynamicEnemy(Game g, boolean box) {
        super(g);
        this.box = box;
        if (this.box) {
            boundingBox = new Rectangle();
        } else {
            boundingCircle = new Circle();
        }
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
        // The root bone's initial X scale is stored so update can multiply it by game.freezeS each
        // frame without compounding.
        this.scale = skel.getRootBone().getScaleX();
    }
    /**
     * The test runs only while the enemy is within the 70-unit culling margin. The solid check
     * guards the whole inner branch, so contact with a non-solid enemy has no effect. The box case
     * pushes from its centre x, and the circle case pushes from circle.x.
     */
    private void checkPlayerCollision(){
        if (!skipDraw()) {
            if (box) {
                if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
                    if (solid)
                        if (game.pwrUpT[1] > 0){
                            destroyed(1.0f, game.player.skel.getX());
                        }
                        else {
                            game.player.died(false, getForce(boundingBox.x + boundingBox.width/2f));
                        }
                }
            } else {
                if (Intersector.overlaps(boundingCircle, game.player.boundingBox)) {
                    if (solid)
                        if (game.pwrUpT[1] > 0){
                            destroyed(1.0f, game.player.skel.getX());
                        }
                        else {
                            game.player.died(false, getForce(boundingCircle.x));
                        }
                }
            }
        }
    }
    /**
     * Launch values are scaled by freezeFactor. With a factor of 1, the upward speed is 600 to
     * 800, the sideways speed is 800 to 1000 pointing away from playerX, and the spin is 500 to
     * 700. For example, a box centred at 300 with the player at 250 flies right. Clearing solid
     * stops further contact effects, and setting flying switches update to the flight path.
     */
    public void destroyed(float freezeFactor, float playerX) {
        if (box) {
            flightVelY = (MathUtils.random(200) + 600) * freezeFactor;
            flightVelX = (boundingBox.x + boundingBox.width / 2f > playerX ? 1 : -1) * (MathUtils.random(200) + 800) * freezeFactor;
        } else {
            flightVelY = (MathUtils.random(200) + 600) * freezeFactor;
            flightVelX = (boundingCircle.x + boundingCircle.radius / 2f > playerX ? 1 : -1) * (MathUtils.random(200) + 800) * freezeFactor;
        }
        rotationSpd = (MathUtils.random(-100, 100) + 600) * freezeFactor;
        solid = false;
        flying = true;
        drawOrder = 0;
    }

    @Override
    public void update(float delta) {
        // This is stored because updateFlight takes no argument and reads the step from the field.
        this.delta = delta;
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


    /**
     * Only the x and y origin is compared, and the 200-unit margin is wider than skipDraw's 70, so
     * a flying enemy leaves the drawn area before it is deactivated.
     */
    private void checkOutOfBounds() {
        if (box) {
            if (boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200) {
                active = false;
            } else if (boundingBox.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200) {
                active = false;
            } else if (boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200) {
                active = false;
            } else if (boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
                active = false;
            }
        } else {
            if (boundingCircle.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2 - 200) {
                active = false;
            } else if (boundingCircle.x > game.camHandler.getCam().position.x + game.camHandler.getCam().viewportWidth / 2 + 200) {
                active = false;
            } else if (boundingCircle.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 + 200) {
                active = false;
            } else if (boundingCircle.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2 - 200) {
                active = false;
            }
        }
    }

    private void updateFlight() {
        // Gravity is scaled by delta*60. At delta 1/60 this subtracts exactly OBJ_GRAVITY per
        // frame, which keeps the fall rate roughly independent of frame rate.
        flightVelY -= delta * 60 * Physics.OBJ_GRAVITY;
        if (box) {
            boundingBox.x += delta * flightVelX;
            boundingBox.y += delta * flightVelY;
        } else {
            boundingCircle.x += delta * flightVelX;
            boundingCircle.y += delta * flightVelY;
        }
        drawOrder = 0;
        rotation += delta * rotationSpd;
    }

    protected boolean skipDraw() {
        if (box) {
            return skipDraw(boundingBox);
        } else {
            return skipDraw(boundingCircle);
        }
    }

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {

    }

}
