/*
 * Spider enemy that either patrols a rectangle horizontally through the superclass or walks a
 * polygon's vertices in order. The constructor reads the map object's speed and optional offset
 * properties and sets up a Spine skeleton and its looping "move" animation. The mode is fixed by
 * the poly flag passed in. Once hit, the spider stops patrolling and falls under gravity until it
 * drops below the map.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.blueprints.HorizontalEnemy;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.values.Physics;

public class Spider extends HorizontalEnemy {
    float WIDTH = 50; //image
    float HEIGHT = 50; //image
    private boolean moving,poly;
    private float[] point;
    private int target,offset;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float distance;
    private float directionX;
    private float directionY;
    private AnimationState state;

    /**
     * poly must match the map object's type: true expects a PolygonMapObject and false a
     * RectangleMapObject, because each is cast without checking.
     */
    public Spider(Game game, MapObject mapObject,boolean poly) {
        super(game, mapObject);
        Rectangle r = new Rectangle();
        this.poly = poly;
        if(poly) {
             // Flattened world-space vertex list laid out as x0,y0,x1,y1,…; the spider starts
             // centred on the first vertex.
             point = ((PolygonMapObject) mapObject).getPolygon().getTransformedVertices();
             target = 0;
             r.set(point[0]-WIDTH/2,point[1]-HEIGHT/2,WIDTH,HEIGHT);
        }else{
            if(mapObject.getProperties().containsKey("offset")) {
                // The optional offset property is read as a string and shifts only the skeleton's
                // starting x by offset times 70.
                offset = Integer.parseInt(mapObject.getProperties().get("offset",String.class));
            }
            else offset = 0;
            r = ((RectangleMapObject) mapObject).getRectangle();
        }

        startPoint = r.x;
        // Horizontal patrol range: the rectangle's left edge to its right edge minus the sprite
        // width.
        endPoint = (r.x + r.width) - WIDTH;
        boundingBox.set(r.x,r.y + r.height/2 - HEIGHT/2,WIDTH,HEIGHT);
        // Speed is the map value plus a random 0–5 plus 2 per level, capped at 220; e.g. map 100
        // at level 3 gives between 106 and 111.
        speed =  Float.parseFloat(mapObject.getProperties().get("speed",String.class)) + MathUtils.random(5.0f) + game.level * 2;
        if(speed > 220)  speed = 220;
        setSkel(new Skeleton(assets.spiderData));
        skel.setSlotsToSetupPose();
        skel.setX(boundingBox.x + boundingBox.width/2 + offset * 70);
        skel.setY(boundingBox.y - boundingBox.height/2);
        state = new AnimationState(new AnimationStateData(assets.spiderData));
        state.setAnimation(0, "move", true);
        solid = true;
        // Turns the first vertex into the start of a segment toward the second.
        if(poly) newPoint();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if(freeze()) return;
        // The animation plays faster for faster spiders: at speed 100 it advances at the real
        // frame rate.
        state.update(Math.abs(speed) * delta * 0.01f);
        // Hit spiders keep animating but stop patrolling.
        if(flying) return;
        updateVelocity();
        if(poly) moveInLine();
        else moveHorizontal();
    }

    private void newPoint() {
        // advance to the next polygon vertex, wrapping around at the end
        target +=  target >= point.length-2? 2 + -point.length : 2;
        startX = boundingBox.x + boundingBox.width / 2;
        startY = boundingBox.y + boundingBox.height / 2;
        endX = point[target];
        endY = point[target + 1];
        // Stores the segment length and unit direction. moveInLine compares the distance travelled
        // from the start against this length.
        distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
        directionX = (endX - startX) / distance;
        directionY = (endY - startY) / distance;
        moving = true;
    }

    private void moveInLine() {
        if (moving) {
            boundingBox.x += directionX * speed * delta;
            boundingBox.y += directionY * speed * delta;
            // On reaching or overshooting the segment length, snaps the box centre onto the vertex
            // and starts the next segment, so error never builds up.
            if (Math.sqrt(Math.pow((boundingBox.x + boundingBox.width / 2) - startX, 2) + Math.pow((boundingBox.y + boundingBox.height / 2) - startY, 2)) >= distance) {
                boundingBox.x = endX - boundingBox.width / 2;
                boundingBox.y = endY - boundingBox.height / 2;
                moving = false;
                newPoint();
            }
        }
    }

    @Override
    public void destroyed(float freezeFactor,float playerX) {
        super.destroyed(freezeFactor,playerX);
        game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y+boundingBox.height/2,150);
        game.playSound(assets.enemy_throwS,1.0f);
    }

    @Override
    public void updateDeathAnimation(){
        // Simple ballistic fall; the spider is removed once it is 200 units below the map's
        // origin.
        velocityY -= delta * 60.0f * Physics.OBJ_GRAVITY;
        boundingBox.y += velocityY * delta;
        if(boundingBox.y < -200) active = false;
    }

    @Override
    public void draw() {
        if(skipDraw()) return;
        // Only the horizontal mode mirrors the skeleton by facing; polygon walkers keep their
        // setup facing.
        if(!poly)skel.setFlipX(moveRight);
        skel.setY(boundingBox.y);
        skel.setX(boundingBox.x + boundingBox.width/2);
        // The root bone is rotated only for positive rotation values.
        if(rotation > 0) skel.findBone("root").setRotation(rotation);
        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch,skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x,boundingBox.y,boundingBox.width,boundingBox.height);
    }

}
