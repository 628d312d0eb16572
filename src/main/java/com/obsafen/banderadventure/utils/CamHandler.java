/*
 * Eases a main orthographic camera toward a target, keeps it inside world limits, and moves a
 * second 800x480 parallax camera by part of the main camera's motion. Callers set limits and a
 * start point with setValues, then call setTarget as the focus moves and update once per frame.
 * setValues also resets the parallax state, so the next update sees no jump. Each frame's x
 * movement is kept for getMove and moveRight.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class CamHandler {
    private OrthographicCamera cam;
    private float prevCamX;
    private float prevCamY;
    private float camOffsetX;
    private float camOffsetY;

    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    Vector2 lerp = new Vector2();
    Vector2 lerpZoom = new Vector2();
    Vector2 lerpTarget = new Vector2();
    Vector2 lerpZoomTarget = new Vector2();

    private OrthographicCamera pCam = new OrthographicCamera();
    Vector2 pCamTarget = new Vector2();
    private float camDeltaX;
    private float camDeltaY;

    public CamHandler(OrthographicCamera cam) {
        this.cam = cam;
        pCam.setToOrtho(false, 800f, 480f);

        // Fraction left over after whole 800-wide screens, in [0,1): a 1280-pixel width gives
        // 480/800 = 0.6. It is subtracted after positions are cut to whole units.
        camOffsetX = (Gdx.graphics.getWidth() % 800f) / 800f;
        camOffsetY = (Gdx.graphics.getHeight() % 480f) / 480f;
    }

    public void setValues(float x, float y, float z) {
        prevCamX = cam.position.x = x;
        prevCamY = cam.position.y = y;
        camDeltaX = camDeltaY = 0f;
        pCam.position.set(cam.position.x, cam.position.y, 0f);
        pCamTarget.set(pCam.position.x, pCam.position.y);
        lerp.x = lerpTarget.x = x;
        lerp.y = lerpTarget.y = y;
        lerpZoom.x = lerpZoomTarget.x = cam.zoom;
    }

    public void setScreenLimits(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public void setTarget(float x, float y, float z){
        lerpTarget.x = x;
        lerpTarget.y = y;
        lerpZoomTarget.x = z;
    }

    public OrthographicCamera getCam() {
        return cam;
    }

    public OrthographicCamera getParallaxCam() {
        return pCam;
    }

    void updateParallax() {
        camDeltaX = cam.position.x - prevCamX;
        camDeltaY = cam.position.y - prevCamY;
        prevCamX = cam.position.x;
        prevCamY = cam.position.y;
        // the parallax camera follows the main camera at a reduced rate
        pCamTarget.x += camDeltaX * 0.8f;
        pCamTarget.y += camDeltaY * 0.8f;
        pCam.position.x = (int) pCamTarget.x - camOffsetX;
        pCam.position.y = (int) pCamTarget.y - camOffsetY;
        pCam.update();
    }

    public float getMove()
    {
        return camDeltaX;
    }

    public boolean moveRight(){
        return camDeltaX>0f;
    }

    public void update() {
        // Covers 6.5% of the remaining distance per call: a target 100 units away gives 6.5 units
        // this frame, and less on each later frame.
        lerp.lerp(lerpTarget, 0.065f);
        lerpZoom.lerp(lerpZoomTarget, 0.065f);
        cam.position.x = (int) lerp.x - camOffsetX;
        cam.position.y = (int) lerp.y - camOffsetY;
        // Clamping runs before the parallax step, so the measured delta is the clamped movement
        // and the background stops when the camera reaches an edge.
        limits();
        updateParallax();
        cam.update();
    }

    void limits() {
        // Half the visible extent in world units. With an 800 viewport and zoom 1, w is 400, so
        // with limits 0 and 2000 and no offset, x stays within 401 to 1600.
        float w = (cam.viewportWidth / 2) * cam.zoom;
        float h = (cam.viewportHeight / 2) * cam.zoom;
        cam.position.x = MathUtils.clamp(cam.position.x, minX + w - camOffsetX + 1f, maxX - w - camOffsetX);
        cam.position.y = MathUtils.clamp(cam.position.y, minY + h - camOffsetY + 1f, maxY - h - camOffsetY);
    }
}
