/*
 * Moves a platform placed on the map each frame and keeps the player from passing through it. The
 * constructor reads the rectangle map object's properties to pick one of three modes: a falling
 * lift (down), a horizontal shuttle or a vertical shuttle. It also sets the travel limits
 * startPoint and endPoint. update turns speed into a whole-unit step for the frame, moves the box,
 * pushes an overlapping player back out, and may carry the player along x when movePlayer has been
 * set. draw picks tiles from the texture array by mode, type and tile_width.
 */
package com.obsafen.banderadventure.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.screens.Game;

public class Platform extends DynamicObject {

    /**
     * Direction flags that update reads to sign the step; the move methods flip them at each end
     * of travel. Both start false, so a shuttle first heads left or down.
     */
    public boolean moveUp;
    public boolean moveRight;
    public boolean horizontal;
    /**
     * Set from outside and consumed once by update, which carries the player by this frame's step
     * along x and then clears it, so it must be raised again every frame the player should ride.
     */
    public boolean movePlayer;
    public Rectangle boundingBox = new Rectangle();

    float speed;
    private boolean down;

    private TextureRegion[] texture;

    private int actualSpeed;
    private float endPoint;
    private String type;
    private float startPoint;
    /**
     * Lift velocity, used only in down mode, that moveVertical keeps near the range -3 to 3.
     */
    private float velocityY;
    private int tile_width;

    public Platform(Game game, MapObject object, TextureRegion[] texture) {
        super(game);
        this.texture = texture;
        RectangleMapObject rectObject = (RectangleMapObject) object;
        Rectangle rectangle = rectObject.getRectangle();

        // Type (optional)
        if (rectObject.getProperties().containsKey("type")) type = String.valueOf(rectObject.getProperties().get("type"));

        // Speed
        speed = Float.parseFloat(rectObject.getProperties().get("speed", String.class));

        // Moving down or not
        down = Boolean.parseBoolean(rectObject.getProperties().get("down", String.class));
        // A down lift has a fixed 140 by 35 box and returns early, so tile_width, horizontal and
        // endPoint keep their defaults and start_offset is never read.
        if (down) {
            startPoint = rectangle.y + 35;
            boundingBox.set(rectangle.x, rectangle.y + 35, 140, 35);
            return;
        }
        tile_width = Integer.parseInt(rectObject.getProperties().get("tile_width", String.class));

        // Moving horizontal or vertical
        horizontal = Boolean.parseBoolean(rectObject.getProperties().get("horizontal", String.class));

        // Offset start position
        int startOffset = Integer.parseInt(rectObject.getProperties().get("start_offset", String.class));

        // Get start and endpoint
        if (horizontal) {
            startPoint = rectangle.x;
            // The left edge travels until the platform's right edge meets the rectangle's right
            // side; x 100, width 500, tile_width 2 and 70-unit tiles give an end of 100 + 500 -
            // 140 = 460.
            endPoint = rectangle.x + rectangle.width - (tile_width * game.mapLayer.getTileWidth());
        } else {
            startPoint = rectangle.y;
            // Vertical travel runs from the rectangle's bottom to 35 below its top.
            endPoint = rectangle.y + rectangle.height - 35;
        }

        // Contained bounding box
        if (horizontal) boundingBox.set(rectangle.x + (startOffset * game.mapLayer.getTileWidth()), rectangle.y + 35, (tile_width * game.mapLayer.getTileWidth()), 35);
        else boundingBox.set(rectangle.x, rectangle.y + 35 + (startOffset * game.mapLayer.getTileHeight()), (tile_width * game.mapLayer.getTileWidth()), 35);

        velocityY = 0;
    }

    @Override
    public void drawDebug() {
    }

    /**
     * Pushes an overlapping player out through the nearer side, judged by centres: a player
     * centred right of the platform's centre ends flush with its right edge, otherwise flush with
     * its left edge.
     */
    private void checkPlayerHorizontalCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (game.player.boundingBox.x + game.player.boundingBox.width / 2 > boundingBox.x + boundingBox.width / 2) {
                game.player.boundingBox.x = boundingBox.x + boundingBox.width;
            } else {
                game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
            }
        }
    }

    /**
     * A player centred above the platform is set on its top and grounded. A player below is put
     * one unit beneath it and, if still rising, has the jump and high-jump state cleared so they
     * fall.
     */
    private void checkPlayerVerticalCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox)) {
            if (game.player.boundingBox.y + game.player.boundingBox.height / 2 > boundingBox.y + boundingBox.height / 2) {
                game.player.boundingBox.y = boundingBox.y + boundingBox.height;
                if (moveUp) game.player.velocityY = 0;
                game.player.playerOnGround();
            } else {
                game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.getHeight() - 1;
                if (game.player.velocityY > 0) {
                    game.player.velocityY = 0;
                    game.player.jumping = false;
                    game.player.highJump = false;
                    game.player.highJumpFrame = 0;
                }
            }
        }
    }

    @Override
    public void draw() {
        // Nothing is drawn when skipDraw rejects the box; sprites are placed 35 units below the
        // box's bottom edge.
        if (skipDraw(boundingBox))  return;
        // A down lift is drawn as two fixed pieces, indexes 4 and 5, one map tile apart.
        if (down) {
            batch.draw(texture[4], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[4]), assets.getTextureHeight(texture[4]));
            batch.draw(texture[5], boundingBox.x + game.mapLayer.getTileWidth(), boundingBox.y - 35, assets.getTextureWidth(texture[5]), assets.getTextureHeight(texture[5]));
        } else if (type == null) {
            // Draw small platform
            if (tile_width <= 1) {
                batch.draw(texture[0], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));
                return;
            }
            // Draw big platform
            for (int i = 0; i < tile_width; i++) {
                if (i == 0) {
                    batch.draw(texture[1], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]), assets.getTextureHeight(texture[1]));
                } else if (i >= tile_width - 1) {
                    batch.draw(texture[3], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35, assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
                } else {
                    batch.draw(texture[2], boundingBox.x + (i * game.mapLayer.getTileWidth()), boundingBox.y - 35, assets.getTextureWidth(texture[2]), assets.getTextureHeight(texture[2]));
                }
            }
        } else {
            // wood and stone use the same layout with indexes 6 to 8 and 9 to 11, sized from plain
            // tiles 1 to 3; any other type draws nothing, as the switch has no default.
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

    /**
     * Signed step from the last update, negative when moving left or down.
     */
    public int getSpeed() {
        return actualSpeed;
    }

    @Override
    public void update(float delta) {
        // Rounding up makes any positive speed move at least one unit a frame; speed 120 at delta
        // 0.016 gives 1.92, which becomes 2.
        actualSpeed = MathUtils.ceil(speed * delta);
        // A down lift keeps the positive step, since velocityY gives its direction, and returns
        // before the carry block.
        if (down) {
            moveVertical(delta);
            checkPlayerVerticalCollision();
            return;
        } else {
            // The step is positive toward endPoint and negative toward startPoint.
            if (horizontal && moveRight || !horizontal && moveUp)  actualSpeed *= 1;
            else actualSpeed *= -1;

            if (horizontal) {
                moveHorizontal();
                checkPlayerHorizontalCollision();
            } else {
                moveVertical(delta);
                checkPlayerVerticalCollision();
            }
        }

        // Move player if colliding overlapping bounding box
        if (movePlayer) {
            // After the carry, the side check in the direction of travel keeps the player out of
            // walls; a zero step counts as leftward.
            game.player.boundingBox.x += actualSpeed;
            if (actualSpeed <= 0) game.player.checkLeftSideCollision();
            else game.player.checkRightSideCollision();
            movePlayer = false;
        }
    }

    private void moveVertical(float delta) {
        Rectangle rectangle = boundingBox;
        if (down) {
            // While the player stands on the lift and offCliff is set, the lift speeds downward by
            // delta times 10 toward -3; otherwise it eases upward by delta times 5 toward 3. The
            // limits are tested before adding, so velocity can pass them by one increment.
            if (onLift() && game.player.offCliff) {
                if (velocityY > -3) velocityY -= delta * 10;
            } else {
                if (velocityY < 3) velocityY += delta * 5;
            }
            // This test runs before the move, so a rising lift can spend one frame above
            // startPoint before it is pinned back with zero velocity.
            if (rectangle.y > startPoint) {
                // Back above the start position
                velocityY = 0;
                rectangle.y = startPoint;
                return;
            }
            // Velocity scales the whole-unit step: at -3 with a step of 2 the lift drops 6 units.
            rectangle.y += velocityY * actualSpeed;
        } else {
            if (moveUp) {
                rectangle.y += actualSpeed;
                // Overshoot is clamped to the end, and flipping the flag makes the next update's
                // step negative.
                if (rectangle.y >= endPoint) {
                    rectangle.y = endPoint;
                    moveUp = false;
                }
            } else {
                rectangle.y += actualSpeed;
                if (rectangle.y <= startPoint) {
                    rectangle.y = startPoint;
                    moveUp = true;
                }
            }
        }
    }

    /**
     * Same bounce rule as the vertical shuttle, along x between startPoint and endPoint.
     */
    private void moveHorizontal() {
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

    /**
     * True when the player's horizontal span overlaps the box and their bottom sits above the
     * box's bottom but no more than 2 units above its top. This matches a player placed on the
     * surface by checkPlayerVerticalCollision.
     */
    private boolean onLift() {
        Rectangle rectangle = boundingBox;
        Rectangle player = game.player.boundingBox;
        return player.x < rectangle.x + rectangle.width &&
                player.x + player.width > rectangle.x &&
                player.y - 2 <= rectangle.y + rectangle.height &&
                player.y > rectangle.y;
    }
}
