/*
 * Moves a platform around the closed path formed by a polygon map object's vertices, one straight
 * leg at a time, and handles contact with the player. The constructor centres the box on the first
 * vertex, and newPoint aims it at the next. moveInLine steps along the unit direction; on reaching
 * or passing the target it snaps there and calls newPoint again, wrapping from the last vertex
 * back to the first. update moves, keeps the player out of the sides and carries the player when
 * movePlayer is set. draw lays out tiles by tile_width and type.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

public class PlatformDynamic extends DynamicObject {

    /**
     * Fixed step scale: update's delta is not used, so each call moves speed times 0.02 units.
     * Speed 100 gives 2 units per update whatever the frame time.
     */
    private float elapsed = 0.02f;

    public boolean moveRight;
    public boolean horizontal;
    /**
     * Raised from outside and cleared by update after one carry, so it must be set every frame the
     * player rides.
     */
    public boolean movePlayer;
    public boolean onPlatform;
    public Rectangle boundingBox;

    String type;
    float speed, speedX, speedY, endPoint, startPoint;

    TextureRegion[] texture;

    /**
     * Flat x, y array of the polygon's world-space vertices; target indexes the x of the current
     * destination and stays even.
     */
    float[] point;

    int target, actualSpeed;
    int tile_width;

    private boolean moving;
    private float directionX;
    private float directionY;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float distance;

    public PlatformDynamic(Game game, MapObject object, TextureRegion[] texture) {
        super(game);
        // Box width per tile comes from the first texture, and box height is half that texture's
        // height.
        float width = assets.getTextureWidth(texture[0]);
        float height = assets.getTextureHeight(texture[0]) / 2f;
        boundingBox = new Rectangle();
        this.texture = texture;
        PolygonMapObject polyObject = (PolygonMapObject) object;
        point = polyObject.getPolygon().getTransformedVertices();
        target = 0;

        // Speed
        speed = Float.parseFloat(polyObject.getProperties().get("speed", String.class));

        // Tiles
        tile_width = Integer.parseInt(polyObject.getProperties().get("tile_width", String.class));
        // The box starts centred on vertex 0.
        boundingBox.set(point[target] - ((tile_width * width) / 2), point[target + 1] - (height / 2), (width * tile_width), height);

        // Aims at vertex 1 right away, since the box already sits on vertex 0.
        newPoint();
    }

    private void newPoint() {
        // Advances two slots to the next vertex and wraps past the end: four vertices fill 8
        // slots, so target 6 becomes 6 + 2 - 8 = 0.
        target = target < point.length - 2 ? target + 2 : target + 2 + -point.length;
        // The start is the box's current centre, which equals the previous vertex after a snap.
        startX = boundingBox.x + boundingBox.width / 2;
        startY = boundingBox.y + boundingBox.height / 2;
        endX = point[target];
        endY = point[target + 1];
        distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
        // Direction is a unit vector, so speed alone sets how far each step goes.
        directionX = (endX - startX) / distance;
        directionY = (endY - startY) / distance;
        moving = true;
    }

    private void moveInLine() {
        if (moving) {
            boundingBox.x += directionX * speed * elapsed;
            boundingBox.y += directionY * speed * elapsed;

            // Arrival is judged by distance travelled from the leg's start, not distance left to
            // the target, so an overshoot is still caught and snapped back onto the vertex.
            if (Math.sqrt(Math.pow(boundingBox.x + boundingBox.width / 2 - startX, 2) + Math.pow(boundingBox.y + boundingBox.height / 2 - startY, 2)) >= distance) {
                boundingBox.x = endX - boundingBox.width / 2;
                boundingBox.y = endY - boundingBox.height / 2;
                moving = false;
                newPoint();
            }
        }
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void update(float delta) {
        moveInLine();
        checkPlayerHorizontalCollision();

        // Move player if colliding overlapping bounding box
        if (movePlayer) {
            // The carry uses the same step as moveInLine. It passes the vertical direction
            // component, between -1 and 1, as the player's velocityY and seats the player on the
            // top edge. A side check follows in the direction of x travel, and zero x movement
            // checks the left side.
            game.player.boundingBox.x += directionX * speed * elapsed;
            game.player.velocityY = directionY;
            game.player.boundingBox.y = boundingBox.y + boundingBox.height;
            if (directionX > 0) game.player.checkRightSideCollision();
            else game.player.checkLeftSideCollision();
            movePlayer = false;

        }
    }

    /**
     * The side push applies only when the player overlaps without standing on top, and not when
     * the player's centre is below the platform's bottom edge.
     */
    private void checkPlayerHorizontalCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox) && !playerOnTop()) {
            boolean playerOnRight = game.player.boundingBox.x + (game.player.boundingBox.width / 2) > boundingBox.x + (boundingBox.width / 2);
            if (game.player.boundingBox.y + (game.player.boundingBox.height / 2) < boundingBox.y) return;
            if (playerOnRight) game.player.boundingBox.x = boundingBox.x + boundingBox.width;
            else game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
        }
    }

    /**
     * On top means the player's centre is above the box's centre and their span overlaps the box
     * by more than one unit at each end, so a player barely touching a corner counts as beside it.
     */
    private boolean playerOnTop() {
        Rectangle player = game.player.boundingBox;
        Rectangle rectangle = boundingBox;
        boolean above = player.y + player.height / 2 > rectangle.y + rectangle.height / 2;
        boolean leftSide = (player.x + player.width) - 1 > rectangle.x; // Pixels to considered
        boolean rightSide = (player.x + 1) < rectangle.x + rectangle.width;
        return above && leftSide && rightSide;
    }

    @Override
    public void draw() {
        // Sprites sit 35 units below the box's bottom edge and are spaced by map tile width, not
        // by the texture width used to size the box.
        if (skipDraw(boundingBox)) return;
        if (type == null) {
            // Draw small platform
            if (tile_width <= 1) {
                batch.draw(texture[0], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));
                return;
            }
            // Draw big platform
            else {
                for (int i = 0; i < tile_width; i++) {
                    if (i == 0) {
                        batch.draw(texture[1], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));
                    } else if (i >= tile_width - 1) {
                        batch.draw(texture[3], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35, assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
                    } else {
                        batch.draw(texture[2], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35, assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
                    }
                }
            }
        } else {
            // A type of wood or stone selects indexes 6 to 8 or 9 to 11; other values draw
            // nothing.
            switch (type) {
                case "wood":
                    for (int i = 0; i < tile_width; i++) {
                        if (i == 0)
                            batch.draw(texture[6], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));
                        else if (i >= tile_width - 1)
                            batch.draw(texture[8], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35, assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
                        else
                            batch.draw(texture[7], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35, assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
                    }
                    break;
                case "stone":
                    for (int i = 0; i < tile_width; i++) {
                        if (i == 0)
                            batch.draw(texture[9], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));
                        else if (i >= tile_width - 1)
                            batch.draw(texture[11], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35, assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
                        else
                            batch.draw(texture[10], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35, assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
                    }
                    break;
            }

        }

    }
}
