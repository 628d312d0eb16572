/*
 * Runs one level of the platformer: it loads a Tiled map through the assets, picks out its named
 * layers and fixed tileset tiles, turns the object, enemy and message layers and the special tiles
 * of the "world" layer into dynamic objects, then advances and draws them each frame with the
 * hero, camera, water and timer. The setup order is fixed: the constructor reads shared services
 * from main, postConstruct takes the player, and then loadLevel can run, which ends by calling
 * reset. After that, update and draw are called once per frame. Tiles cleared through removeTile
 * are recorded so that a restart puts them back before the objects are rebuilt. Transition
 * callbacks either restart the level or load the next one.
 */
package com.obsafen.banderadventure.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.blueprints.DynamicObject;
import com.obsafen.banderadventure.entities.Bees;
import com.obsafen.banderadventure.entities.Birdie;
import com.obsafen.banderadventure.entities.Cactus;
import com.obsafen.banderadventure.entities.Cannon;
import com.obsafen.banderadventure.entities.CoinBox;
import com.obsafen.banderadventure.entities.Collectible;
import com.obsafen.banderadventure.entities.Crate;
import com.obsafen.banderadventure.entities.Crocos;
import com.obsafen.banderadventure.entities.Eater;
import com.obsafen.banderadventure.entities.Hero;
import com.obsafen.banderadventure.entities.Lava;
import com.obsafen.banderadventure.entities.Pipe;
import com.obsafen.banderadventure.entities.Platform;
import com.obsafen.banderadventure.entities.PlatformDynamic;
import com.obsafen.banderadventure.entities.Spider;
import com.obsafen.banderadventure.entities.Spike;
import com.obsafen.banderadventure.entities.Spinner;
import com.obsafen.banderadventure.entities.TileScatter;
import com.obsafen.banderadventure.entities.Toast;
import com.obsafen.banderadventure.entities.Treasure;
import com.obsafen.banderadventure.entities.Turtulie;
import com.obsafen.banderadventure.entities.Wormie;
import com.obsafen.banderadventure.interfaces.TransitionListener;
import com.obsafen.banderadventure.utils.Assets;
import com.obsafen.banderadventure.utils.CamHandler;
import com.obsafen.banderadventure.utils.Dialog;
import com.obsafen.banderadventure.utils.FloatingText;
import com.obsafen.banderadventure.utils.PlayerAlert;
import com.obsafen.banderadventure.utils.RadialProgress;
import com.obsafen.banderadventure.utils.RemovedTile;
import com.obsafen.banderadventure.utils.TiledHelper;
import com.obsafen.banderadventure.utils.Transition;
import com.obsafen.banderadventure.utils.Tweenable;

import java.util.Locale;
import java.util.Random;

/**
 * Core game data & crap
 */
public class Game
        implements TransitionListener {
    /**
     * Request ids for the transition overlay. transitionDone acts on RESTART and VICTORY_NEXT
     * only; no case handles VICTORY_MENU there.
     */
    public static final int RESTART = 0;
    public static final int VICTORY_NEXT = 1;
    public static final int VICTORY_MENU = 2;
    /** Support debug things? */
    private static final boolean DEBUG_ENABLE = false;

    // Power up buttons identification
    public static final int BTN_PWR0 = 6;
    /**
     * These index slots 6 to 9 of buttonAlpha and buttonTarAlpha, right after BTN_HIT; power-up i
     * uses slot i + BTN_PWR0.
     */
    public static final int BTN_PWR1 = 7;
    public static final int BTN_PWR2 = 8;
    public static final int BTN_PWR3 = 9;
    // Scatter fragment
    private static final int SCATTER_FRG = 3;
    public static boolean INVINSIBLE = false;
    /**
     * When true, levelCompleted unlocks the level after the one just finished.
     */
    private static final boolean START_MENU = true;
    /** Level testing */
    public static final int LEVEL_TO_PLAY = 0;
    /** Custom buttons identification */
    private static final int BTN_LEFT = 0;
    /**
     * Indices into buttonAlpha and buttonTarAlpha. In updateButtonAlpha, BTN_DOWN and BTN_UP fade
     * twice as fast as the others. BTN_HIT and BTN_SHOT share shootRect.
     */
    private static final int BTN_RIGHT = 1;
    public static final int BTN_DOWN = 2;
    private static final int BTN_UP = 3;
    public static final int BTN_SHOT = 4;
    private static final int BTN_HIT = 5;
    /** Demo mode */
    private static final boolean DEMO = false;
    /**
     * Indexed by levelType. loadLevel passes 0 to loadMusic when the entry is 0 and 1 otherwise,
     * so with entries 1 to 4 every level type gets 1.
     */
    public final static int[] MUSIC_BY_LEVEL_TYPE = {
            1, 2, 3, 4
    };
    // Player related
    public boolean lastMovedRight = true;
    /**
     * Points earned in the current run; reset sets it to 0 and levelCompleted adds it into score.
     */
    public int currentScore;
    // Layers
    public TiledMapTileLayer mapLayer;
    public TiledMapTileLayer grassLayer;
    public TiledMapTileLayer undergroundLayer;
    public TiledMapTileLayer waterLayer;
    public TiledMapTileLayer hideLayer;
    /**
     * Set by loadLevel: 0 grass, 1 desert, 2 dungeon, 3 ice. It indexes gamebgR and
     * MUSIC_BY_LEVEL_TYPE.
     */
    public int levelType;
    // Score
    public int score;
    public String scoreString;
    public String currentScoreStr;
    /**
     * Nine 23x23 fragments cut from tile 19 by loadLevel, index 0 being the bottom-left piece;
     * boxScatterR and weakScatterR (from tile 22) feed destroyBlock.
     */
    public TextureRegion[] boxScatterR = new TextureRegion[9];
    public TextureRegion[] weakScatterR = new TextureRegion[9];
    public float fallSpd;
    /**
     * Last zoom target passed to tweenCam.
     */
    public float targetZoom;
    // Level Parameters
    public float freezeD;
    public float freezeS;
    // Level data
    public Array<DynamicObject> objects = new Array<>();
    /**
     * Tileset ids 20 and 21, read once per map in loadLevel.
     */
    public TextureRegion coinBoxR;
    public TextureRegion coinBoxDepletedR;
    /**
     * Once true, update stops advancing the player and the objects and draw hides the HUD; only
     * reset clears it.
     */
    public boolean victoryScreen;
    public int starsCollected;
    public float gameTime;
    public String timerString;
    /**
     * Source of the random camera jitter used during a screen shake.
     */
    Random gen = new Random();
    float instrAlpha;
    boolean instructions;
    MapLayer enemiesLayer;
    /**
     * Slots 0 to 3 depend on the level type; slots 4 to 11 come from the same tileset ids for
     * every level.
     */
    TextureRegion[] platformTextureR = new TextureRegion[12];
    TextureRegion[] spikeTextureR = new TextureRegion[4];
    TextureRegion[] cactusTextureR = new TextureRegion[8];
    TextureRegion[] springTextureR = new TextureRegion[4];
    // Layers
    MapLayer objectLayer;
    MapLayer alertLayer;
    // Level indexes of each level type
    int[] grassLevel = {
            0, 1, 2, 3, 4, 5, 6, 7
    };
    int[] desertLevel = {
            8, 9, 10, 11, 12, 13, 14, 15
    };
    int[] dungeonLevel = {
            16, 17, 18, 19, 20, 21, 22, 23
    };
    int[] iceLevel = {
            24, 25, 26, 27, 28, 29, 30, 31
    };
    // Main
    public Main main;
    // Other
    public int level;
    /**
     * Touch position copied from main at the start of every update.
     */
    float x;
    float y;
    public Assets assets;
    public CamHandler camHandler;
    Tweenable iconTween;
    public ShapeRenderer debug;
    float gameOverT;
    boolean started;
    // Water related
    float waterAccum;
    float waterDeg;
    float waterXOffset;
    float waterYOffset;
    float coinBoxVelocity;
    float coinBoxOffsetY;
    // Input
    boolean justTouched;
    boolean isTouched;
    // Level timer
    private long currentTimer;
    // Screen shake
    private float rumbleT;
    private float totalRumbleT;
    private float rumblePower;
    // Other
    private float delta;
    float time;
    public Hero player;
    float camW;
    float camH;
    float victoryAlpha;
    /**
     * Alpha of the red edge frame. update lowers it by delta every frame, and draw shows it only
     * while it is above 0.
     */
    public float redOverlayT;
    // Buttons
    public float[] buttonAlpha = new float[10];
    public float[] buttonTarAlpha = new float[10];
    /**
     * Touch areas in the fixed 800x480 HUD coordinates that draw uses for the buttons.
     */
    public Rectangle leftRect = new Rectangle();
    public Rectangle rightRect = new Rectangle();
    public Rectangle upRect = new Rectangle();
    public Rectangle downRect = new Rectangle();
    public Rectangle shootRect = new Rectangle();
    public Rectangle[] powerUpBtnRect = new Rectangle[4];
    ParticleEffectPool fxPool;
    public Tweenable saveMeTween;
    // GUI Stuff
    public int[] powerUpGained;
    public float[] pwrUpT;
    public float[] pwrUpTarT;
    public RadialProgress[] powerTimer;
    public boolean ratedApp;
    public boolean ratedBonus;
    /**
     * Created on the first loadLevel and pointed at each new map with setMap afterwards.
     */
    OrthogonalTiledMapRenderer mapRenderer;
    public Tweenable camTween;
    public Transition overlay;
    public TiledHelper tiledHelper;
    public SpriteBatch batch;
    /**
     * Floating texts, removed by update once their alpha drops to 0 or below.
     */
    Array<FloatingText> texts = new Array<>();
    /**
     * Tiles cleared by removeTile since the last reset, kept so that a restart can put them back.
     */
    Array<RemovedTile> removedTiles = new Array<>();
    /**
     * Optional layer, drawn through the parallax camera.
     */
    private TiledMapTileLayer backgroundLayer;

    /**
     * Only reads shared objects from main and sets up fixed HUD geometry; player is not available
     * until postConstruct runs. The overlay registers this instance so that transitionDone is
     * called when a transition completes.
     */
    public Game(Main main) {
        this.main = main;
        batch = main.batch;
        assets = main.assets;
        camHandler = main.camHandler;
        camW = camHandler.getCam().viewportWidth;
        camH = camHandler.getCam().viewportHeight;
        iconTween = new Tweenable();
        saveMeTween = new Tweenable();
        camTween = new Tweenable();
        overlay = new Transition(main);
        overlay.setSpeed(2f);
        overlay.setBlackoutTime(0.1f);
        overlay.addListener(this);
        tiledHelper = new TiledHelper();
        debug = main.debug;
        // Touch button areas in viewport coordinates: left/right arrows on the left, down/up and shoot on the right
        leftRect.set(0, 0, 116, 121);
        // rightRect starts where leftRect ends (x 116). upRect starts at 684, so it ends at 800,
        // the right edge of the HUD, and shootRect sits directly above it at y 121.
        rightRect.set(leftRect.x + leftRect.width, 0, 116, 121);
        downRect.set(568, 0, 116, 121);
        upRect.set(downRect.x + downRect.width, 0, 116, 121);
        shootRect.set(upRect.x, upRect.y + 121, 116, 121);
        powerTimer = new RadialProgress[4];
        pwrUpT = new float[4];
        pwrUpTarT = new float[4];
        powerUpGained = new int[4];
        // The buttons land at x 270, 340, 410 and 480: each is 68 wide with a 2-pixel gap, all at
        // y 15.
        for (int i = 0; i < powerUpBtnRect.length; i++) {
            powerUpBtnRect[i] = new Rectangle(270 + (i * 70), 15, 68, 63);
        }
    }

    /**
     * Scrolls the water sideways at 40 px per second in whole pixels, wrapping every 70, and bobs
     * it vertically along a sine at 160 degrees per second, so one bob takes 2.25 s. The offsets
     * are written to the tile of every non-empty cell.
     */
    private void animateFluids() {
        // Fluids Animation
        if (waterLayer == null) return; // a level may have no water layer
        waterAccum += 40 * delta;
        // With delta = 1/60 the accumulator gains about 0.67 per frame, so the offset steps on
        // roughly two frames out of three.
        if (waterAccum >= 1) {
            waterAccum -= 1f;
            waterXOffset += 1;
            if (waterXOffset >= 70) {
                waterXOffset -= 70;
            }
        }
        waterDeg += 160 * delta;
        // A sine of 1 gives 0 and a sine of -1 gives -6, so the water only ever moves down from
        // its drawn position, by up to 6 px.
        waterYOffset = MathUtils.round(MathUtils.sinDeg(waterDeg) * 3 - 3);
        for (int y = 0; y < waterLayer.getHeight(); y++) {
            for (int x = 0; x < waterLayer.getWidth(); x++) {
                TiledMapTileLayer.Cell c = waterLayer.getCell(x, y);
                if (c != null && c.getTile() != null) {
                    c.getTile().setOffsetX(waterXOffset);
                    c.getTile().setOffsetY(waterYOffset);
                }
            }
        }
    }

    // Check if array contains value
    private boolean arrayContainsValue(int[] array, int value) {
        // Linear scan; an empty array gives false.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    // Innert camera update
    private void camUpdate() {
        // The camera aims at the horizontal centre of the hero, 40 px above its bottom, and leads
        // by 100 px in the direction of the last horizontal move.
        float camTargetX = player.boundingBox.x + (player.boundingBox.width / 2);
        float camTargetY = player.boundingBox.y + 40;
        camTargetX += lastMovedRight ? 100 : -100;
        // A wormhole jump snaps the camera with setValues and starts a 1-second zoom tween to 1.
        // The flag is cleared here so that this happens once per jump.
        if (player.wormHole) {
            camHandler.setValues(camTargetX, camTargetY, 0.2f);
            player.wormHole = false;
            tweenCam(1f, 1f);
        }
        if (rumbleT > 0) {
            // The shake strength falls off linearly. With power 10 and half the time left, d = 5,
            // and each axis moves by a random amount in [-5, 5).
            float d = rumblePower * (rumbleT / totalRumbleT);
            float x = gen.nextFloat();
            float y = gen.nextFloat();
            // Call camera shaking here
            camTargetX += (x - 0.5f) * 2 * d;
            camTargetY += (y - 0.5f) * 2 * d;
            camHandler.setTarget(camTargetX, camTargetY, 1);
            // rumbleT can end slightly below 0, which simply ends the shake on the next frame.
            rumbleT -= delta;
        } else {
            camHandler.setTarget(camTargetX, camTargetY, 0.2f);
        }
        camHandler.update();
    }

    /**
     * Tile coordinates are passed straight through, and the final true sets the Collectible flag
     * that the tile scan in reset passes as false.
     */
    private void itemBlock(MapProperties properties, float x, float y) {
        objects.add(new Collectible(this, properties, x, y, true));
    }

    private void loadLevelN() {
        // Level 31 wraps back to 0.
        level++;
        if (level >= 32)
            level = 0;
        loadLevel(level);
    }

    // Reset the level
    private void reset(boolean restart) {
        currentTimer = System.currentTimeMillis();
        currentScore = 0;
        currentScoreStr = "0";
        tweenCam(1f, 2f);
        // Reset powerUpGained
        for (int i = 0; i < powerUpGained.length; i++) {
            powerUpGained[i] = 0;
        }
        freezeS = 1;
        // Camera stuff
        rumbleT = 0;
        victoryScreen = false;
        victoryAlpha = 0;
        redOverlayT = 0;
        starsCollected = 0;
        time = 0;
        objects.clear();
        player.gameOver = false;
        // Removed tiles must be restored before the tile scan below, because that scan creates
        // objects from tile properties and removes those tiles again. loadLevel passes false, so
        // the list is cleared without restoring anything.
        if (restart) {
            for (RemovedTile r : removedTiles) {
                mapLayer.getCell(r.tileX, r.tileY).setTile(r.tile);
            }
            main.musicVolume = 0.5f;
        }
        removedTiles.clear();
        for (MapObject o : objectLayer.getObjects()) {
            if (o instanceof RectangleMapObject) {
                int type = -1;
                // A string switch throws on a null name, so every object on these layers needs a
                // name. Unknown names keep type -1 and reach the default case.
                switch (o.getName()) {
                    case "treasure":
                        type = 3;
                        break;
                    case "pipe":
                        type = 4;
                        break;
                    case "spawn":
                        type = 0;
                        break;
                    case "spring":
                        type = 2;
                        break;
                    case "platform":
                        type = 1;
                        break;
                }
                switch (type) {
                    case 0:
                        // Only a spawn whose "type" property is "player" moves the hero; its box x
                        // becomes the horizontal centre of the rectangle and its y the rectangle
                        // bottom.
                        if (o.getProperties().containsKey("type")
                                && o.getProperties().get("type").equals("player")) {
                            Rectangle r = ((RectangleMapObject) o).getRectangle();
                            player.boundingBox.setPosition(r.x + r.width / 2, r.y);
                        }
                        break;
                    case 1:
                        // Create generic platform
                        objects.add(new Platform(this, o, platformTextureR));
                        break;
                    case 2:
                        objects.add(new Toast(this, o, springTextureR));
                        break;
                    case 3:
                        // Create treasure
                        objects.add(new Crate(this, o));
                        break;
                    case 4:
                        // Create pipe
                        objects.add(new Pipe(this, o));
                        break;
                    default:
                        break;
                }
            } else if (o instanceof PolygonMapObject) {// Objects
                // Create generic platform
                if (o.getName().equals("platform")) {
                    objects.add(new PlatformDynamic(this, o, platformTextureR));
                }
            } else if (o instanceof CircleMapObject) {// Objects
                if (o.getName().equals("platform")) {
                    objects.add(new PlatformDynamic(this, o, platformTextureR));
                }
            }
        }
        // The same name can appear in more than one shape. Birdie and spider get false from a
        // rectangle and true from a polygon, and spinner accepts either a polygon or an ellipse.
        for (MapObject o : enemiesLayer.getObjects()) {
            if (o instanceof RectangleMapObject) {
                switch (o.getName()) {
                    case "bees":
                        objects.add(new Bees(this, o));
                        break;
                    case "wormie":
                        objects.add(new Wormie(this, o));
                        break;
                    case "fishie":
                        objects.add(new Crocos(this, o));
                        break;
                    case "spider":
                        objects.add(new Spider(this, o, false));
                        break;
                    case "eater":
                        objects.add(new Eater(this, o));
                        break;
                    case "lava":
                        objects.add(new Lava(this, o));
                        break;
                    case "cannon":
                        objects.add(new Cannon(this, o));
                        break;
                    case "turtulie":
                        objects.add(new Turtulie(this, o));
                        break;
                    case "birdie":
                        objects.add(new Birdie(this, o, false));
                        break;
                }
            } else if (o instanceof PolygonMapObject) {
                int type = -1;
                switch (o.getName()) {
                    case "birdie":
                        type = 0;
                        break;
                    case "spider":
                        type = 1;
                        break;
                    case "spinner":
                        type = 2;
                        break;
                }
                switch (type) {
                    case 0:
                        objects.add(new Birdie(this, o, true));
                        break;
                    case 1:
                        objects.add(new Spider(this, o, true));
                        break;
                    case 2:
                        objects.add(new Spinner(this, o));
                        break;
                    default:
                        break;
                }
            } else if (o instanceof EllipseMapObject) {
                switch (o.getName()) {
                    case "spinner":
                        objects.add(new Spinner(this, o));
                        break;
                }
            }
        }
        // Alerts
        if (alertLayer != null) {
            for (MapObject o : alertLayer.getObjects()) {
                if (o instanceof RectangleMapObject) {
                    switch (o.getName()) {
                        case "alert":
                            objects.add(new PlayerAlert(this, o));
                            break;
                    }
                }
            }
        }
        // Scans every cell of "world". Spike, cactus, collectible, treasure and coin-box tiles
        // become objects, and all of these except spikes and cacti with a value are removed from
        // the map through removeTile, so a restart can bring them back. Item-block tiles stay in
        // place with the destructible texture. The first matching property wins.
        TiledMapTileLayer collisionLayer = mapLayer;
        for (int y = 0; y < collisionLayer.getHeight(); y++) {
            for (int x = 0; x < collisionLayer.getWidth(); x++) {
                if (collisionLayer.getCell(x, y) != null) {
                    MapProperties tp = collisionLayer.getCell(x, y).getTile().getProperties();
                    // Check spikes
                    if (tp.containsKey("spike")) {
                        // String.valueOf lets the property be stored either as a number or as
                        // text; the result indexes spikeTextureR, so it must be 0 to 3.
                        int index = Integer.parseInt(String.valueOf(tp.get("spike")));
                        objects.add(new Spike(this, x, y, index, spikeTextureR[index]));
                    } else if (tp.containsKey("cactus")) {
                        // An empty cactus value only removes the tile. Any other value is parsed
                        // as a boolean, where only "true", ignoring case, counts as upside down.
                        if (tp.get("cactus").equals("")) {
                            removeTile(x, y);
                        } else {
                            boolean upside = Boolean.parseBoolean(tp.get("cactus", String.class));
                            objects.add(new Cactus(this, x, y, cactusTextureR, upside));
                        }
                    } else if (tp.containsKey("collectible")) {
                        objects.add(new Collectible(this, tp, x, y, false));
                        removeTile(x, y);
                    } else if (tp.containsKey("treasure")) {
                        objects.add(new Treasure(this, tp, x, y));
                        removeTile(x, y);
                    } else if (tp.containsKey("itemblock")) {
                        collisionLayer.getCell(x, y).getTile().setTextureRegion(assets.destructibleR);
                    } else if (tp.containsKey("coinBox")) {
                        objects.add(new CoinBox(this, x, y));
                        removeTile(x, y);
                    }
                }
            }
        }
        waterXOffset = 0;
        // The player reset runs after the spawn position has been applied from the object layer.
        player.reset();
        // Set camera
        float camTargetX = player.boundingBox.x + (player.boundingBox.width / 2);
        float camTargetY = player.boundingBox.y + 40;
        camTargetX += lastMovedRight ? 100 : -100;
        camHandler.setValues(camTargetX, camTargetY, 1);
        camHandler.setScreenLimits(0, mapLayer.getWidth() * mapLayer.getTileWidth(), 0,
                mapLayer.getHeight() * mapLayer.getTileHeight());
    }

    /**
     * Moves each alpha toward its target at 1.5 per second, or 3 for the up and down buttons, and
     * clamps at the target so it never overshoots. Going from 0 to 0.6 takes 0.4 s, or 0.2 s for
     * up and down.
     */
    private void updateButtonAlpha() {
        for (int i = 0; i < buttonAlpha.length; i++) {
            if (buttonAlpha[i] < buttonTarAlpha[i]) {
                buttonAlpha[i] += delta * 1.5f * (i == BTN_DOWN || i == BTN_UP ? 2 : 1);
                if (buttonAlpha[i] > buttonTarAlpha[i])
                    buttonAlpha[i] = buttonTarAlpha[i];
            } else if (buttonAlpha[i] > buttonTarAlpha[i]) {
                buttonAlpha[i] -= delta * 1.5f * (i == BTN_DOWN || i == BTN_UP ? 2 : 1);
                if (buttonAlpha[i] < buttonTarAlpha[i])
                    buttonAlpha[i] = buttonTarAlpha[i];
            }
        }
    }

    /**
     * A negative amount is a purchase: it plays the purchase sound and comes straight off the
     * total score, with no floating text. Zero or more goes to the run score and shows a floating
     * number, and the HUD string is grouped in English style, so 12345 shows as "12,345".
     */
    public void addScore(float x, float y, int score) {
        if (score < 0) {
            playSound(assets.purchaseS, 1);
            this.score += score;
        } else {
            currentScore += score;
            texts.add(new FloatingText(main, x, y, Integer.toString(score), 0.7f));
            currentScoreStr = String.format(Locale.ENGLISH, "%,d", currentScore);
        }
    }

    // Destroy Tiled block of units
    public void destroyBlock(int tiledX, int tiledY, TextureRegion[] region, float offsetRandom) {
        // The item-block check runs while the tile is still in the cell; removeTile then records
        // the tile and clears it.
        if (tiledHelper.getProp(tiledX, tiledY) != null && tiledHelper.getProp(tiledX, tiledY).containsKey("itemblock")) {
            itemBlock(tiledHelper.getProp(tiledX, tiledY), tiledX, tiledY);
        }
        removeTile(tiledX, tiledY);
        int c = 0;
        // Spawns nine fragments on a 23-pixel grid from the tile's pixel corner, with c running 0
        // to 8 upward row by row to match the fragment order built in loadLevel. With 70-pixel
        // tiles, tile (2, 3) gives x 140, 163, 186 and y 210, 233, 256.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                objects.add(new TileScatter(this, c, tiledX * mapLayer.getTileWidth() + x * (23),
                        tiledY * mapLayer.getTileHeight() + y * (23), region, offsetRandom));
                c++;
            }
        }
    }

    /**
     * Paints back to front: sky colour, the opaque background image, the parallax and underground
     * layers, objects with drawOrder -1, and the hero if it is behind. Then come the water, world
     * and grass layers, objects with drawOrder 0, the hero otherwise, the hidden layer over
     * everything so far, floating texts, and finally the HUD in fixed 800x480 coordinates with the
     * transition overlay on top.
     */
    public void draw() {
        Gdx.gl.glClearColor(194 / 255f, 225 / 255f, 247 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camHandler.getCam().combined);

        batch.setColor(1, 1, 1, 1);
        // The full-screen background is drawn with blending off because it covers the whole view;
        // blending is switched back on before any object is drawn.
        batch.disableBlending();
        batch.begin();

        // BG
        batch.draw(assets.gamebgR[levelType], camHandler.getCam().position.x - (camW / 2),
                camHandler.getCam().position.y - (camH / 2), camW / 2, camH / 2, camW, camH, 1, 1, 0);
        batch.end();

        // Apply tile map background rendering
        camHandler.getCam().zoom = camTween.getX() + 0.2f;
        mapRenderer.setView(camHandler.getCam());
        camHandler.getCam().zoom = camTween.getX();

        mapRenderer.getBatch().enableBlending();
        mapRenderer.getBatch().begin();
        if (backgroundLayer != null) {
            // The background uses the parallax camera, after which the view is switched back to
            // the main camera with the same widened culling.
            mapRenderer.setView(camHandler.getParallaxCam());
            mapRenderer.renderTileLayer(backgroundLayer);
            camHandler.getCam().zoom = camTween.getX() + 0.2f;
            mapRenderer.setView(camHandler.getCam());
            camHandler.getCam().zoom = camTween.getX();
        }
        if (undergroundLayer != null) {
            mapRenderer.renderTileLayer(undergroundLayer);
        }

        mapRenderer.getBatch().end();

        batch.enableBlending();
        batch.begin();
        // Draw objects behind player
        for (int i = 0; i < objects.size; i++) {
            DynamicObject o = objects.get(i);
            if (o.drawOrder == -1) {
                o.draw();
            }
        }
        batch.end();
        if (player.drawBehind()) {
            batch.begin();
            main.player.draw(player.boundingBox.x + (player.boundingBox.width / 2),
                    player.boundingBox.y + 21, delta);
            batch.end();
        }
        // Draw first untransparent tile map
        mapRenderer.getBatch().begin();
        if (waterLayer != null) {
            mapRenderer.renderTileLayer(waterLayer);
        }
        mapRenderer.renderTileLayer(mapLayer);
        if (grassLayer != null) {
            mapRenderer.renderTileLayer(grassLayer);
        }
        mapRenderer.getBatch().end();


        // Draw objects normally
        batch.begin();

        for (int i = 0; i < objects.size; i++) {
            DynamicObject o = objects.get(i);
            if (o.drawOrder == 0) {
                o.draw();
            }
        }
        if (!player.drawBehind()) {
            main.player.draw(player.boundingBox.x + (player.boundingBox.width / 2),
                    player.boundingBox.y + 21, delta);
        }
        batch.end();
        drawDebug();
        // Render hidden tiles
        mapRenderer.getBatch().begin();
        // The hidden layer is drawn after the objects and the hero so that it covers them.
        if (hideLayer != null) {
            mapRenderer.renderTileLayer(hideLayer);
        }
        mapRenderer.getBatch().end();
        batch.begin();
        for (FloatingText f: texts) {
            f.draw();
        }
        batch.end();

        // So the hud has a consisten camera
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        batch.begin();

        if (!victoryScreen) {
            // If we got the key, draw it on the top left
            for (int i = 0; i < player.keyObtained.length; i++) {
                float shiftX = 0;
                for (int c = 0; c < i; c++) {
                    shiftX += player.keyObtained[c] > 0 ? 30 : 0;
                }
                if (player.keyObtained[i] > 0) {
                    batch.draw(assets.keyR[i], 180 + shiftX, 435);
                }
            }

            // Coins and time bars
            batch.setColor(1, 1, 1, 1);
            // Each bar is centred on a fixed point: coins at (733, 457), time at (600, 457), stars
            // at (44, 457) and lives at (129, 457).
            batch.draw(assets.coinBarR, 733 - assets.getTextureWidth(assets.coinBarR) / 2f, 457 - assets.getTextureHeight(assets.coinBarR) / 2f,
                    assets.getTextureWidth(assets.coinBarR), assets.getTextureHeight(assets.coinBarR));

            batch.draw(assets.timeBarR, 600 - assets.getTextureWidth(assets.timeBarR) / 2f, 457 - assets.getTextureHeight(assets.timeBarR) / 2f,
                    assets.getTextureWidth(assets.timeBarR), assets.getTextureHeight(assets.timeBarR));

            // Stars
            batch.draw(assets.starBarR, 44 - assets.getTextureWidth(assets.starBarR) / 2f, 457 - assets.getTextureHeight(assets.starBarR) / 2f,
                    assets.getTextureWidth(assets.starBarR), assets.getTextureHeight(assets.starBarR));
            // Data
            assets.font.setColor(1, 1, 1, 1);
            assets.font.getData().setScale(0.35f);
            assets.font.draw(batch, "Level "+(level+1), 350, 468,
                    100, Align.center, true);
            assets.font.draw(batch, timerString, 550, 468,
                    130, Align.center, true);
            assets.font.draw(batch, currentScoreStr, 680, 468,
                    120, Align.center, true);
            assets.font.draw(batch, Integer.toString(starsCollected), 54, 468,
                    10, Align.center, true);

            // The life bar and the life count fade with the alpha of the hero's skeleton colour.
            batch.setColor(1, 1, 1, player.skel.getColor().a);
            batch.draw(assets.lifeBarR, 129 - assets.getTextureWidth(assets.lifeBarR) / 2f, 457 - assets.getTextureHeight(assets.lifeBarR) / 2f,
                    assets.getTextureWidth(assets.lifeBarR), assets.getTextureHeight(assets.lifeBarR));
            assets.font.setColor(1, 1, 1, player.skel.getColor().a);
            assets.font.draw(batch, Integer.toString(player.lives), 137, 468,
                    10, Align.center, true);

            // PowerUps
            for (int i = 0; i < 4; i++) {
                int buttonIndex = i + BTN_PWR0;
                batch.setColor(1, 1, 1, buttonAlpha[buttonIndex]);
                batch.draw(assets.powerBtnBaseR, powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                if (pwrUpT[i] > 0) {
                    powerTimer[i].setPercent(pwrUpT[i]/pwrUpTarT[i]);
                    powerTimer[i].draw(batch);
                } else {
                    batch.draw(powerUpGained[i] > 0 ? assets.powerTimerR[i] : assets.powerTimerR[4], powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                }
                batch.draw(assets.powerUpR[i], powerUpBtnRect[i].x, powerUpBtnRect[i].y);
                assets.font.setColor(1, 1, 1, buttonAlpha[buttonIndex]);
                assets.font.getData().setScale(0.3f);
                assets.font.draw(batch, String.valueOf(powerUpGained[i]), powerUpBtnRect[i].x +40, powerUpBtnRect[i].y +25,
                        50, Align.left, true);
            }

            // Buttons
            batch.setColor(1, 1, 1, buttonAlpha[BTN_LEFT]);
            batch.draw(assets.arrowLeftR, leftRect.x + (leftRect.width / 2) - assets.getTextureWidth(assets.arrowLeftR) / 2f,
                    leftRect.y + (leftRect.height / 2) - assets.getTextureHeight(assets.arrowLeftR) / 2f);
            batch.setColor(1, 1, 1, buttonAlpha[BTN_RIGHT]);
            batch.draw(assets.arrowRightR, rightRect.x + (rightRect.width / 2) - assets.getTextureWidth(assets.arrowRightR) / 2f,
                    rightRect.y + (rightRect.height / 2) - assets.getTextureHeight(assets.arrowRightR) / 2f);
            batch.setColor(1, 1, 1, buttonAlpha[BTN_UP]);
            batch.draw(assets.arrowUpR, upRect.x + (upRect.width / 2) - assets.getTextureWidth(assets.arrowUpR) / 2f,
                    upRect.y + (upRect.height / 2) - assets.getTextureHeight(assets.arrowUpR) / 2f);
            // The down, hit and shot buttons are drawn only while visible. Hit and shot share
            // shootRect and its texture, and only shot also shows the bullet count.
            if (buttonAlpha[BTN_DOWN] > 0) {
                batch.setColor(1, 1, 1, buttonAlpha[BTN_DOWN]);
                batch.draw(assets.arrowDownR, downRect.x + (downRect.width / 2) - assets.getTextureWidth(assets.arrowDownR) / 2f,
                        downRect.y + (downRect.height / 2) - assets.getTextureHeight(assets.arrowDownR) / 2f);
            }
            if (buttonAlpha[BTN_HIT] > 0) {
                batch.setColor(1, 1, 1, buttonAlpha[BTN_HIT]);
                batch.draw(assets.buttonShootR, shootRect.x + (shootRect.width / 2) - assets.getTextureWidth(assets.buttonShootR) / 2f,
                        shootRect.y + (shootRect.height / 2) - assets.getTextureHeight(assets.buttonShootR) / 2f);
            }
            if (buttonAlpha[BTN_SHOT] > 0) {
                batch.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
                batch.draw(assets.buttonShootR, shootRect.x + (shootRect.width / 2) - assets.getTextureWidth(assets.buttonShootR) / 2f,
                        shootRect.y + (shootRect.height / 2) - assets.getTextureHeight(assets.buttonShootR) / 2f);
                assets.font.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
                assets.font.getData().setScale(0.3f);
                assets.font.draw(batch, String.valueOf(player.bullets), shootRect.x + (shootRect.width / 4), shootRect.y + (shootRect.height / 4),
                        20, Align.left, true);
            }
            batch.setColor(1, 1, 1, 1);
        }
        // Four strips frame the screen edges. A negative width or height mirrors a strip, so the
        // one drawn at x 800 with width -50 covers 750 to 800.
        if (redOverlayT > 0) {
            batch.setColor(1, 1, 1, redOverlayT);
            batch.draw(assets.overlayVerticalR, 0, 0, 50, 480);
            batch.draw(assets.overlayVerticalR, 800, 0, -50, 480);
            batch.draw(assets.overlayHorizontalR, 50, 0, 700, 50);
            batch.draw(assets.overlayHorizontalR, 50, 480, 700, -50);
            batch.setColor(1, 1, 1, 1);
        }

        batch.end();
        overlay.draw();
    }

    /**
     * Same as the score text but with 1.7 as the last FloatingText argument instead of 0.7.
     */
    public void floatText(float x, float y, String s) {
        texts.add(new FloatingText(main, x, y, s, 1.7f));
    }

    /**
     * Adding a charge also fades the matching button in to 0.6; removing one lowers the count and
     * leaves the alpha unchanged.
     */
    public void getPowerUp(int type, boolean add) {
        powerUpGained[type] += add ? 1 : -1;
        if (add)
            buttonTarAlpha[type + BTN_PWR0] = 0.6f;
    }

    /**
     * The victoryScreen guard makes this run only once per level. The best star count for the
     * level is kept, the next level is unlocked if it exists, and the run score is added to the
     * total before the victory dialog opens.
     */
    public void levelCompleted() {
        if (!victoryScreen) {
            victoryScreen = true;
            playSound(assets.victoryS, 1);
            main.musicVolume = 0;
            if (starsCollected > main.menu.starsCollected[level]) {
                main.menu.starsCollected[level] = starsCollected;
            }
            if (START_MENU) {// Menu enabled
                if (level + 1 < main.menu.levelUnlocked.length)
                    main.menu.levelUnlocked[level + 1] = true;
            }
            score += currentScore;
            scoreString = main.convertScore(score);
            main.showDialog("", "", null, Dialog.VICTORY);
        }
    }

    /**
     * Loads map data through assets, which returns the level index that was actually loaded, so
     * that value replaces the argument. It then binds layers, tile textures and music, and finally
     * rebuilds the level with reset(false). player must already be set by postConstruct.
     */
    public void loadLevel(int level) {
        this.level = level;
        this.level = assets.loadLevel(level);
        player.handleMultiTouch();
        main.player.setSize(1);
        if (mapRenderer != null) {
            mapRenderer.setMap(assets.map);
        } else {
            mapRenderer = new OrthogonalTiledMapRenderer(assets.map);
        }

        // Layers are found by name. "world", "objects" and "enemies" are used elsewhere without a
        // null check, so they must exist. The tile-layer casts fail if a layer with one of these
        // names is not a tile layer.
        mapLayer = (TiledMapTileLayer) assets.map.getLayers().get("world");
        waterLayer = (TiledMapTileLayer) assets.map.getLayers().get("water");
        grassLayer = (TiledMapTileLayer) assets.map.getLayers().get("grass");
        backgroundLayer = (TiledMapTileLayer) assets.map.getLayers().get("background");
        undergroundLayer = (TiledMapTileLayer) assets.map.getLayers().get("underground");
        hideLayer = (TiledMapTileLayer) assets.map.getLayers().get("hidden");
        objectLayer = assets.map.getLayers().get("objects");
        enemiesLayer = assets.map.getLayers().get("enemies");
        alertLayer = assets.map.getLayers().get("messages");

        mapLayer.setOpacity(1f);
        if (waterLayer != null) {
            waterLayer.setOpacity(1f);
        }
        if (grassLayer != null) {
            grassLayer.setOpacity(1f);
        }
        if (hideLayer != null) {
            hideLayer.setOpacity(1f);
        }
        if (backgroundLayer != null) {
            backgroundLayer.setOpacity(0.9f);
        }
        // The tileset ids used from here on are fixed; getTile returns null for an id that is not
        // present, so every map must contain them.
        tiledHelper.setMapLayer(mapLayer);
        coinBoxR = assets.map.getTileSets().getTile(20).getTextureRegion();
        coinBoxDepletedR = assets.map.getTileSets().getTile(21).getTextureRegion();

        // Load level properties
        if (arrayContainsValue(grassLevel, this.level)) {
            levelType = 0;
            // Platform Textures
            for (int i = 0; i < 4; i++) {
                platformTextureR[i] = assets.map.getTileSets().getTile(i + 25).getTextureRegion();
            }
        } else if (arrayContainsValue(dungeonLevel, this.level)) {
            levelType = 2;
            // Dungeon levels use tile 15 for both of the first two platform slots.
            platformTextureR[0] = assets.map.getTileSets().getTile(15).getTextureRegion();
            platformTextureR[1] = assets.map.getTileSets().getTile(15).getTextureRegion();
            platformTextureR[2] = assets.map.getTileSets().getTile(23).getTextureRegion();
            platformTextureR[3] = assets.map.getTileSets().getTile(16).getTextureRegion();
        } else if (arrayContainsValue(iceLevel, this.level)) {
            levelType = 3;
            // Platform Textures
            for (int i = 0; i < 4; i++) {
                platformTextureR[i] = assets.map.getTileSets().getTile(i + 50).getTextureRegion();
            }
        } else if (arrayContainsValue(desertLevel, this.level)) {
            levelType = 1;
            // Platform Textures
            for (int i = 0; i < 4; i++) {
                platformTextureR[i] = assets.map.getTileSets().getTile(i + 56).getTextureRegion();
            }
        }

        platformTextureR[4] = assets.map.getTileSets().getTile(223).getTextureRegion();
        platformTextureR[5] = assets.map.getTileSets().getTile(224).getTextureRegion();

        platformTextureR[6] = assets.map.getTileSets().getTile(259).getTextureRegion();
        platformTextureR[7] = assets.map.getTileSets().getTile(260).getTextureRegion();
        platformTextureR[8] = assets.map.getTileSets().getTile(261).getTextureRegion();

        platformTextureR[9] = assets.map.getTileSets().getTile(256).getTextureRegion();
        platformTextureR[10] = assets.map.getTileSets().getTile(257).getTextureRegion();
        platformTextureR[11] = assets.map.getTileSets().getTile(258).getTextureRegion();

        spikeTextureR[0] = assets.map.getTileSets().getTile(273).getTextureRegion();
        spikeTextureR[1] = assets.map.getTileSets().getTile(274).getTextureRegion();
        spikeTextureR[2] = assets.map.getTileSets().getTile(287).getTextureRegion();
        spikeTextureR[3] = assets.map.getTileSets().getTile(288).getTextureRegion();

        cactusTextureR[0] = assets.map.getTileSets().getTile(205).getTextureRegion();
        cactusTextureR[1] = assets.map.getTileSets().getTile(206).getTextureRegion();
        cactusTextureR[2] = assets.map.getTileSets().getTile(219).getTextureRegion();
        cactusTextureR[3] = assets.map.getTileSets().getTile(220).getTextureRegion();
        cactusTextureR[4] = assets.map.getTileSets().getTile(203).getTextureRegion();
        cactusTextureR[5] = assets.map.getTileSets().getTile(204).getTextureRegion();
        cactusTextureR[6] = assets.map.getTileSets().getTile(217).getTextureRegion();
        cactusTextureR[7] = assets.map.getTileSets().getTile(218).getTextureRegion();

        springTextureR[0] = assets.map.getTileSets().getTile(207).getTextureRegion();
        springTextureR[1] = assets.map.getTileSets().getTile(208).getTextureRegion();
        springTextureR[2] = assets.map.getTileSets().getTile(209).getTextureRegion();
        springTextureR[3] = assets.map.getTileSets().getTile(210).getTextureRegion();
        TextureRegion scatter = assets.map.getTileSets().getTile(19).getTextureRegion();// Box scatter
        // Texture region split into 3x3 fragments
        int c = 0;
        // Rows are cut from region y 46 up to 0, which is from the bottom of the image to the top,
        // so fragments 0 to 2 are the bottom row. This matches destroyBlock, which places fragment
        // 0 at the lowest world y. Three 23-pixel pieces cover 69 px.
        for (int y = SCATTER_FRG - 1; y >= 0; y--) {
            for (int x = 0; x < SCATTER_FRG; x++) {
                boxScatterR[c] = new TextureRegion(scatter, x * (23), y * (23),
                        23, 23);
                c++;
            }
        }
        scatter = assets.map.getTileSets().getTile(22).getTextureRegion();// Weak Box scatter
        // Texture region split into 3x3 fragments
        c = 0;
        for (int y = SCATTER_FRG - 1; y >= 0; y--) {
            for (int x = 0; x < SCATTER_FRG; x++) {
                weakScatterR[c] = new TextureRegion(scatter, x * (23), y * (23),
                        23, 23);
                c++;
            }
        }
        // Music is chosen after levelType is known, and reset runs last because it needs the
        // layers and textures bound above.
        assets.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType] == 0 ? 0 : 1);
        main.musicVolume = 0.5f;
        reset(false);
    }

    public void playSound(Sound sound, float volume) {
        main.playSound(sound, volume);
    }

    // Setup that needs the player and the power up textures
    public void postConstruct() {
        player = main.player;
        for (int i = 0; i < powerUpBtnRect.length; i++) {
            powerTimer[i] = new RadialProgress(assets.powerTimerR[i], powerUpBtnRect[i].x,
                    powerUpBtnRect[i].y, assets.getTextureWidth(assets.powerTimerR[i]),
                    assets.getTextureHeight(assets.powerTimerR[i]), false);
            assets.powerTimerR[i].flip(false, true);
        }
    }

    /**
     * The cell must exist. Its current tile is recorded first so that reset(true) can put it back.
     */
    public void removeTile(int tiledX, int tiledY) {
        removedTiles.add(new RemovedTile(tiledX, tiledY, mapLayer.getCell(tiledX, tiledY).getTile()));
        mapLayer.getCell(tiledX, tiledY).setTile(null);
    }

    /**
     * A new shake replaces the current one only if it lasts at least as long as the time left;
     * with 0.3 s remaining, a 0.2 s request is ignored.
     */
    public void rumbleScreen(float duration, float power) {
        if (duration >= rumbleT) {
            rumblePower = power;
            totalRumbleT = duration;
            rumbleT = totalRumbleT;
        }
    }

    @Override
    public void transitionDone(int requestID) {
        switch (requestID) {
            case RESTART:
                reset(true);
                break;
            case VICTORY_NEXT:
                loadLevelN();
                break;
        }
    }

    /**
     * Tweens camTween's x to the target at a constant rate, using tween type 0. draw reads that x
     * as the camera zoom every frame.
     */
    public void tweenCam(float target, float duration) {
        this.targetZoom = target;
        Tween.to(camTween, 0, duration).target(target).ease(TweenEquations.easeNone).start(main.tweenManager);
    }

    /**
     * Copies touch input from main, then fades the buttons and advances the overlay. The hero and
     * the back-key pause, debounced by main.backDelay, run only before victory. Objects, texts,
     * camera and timer advance only while the hero is alive and the level is not won.
     */
    public void update(float delta) {
        this.delta = delta;
        x = main.x;
        y = main.y;
        justTouched = main.justTouched;
        isTouched = main.isTouched;
        updateButtonAlpha();
        overlay.update(delta);
        redOverlayT -= delta;
        if (!victoryScreen) {
            player.update(delta);
            if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                if (main.backDelay < 0) {
                    main.backDelay = 0.5f;
                    main.showDialog("", "", null, Dialog.PAUSE);
                }
            }
        }
        if(player.alive && !victoryScreen) {
            animateFluids();
            //Updating objects and floating text
            for (int i = objects.size - 1; i >= 0; i--) {
                DynamicObject o = objects.get(i);
                o.update(delta);
                if (!o.active) {
                    objects.removeIndex(i);
                }
            }
            //updating text
            for (int i = texts.size - 1; i >= 0; i--) {
                FloatingText o = texts.get(i);
                o.update(delta);
                if (o.alpha <= 0) {
                    texts.removeIndex(i);
                }
            }
            camUpdate();
            //Updating level timer
            long timeElapsed = System.currentTimeMillis() - currentTimer;
            int hours   = (int) ((timeElapsed / (1000*3600)));
            int mins    = (int) (timeElapsed % (1000*3600) / (1000*60));
            int secs    = (int) (timeElapsed % (1000*60) / 1000);
            timerString = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, mins, secs);
        }
    }


    void drawDebug() {
    }

    /**
     * Counts down each active power only while the hero is alive, and removes it once its time
     * runs out. Slot 0 is magnet, 1 shield, 2 speed and 3 freeze. Freeze also drives the freezeS
     * wobble and sets freezeS back to 1 when it ends.
     */
    public void updatePowerUps() {
        if (player.playerAlive()) {
            if (pwrUpT[1] > 0) {
                pwrUpT[1] -= delta;
                if (pwrUpT[1] <= 0) {
                    player.removePower(Hero.ANIM_SHIELD, 1);
                }
            }
            if (pwrUpT[2] > 0) {
                pwrUpT[2] -= delta;
                if (pwrUpT[2] <= 0) {
                    player.removePower(Hero.ANIM_SPEED, 2);
                }
            }
            if (pwrUpT[0] > 0) {
                pwrUpT[0] -= delta;
                if (pwrUpT[0] <= 0) {
                    player.removePower(Hero.ANIM_MAGNET, 0);
                }
            }
            if (pwrUpT[3] > 0) {
                pwrUpT[3] -= delta;
                freezeD += delta * 500;
                freezeS = MathUtils.round(MathUtils.sinDeg(freezeD) * 10 + 200) * 0.005f;
                if (pwrUpT[3] <= 0) {
                    freezeS = 1;
                    player.removePower(Hero.ANIM_FREEZE, 3);
                }
            }
        }
    }
}
