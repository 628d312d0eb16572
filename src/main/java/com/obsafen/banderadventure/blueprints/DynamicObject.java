/*
 * The base class for moving level objects. At construction it caches the Game's batch, assets and
 * debug renderer for subclasses. It also provides three helpers: a freeze test based on power-up
 * slot 3, the signed push given to the player on a fatal hit, and off-screen tests that use a
 * 70-unit margin around the camera view. Subclasses supply update, draw and drawDebug.
 */
package com.obsafen.banderadventure.blueprints;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.utils.Assets;

public abstract class DynamicObject {

    /**
     * Subclasses clear this when the object should stop taking part, for example after flying out
     * of view.
     */
    public boolean active = true;
    public int drawOrder;
    protected SpriteBatch batch;
    protected Assets assets;
    protected ShapeRenderer debug;
    protected Game game;
    private float forcePower = 500;

    public DynamicObject(Game g) {
        this.game = g;
        assets = g.assets;
        batch = g.batch;
        debug = g.debug;
    }

    protected boolean freeze() {
        return game.pwrUpT[3] > 0;
    }

    /**
     * The push points away from the enemy. For a player box at x 100 with width 40 (centre 120),
     * enemyX 110 gives +500 and enemyX 130 gives -500. An enemy exactly at the centre counts as
     * the right side and gives -500.
     */
    public float getForce(float enemyX) {
        if (enemyX < game.player.boundingBox.x + game.player.boundingBox.width / 2) {
            return forcePower;
        } else {
            return -forcePower;
        }
    }

    public abstract void draw();

    public abstract void update(float dT);

    public abstract void drawDebug();

    /**
     * Returns true only when the box lies entirely outside the view widened by 70 on every side.
     * With the camera at x 400 and a viewport width of 800, a box whose right edge is below -70 is
     * skipped.
     */
    protected boolean skipDraw(Rectangle box) {
        OrthographicCamera cam = game.camHandler.getCam();
        return box.x + box.width < cam.position.x - cam.viewportWidth / 2 - 70
                || box.x > cam.position.x + cam.viewportWidth / 2 + 70
                || box.y + box.height < cam.position.y - cam.viewportHeight / 2 - 70
                || box.y > cam.position.y + cam.viewportHeight / 2 + 70;
    }

    /**
     * For the circle, the low-side tests use the centre plus the radius, and the high-side tests
     * use the centre alone.
     */
    protected boolean skipDraw(Circle box) {
        OrthographicCamera cam = game.camHandler.getCam();
        return box.x + box.radius < cam.position.x - cam.viewportWidth / 2 - 70
                || box.x > cam.position.x + cam.viewportWidth / 2 + 70
                || box.y + box.radius < cam.position.y - cam.viewportHeight / 2 - 70
                || box.y > cam.position.y + cam.viewportHeight / 2 + 70;
    }
}
