/*
 * Spinning hazard, saw or fire, that moves either along a polygon's vertices in a loop or around
 * an ellipse, depending on the map object's type. Speed, direction and look come from map
 * properties. Its circle is the hitbox and the draw anchor, and it spins at twice its speed in
 * degrees per second until hit.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;
import com.obsafen.banderadventure.blueprints.DynamicEnemy;
import com.obsafen.banderadventure.screens.Game;

public class Spinner extends DynamicEnemy {
    float WIDTH = 70; //image
    private boolean moving,poly;
    private float[] point;
    private int target;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float distance;
    private float directionX;
    private float directionY;
    private float radX,radY,centerX,centerY,angle,turnFactor;
    private String type;

    public Spinner(Game game,MapObject mapObject) {
        super(game, false);

        // A polygon object selects vertex-following; any other object is cast to an ellipse.
        if(mapObject instanceof PolygonMapObject) {
            poly = true;
            point = ((PolygonMapObject) mapObject).getPolygon().getTransformedVertices();
            target = 0;
            // Starts on the first vertex; newPoint then aims it at the second.
            boundingCircle.set(point[target],point[target + 1],WIDTH/2);
            newPoint();
        }else{
            Ellipse e = ((EllipseMapObject)mapObject).getEllipse();
            centerX = e.x + e.width/2;
            centerY = e.y + e.height/2;
            radX = e.width/2;
            radY = e.height/2;
            if(mapObject.getProperties().containsKey("clockwise")){
                // turnFactor scales the angle step by 10 per circumference, so larger ellipses turn more
                // slowly; clockwise false flips the sign.
                turnFactor = 10/e.circumference() * (mapObject.getProperties().get("clockwise",Boolean.class)?1:-1);
            }else{
                turnFactor = 10/e.circumference();
            }
            // Starts at the ellipse's left edge; the first moveEllipse call places it on the
            // ellipse path from the current angle.
            boundingCircle.set(e.x,centerY,WIDTH/2);
            poly = false;
        }

        // The speed property is required and clamped to 50–300.
        speed =  Float.parseFloat(mapObject.getProperties().get("speed",String.class));
        if(speed > 300) speed = 300;
        else if(speed < 50) speed = 50;
        solid = true;
        // The type property chooses the flame animation when it is "fire", and the saw image
        // otherwise.
        type = mapObject.getProperties().get("type",String.class);
        // Drawn in an earlier layer than default objects.
        drawOrder = -1;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Once hit, the spinner stops moving and spinning.
        if(freeze() || flying) return;
        if(poly) moveInLine();
        else moveEllipse();
        rotation -= delta * speed *2;
    }

    private void newPoint() {
        // advance to the next polygon vertex, wrapping around at the end
        target +=  target >= point.length-2 ? 2 + -point.length : 2;
        startX = boundingCircle.x;
        startY = boundingCircle.y;
        endX = point[target];
        endY = point[target + 1];
        distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
        directionX = (endX - startX) / distance;
        directionY = (endY - startY) / distance;
        moving = true;
    }

    private void moveInLine() {
        if (moving) {
            // The step per update is speed times 0.02 and does not scale with delta; e.g. speed
            // 100 moves 2 units each update.
            boundingCircle.x += directionX * speed * 0.02f;
            boundingCircle.y += directionY * speed * 0.02f;
            // On reaching or passing the vertex, snaps onto it and begins the next segment.
            if (Math.sqrt(Math.pow(boundingCircle.x - startX, 2) + Math.pow(boundingCircle.y- startY, 2)) >= distance) {
                boundingCircle.x = endX;
                boundingCircle.y = endY;
                moving = false;
                newPoint();
            }
        }
    }

    private void moveEllipse(){
        // Each update turns by speed in degrees converted to radians, times turnFactor; e.g. speed 100
        // and turnFactor 0.01 gives about 0.0175 rad.
        angle -= Math.toRadians(speed) * turnFactor;
        // Parametric ellipse: angle 0 lies on the right edge, and positive angles go
        // counter-clockwise.
        boundingCircle.x = centerX + radX * MathUtils.cos(angle);
        boundingCircle.y = centerY + radY * MathUtils.sin(angle);
    }

    @Override
    public void destroyed(float freezeFactor,float playerX) {
        super.destroyed(freezeFactor,playerX);
        // Score is shown offset half a radius up and right of the centre.
        game.addScore(boundingCircle.x + boundingCircle.radius/2, boundingCircle.y + boundingCircle.radius/2,150);
        game.playSound(assets.enemy_throwS,1.0f);
    }

    @Override
    public void draw() {
        if(skipDraw()) return;
        Circle c = boundingCircle;
        if(type.equals("fire")){
            // Flame frames advance every 0.05 seconds and loop; this advance happens during draw.
            if(frameT > 0){
                frameT -= delta;
            }else{
                frameT = 0.05f;
                frame++;
                if(frame >= assets.circleFlameR.length) frame = 0;
            }
            float w = assets.getTextureWidth(assets.circleFlameR[frame]);
            float h = assets.getTextureHeight(assets.circleFlameR[frame]);
            batch.setColor(1,1,1,1);
            // Drawn from the circle centre minus WIDTH, rotated about the texture's centre, and
            // scaled by the game's freezeS factor times 0.8 (fire) or 0.7 (saw).
            batch.draw(assets.circleFlameR[frame],c.x - WIDTH,c.y - WIDTH,w/2,h/2,w,h,game.freezeS* 0.8f,game.freezeS* 0.8f,rotation);
        }else{
            float w = assets.getTextureWidth(assets.circleSawR);
            float h = assets.getTextureHeight(assets.circleSawR);
            batch.draw(assets.circleSawR,c.x - WIDTH,c.y - WIDTH,w/2,h/2,w,h,game.freezeS * 0.7f,game.freezeS * 0.7f,rotation);
        }
    }

    @Override
    public void drawDebug() {
        debug.circle(boundingCircle.x,boundingCircle.y,boundingCircle.radius);
    }

}
