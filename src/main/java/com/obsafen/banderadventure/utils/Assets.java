/*
 * Loads the game's atlases, sounds, music and Spine skeletons in the background through an
 * AssetManager, while drawing a splash screen with a percentage. When loading is finished, it
 * fades the splash out and fills the public fields. The constructor queues the loads and builds
 * the splash, the font, the backgrounds and the demo tile map directly. update must then be called
 * once per frame until done turns true, and before that the regions, sounds and skeleton data are
 * still null. Level maps are loaded on demand, and the collectible regions are always taken from
 * the demo map's tilesets.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class Assets {
    /**
     * These stay null until createTextures copies them out of the manager at the end of loading.
     */
    public Sound jumpS, coinS, keyS, starS, coinBoxS, blockS, breakWeakS, trampolineS, splashS, hurtS, treasureS, cannonS,
            lockS, gameoverS, victoryS, purchaseS, power_takeS, power_stateS, axeS, throwAxeS, enemy_throwS,
            menu_pickS, menu_noS, messageS, lifeS, inletS, outletS, enemy_hitS, levelS;
    public Music activeMusic;
    /**
     * Starts at -1 so that the first loadMusic call, with any index from 0 to 4, always switches
     * tracks.
     */
    private int currentTrack = -1;

    /**
     * The length, five, drives both the queueing loop in the constructor and the lookup loop in
     * createTextures, so music0.ogg to music4.ogg must all exist.
     */
    Music[] music = new Music[5];
    /**
     * Turns true in the same frame that createTextures runs and the splash texture is freed.
     */
    public boolean done;
    AssetManager manager = new AssetManager();
    public SkeletonData venusData, crabData, playerData, shooterData,
            ghostData, turtleData, birdData, spiderData, treasureData, crocData, dialogData;

    public TextureRegion stoneR, springR, springBoardR, lifeBarR, coinBarR, timeBarR, starBarR, loadingScreenR;
    /**
     * Only powerTimerR gets an array here; collectibleR and treasureR stay null until the
     * constructor sets them to sizes 18 and 4.
     */
    public TextureRegion[] collectibleR, treasureR, powerTimerR = new TextureRegion[5];
    public TextureRegion[] powerUpR = new TextureRegion[4];
    public TextureRegion[] keyR = new TextureRegion[4];
    public TextureRegion[] gamebgR = new TextureRegion[4];
    public TextureRegion overlayHorizontalR, overlayVerticalR, circleSawR, arrowLeftR, arrowRightR, arrowDownR,
            arrowUpR, soundOnR, soundOffR, musicOffR, musicOnR, notifOffR, notifOnR, levelBtnR, tinyLockR,
            levelPrevBtnR, levelNextBtnR, yesBtnR, noBtnR, rateBtnR, optBtnR, optBarR, fbBtnR, cancelBtnR,
            moreBtnR, menuBgR, blackR, shopBtnR, powerBtnBaseR, playerAlertR, powerGlowR, buttonShootR,
            destructibleR, bulletR, levelLockedR, dialogBgR, shopPanelR, shopItemBgR, shopFilledR,
            shopEmptyR, shopBtnBuyR, shopBtnFullR, shopCoinBarR, shopRewardOnR, shopBtnBackR, ballR,
            netralBtnR, shopR;
    public TextureRegion[] circleFlameR = new TextureRegion[3];
    public TextureRegion[] puffR = new TextureRegion[9];
    public TextureRegion[] expR = new TextureRegion[12];
    public TextureRegion[] lavaR = new TextureRegion[6];
    public TextureRegion[] starCollectedR = new TextureRegion[3];
    public TextureRegion[] shopIconR = new TextureRegion[6];
    public TextureRegion[] nativeAdR = new TextureRegion[2];

    /**
     * alpha starts fully opaque and falls to 0 during the fade-out; alphaCD is a delay before the
     * fade, and at 0 the fade begins on the first frame after loading completes.
     */
    float alpha = 1f;
    float alphaCD = 0;

    TextureAtlas items;
    Texture[] gamebgT;
    Texture loadingScreenT;
    public Texture menuBgT;
    public TiledMap map, tiles;
    /**
     * Thirty-two coordinate pairs, with pLY changed to a bottom-up axis by the constructor.
     */
    public float[] pLX, pLY;
    SpriteBatch batch;
    public BitmapFont font;
    Texture shopT;

    public Assets(SpriteBatch batch) {
        loadingScreenT = new Texture(Gdx.files.internal("splash.png"));
        this.batch = batch;
        loadingScreenT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Without x and y, this region is the top-left 800 by 480 pixels of the splash image.
        loadingScreenR = new TextureRegion(loadingScreenT, 800, 480);
        Texture fontTexture = new Texture(Gdx.files.internal("font.png"));
        fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The font's texture is created directly, not through the manager, so the progress text
        // can be drawn before any queued asset exists; dispose frees it through font.getRegion().
        font = new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(fontTexture, 0, 0, 512, 512), false);
        gamebgT = new Texture[4];
        // These calls only queue work; nothing can be fetched until manager.update reports
        // completion. Each skeleton atlas path must match the one getSpineData builds from its
        // folder name.
        manager.load("items.atlas", TextureAtlas.class);
        manager.load("font.png", Texture.class);
        manager.load("player/skeleton.atlas", TextureAtlas.class);
        manager.load("venus/skeleton.atlas", TextureAtlas.class);
        manager.load("cannon/skeleton.atlas", TextureAtlas.class);
        manager.load("crab/skeleton.atlas", TextureAtlas.class);
        manager.load("ghost/skeleton.atlas", TextureAtlas.class);
        manager.load("turtle/skeleton.atlas", TextureAtlas.class);
        manager.load("bird/skeleton.atlas", TextureAtlas.class);
        manager.load("spider/skeleton.atlas", TextureAtlas.class);
        manager.load("treasure/skeleton.atlas", TextureAtlas.class);
        manager.load("croc/skeleton.atlas", TextureAtlas.class);
        manager.load("dialog/skeleton.atlas", TextureAtlas.class);
        manager.load("sounds/trampoline.ogg", Sound.class);
        manager.load("sounds/jump.ogg", Sound.class);
        manager.load("sounds/coin.ogg", Sound.class);
        manager.load("sounds/coinBox.ogg", Sound.class);
        manager.load("sounds/block.ogg", Sound.class);
        manager.load("sounds/key.ogg", Sound.class);
        manager.load("sounds/weak.ogg", Sound.class);
        manager.load("sounds/splash.ogg", Sound.class);
        manager.load("sounds/hurt.ogg", Sound.class);
        manager.load("sounds/treasure.ogg", Sound.class);
        manager.load("sounds/cannon.ogg", Sound.class);
        manager.load("sounds/lock.ogg", Sound.class);
        manager.load("sounds/gameover.ogg", Sound.class);
        manager.load("sounds/star.ogg", Sound.class);
        manager.load("sounds/levelup.ogg", Sound.class);
        manager.load("sounds/purchase.ogg", Sound.class);
        manager.load("sounds/axe.ogg", Sound.class);
        manager.load("sounds/power_take.ogg", Sound.class);
        manager.load("sounds/power_state.ogg", Sound.class);
        manager.load("sounds/enemy_hit.ogg", Sound.class);
        manager.load("sounds/menu_pick.ogg", Sound.class);
        manager.load("sounds/menu_no.ogg", Sound.class);
        manager.load("sounds/message.ogg", Sound.class);
        manager.load("sounds/inlet.ogg", Sound.class);
        manager.load("sounds/outlet.ogg", Sound.class);
        manager.load("sounds/life.ogg", Sound.class);
        manager.load("sounds/throw.ogg", Sound.class);
        manager.load("sounds/enemy_throw.ogg", Sound.class);
        manager.load("sounds/level_click.ogg", Sound.class);
        for(int m = 0; m < music.length; m++){
            manager.load("music/music"+m+".ogg", Music.class);
        }
        // Backgrounds load at once and are wrapped into 800 by 480 regions only later, in
        // createTextures.
        for(int bg = 0; bg < gamebgT.length; bg++) {
            gamebgT[bg] = new Texture(Gdx.files.internal("background/" + bg + ".png"));
            gamebgT[bg].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        pLX = new float[]{369, 541, 677, 773, 892, 1108, 1197, 1447, 1773, 1945,
                1992, 2148, 2291, 2500, 2578, 2833, 3199, 3341, 3512, 3706,
                3708, 3942, 4024, 4206, 4598, 4741, 4918, 5048, 5155, 5360,
                5534, 5630};
        pLY = new float[]{222, 325, 171, 396, 219, 148, 341, 254, 238, 325,
                142, 372, 227, 137, 320, 310, 296, 264, 265, 313,
                145, 183, 365, 327, 280, 151, 289, 433, 127, 256,
                418, 229};
        // Flips each y onto a bottom-up axis of height 480, so the first value 222 becomes 258.
        for(int p = 0; p < pLY.length; p++){
            pLY[p] = 480 - pLY[p];
        }
        // The sizes must cover the highest indices that loadTileTexture writes, 17 and 3.
        collectibleR = new TextureRegion[18];
        treasureR = new TextureRegion[4];
        // Must run before any loadLevel call, because loadTileTexture reads regions from tiles.
        loadTiles();
    }

    /**
     * Called once per frame during startup. It redraws the splash at the current alpha, and the
     * second manager.update result decides whether loading is complete. After that, the fade runs,
     * and when alpha drops below 0 it builds every region, sets done and frees the splash texture,
     * so update must not be called again.
     */
    public void update(float delta){
        manager.update();
        draw();
        if(manager.update()) {
            alphaCD -= delta;
            if (alphaCD <= 0) {
                // The fade lasts about 1/1.2, or 0.83, seconds; at a delta of 0.0167 alpha falls
                // by about 0.02 per frame and passes zero after about 50 frames.
                alpha -= delta * 1.2f;
                if (alpha < 0) {
                    alpha = 0f;
                    createTextures();
                    done = true;
                    disposeLoading();
                }
            }
        }
    }

    /**
     * Tries level files upward from the one asked for, wrapping from 31 back to 0, and returns the
     * index that actually loaded. For example, if level 31 fails to parse, it tries level 0. If no
     * file parses, the loop does not end.
     */
    public int loadLevel(int level){
        while(!tryLoadLevel(level)){
            level++;
            if(level >= 32)level=0;
        }
        // Runs after each level load and refills the collectible and treasure regions from the
        // demo map, not the level map.
        loadTileTexture();
        return level;
    }

    /**
     * Ids are global tile ids in the demo map's tilesets. The loops map indices 3 to 5 to ids 189
     * to 191, 9 to 12 to ids 193 to 196, and 13 to 16 to ids 40 to 43.
     */
    private void loadTileTexture(){
        destructibleR = getTileTextureRegion(19);
        collectibleR[0] = getTileTextureRegion(157);
        collectibleR[1] = getTileTextureRegion(103);
        collectibleR[2] = getTileTextureRegion(115);
        for(int t = 3; t < 6; t++)collectibleR[t] = getTileTextureRegion(t+186);
        collectibleR[6] = getTileTextureRegion(192);
        for(int t = 9; t < 13; t++)collectibleR[t] = getTileTextureRegion(t + 184);
        collectibleR[7] = getTileTextureRegion(176);
        collectibleR[8] = getTileTextureRegion(177);
        for(int t = 13; t < 17; t++)collectibleR[t] = getTileTextureRegion(t+27);
        collectibleR[17] = getTileTextureRegion(320);
        treasureR[0] = getTileTextureRegion(199);
        treasureR[1] = getTileTextureRegion(200);
        treasureR[2] = getTileTextureRegion(213);
        treasureR[3] = getTileTextureRegion(214);
    }

    /**
     * Returns false only on a SerializationException; any other loading failure still propagates.
     */
    private boolean tryLoadLevel(int level){
        // Level maps use mipmaps with nearest magnification. Only a SerializationException is
        // caught, so a parse error makes loadLevel move on to the next index.
        try {
            TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
            params.generateMipMaps = true;
            params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
            params.textureMagFilter = Texture.TextureFilter.Nearest;
            map = new TmxMapLoader().load("levels/level"+level+".tmx", params);
            return true;
        }catch (SerializationException e){
            return false;
        }
    }

    /**
     * If parsing fails, tiles stays null, but getTileTextureRegion and dispose both need it set.
     */
    private void loadTiles(){
        try {
            TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
            params.generateMipMaps = true;
            params.textureMinFilter = Texture.TextureFilter.Linear;
            params.textureMagFilter = Texture.TextureFilter.Linear;
            tiles = new TmxMapLoader().load("levels/demo.tmx", params);
        }catch (SerializationException e){
        }
    }

    /**
     * true creates the menu background and false frees it, so a false call must follow a true one.
     */
    public void loadMenu(boolean load){
        if(load){
            menuBgT = new Texture(Gdx.files.internal("home.png"));
            menuBgT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            menuBgR = new TextureRegion(menuBgT, 800, 480);
        }else{
            menuBgT.dispose();
        }
    }

    /**
     * Blending stays off while the splash is fully opaque and is turned on again before the text.
     * During the fade, the splash and the text share the same alpha.
     */
    public void draw(){
        batch.begin();
        if(alpha == 1f){
            batch.disableBlending();
        }else{
            batch.setColor(1,1,1, alpha);
        }
        batch.draw(loadingScreenR, 0,0);
        batch.enableBlending();
        batch.setColor(1,1,1,alpha);
        font.setColor(1,1,1,alpha);
        // This scale stays on the shared font after the call, because only its color is reset.
        font.getData().setScale(0.6f);
        // getProgress runs from 0 to 1, so 0.456 shows as 45%; the text is centered in a box 400
        // wide, starting at x 200, at y 100.
        font.draw(batch, "Please wait... "+ (int)(manager.getProgress()*100)+"%", 200, 100, 400, Align.center, true);
        font.setColor(1,1,1,1);
        batch.end();
    }

    /**
     * Needs every queued asset to be loaded, because manager.get throws for an asset that is not
     * loaded; update only calls it after manager.update has returned true.
     */
    private void createTextures(){
        items = manager.get("items.atlas", TextureAtlas.class);
        bulletR = manager.get("cannon/skeleton.atlas", TextureAtlas.class).findRegion("ball");
        stoneR = manager.get("bird/skeleton.atlas", TextureAtlas.class).findRegion("Layer_11");
        springR = items.findRegion("spring");
        springBoardR = items.findRegion("springBoard");
        lifeBarR = items.findRegion("lifeBar");
        coinBarR = items.findRegion("coinBar");
        timeBarR = items.findRegion("timeBar");
        starBarR = items.findRegion("starBar");
        soundOnR = items.findRegion("soundOn");
        soundOffR = items.findRegion("soundOff");
        musicOnR = items.findRegion("musicOn");
        notifOnR = items.findRegion("notifOn");
        notifOffR = items.findRegion("notifOff");
        musicOffR = items.findRegion("musicOff");
        levelBtnR = items.findRegion("levelBtn");
        tinyLockR = items.findRegion("levelLock");
        levelPrevBtnR = items.findRegion("levelPrev");
        levelNextBtnR = items.findRegion("levelNext");
        rateBtnR = items.findRegion("rateBtn");
        optBtnR = items.findRegion("optionBtn");
        optBarR = items.findRegion("optionBar");
        fbBtnR = items.findRegion("fbBtn");
        levelLockedR = items.findRegion("levelLocked");
        noBtnR = items.findRegion("noBtn");
        yesBtnR = items.findRegion("yesBtn");
        netralBtnR = items.findRegion("okBtn");
        cancelBtnR = items.findRegion("cancelBtn");
        overlayHorizontalR = items.findRegion("overlayHorizontal");
        overlayVerticalR = items.findRegion("overlayVertical");
        // The horizontal overlay is mirrored top to bottom and the vertical one left to right.
        overlayHorizontalR.flip(false, true);
        overlayVerticalR.flip(true, false);
        arrowLeftR = items.findRegion("arrowLeft");
        arrowRightR = items.findRegion("arrowRight");
        arrowUpR = items.findRegion("arrowUp");
        arrowDownR = items.findRegion("arrowDown");
        moreBtnR = items.findRegion("gameBtn");
        shopBtnR = items.findRegion("shopBtn");
        powerGlowR = items.findRegion("powerGlow");
        buttonShootR = items.findRegion("buttonShoot");
        ballR = items.findRegion("ball");
        circleSawR = items.findRegion("saw");
        playerAlertR = items.findRegion("alert_player");
        powerBtnBaseR = items.findRegion("power_timer_base");
        dialogBgR = items.findRegion("dialog_panel");
        shopPanelR = items.findRegion("shop_panel");
        shopItemBgR = items.findRegion("shop_itemBg");
        shopFilledR = items.findRegion("shop_filled");
        shopEmptyR = items.findRegion("shop_empty");
        shopBtnBuyR = items.findRegion("shop_btnBuy");
        shopBtnFullR = items.findRegion("shop_btnFull");
        shopCoinBarR = items.findRegion("shop_coinBar");
        shopRewardOnR = items.findRegion("shop_btnTv1");
        shopBtnBackR = items.findRegion("shop_btnBack");

        // A 2 by 2 region of a texture created outside the manager, which dispose frees itself.
        blackR = new TextureRegion(new Texture(Gdx.files.internal("black.png")), 0, 0, 2, 2);
        // Each region name is the base name plus the index, so keyR gets key0 to key3 and expR
        // gets explode0 to explode11.
        loadArray(keyR, "key");
        loadArray(puffR, "poff");
        loadArray(circleFlameR, "fireDemon");
        loadArray(expR, "explode");
        loadArray(lavaR, "lava");
        loadArray(starCollectedR, "levelStar");
        loadArray(shopIconR, "icon");
        loadArray(powerUpR, "powerUp");

        // Each skeleton reads the atlas in its folder and the skeleton.json beside it, scaled by
        // its own factor.
        crabData = getSpineData("crab", 0.35f);
        venusData = getSpineData("venus", 0.45f);
        crocData = getSpineData("croc", 0.65f);
        playerData = getSpineData("player", 0.45f);
        shooterData = getSpineData("cannon", 0.4f);
        ghostData = getSpineData("ghost", 0.4f);
        turtleData = getSpineData("turtle", 0.35f);
        birdData = getSpineData("bird", 0.4f);
        spiderData = getSpineData("spider", 0.4f);
        treasureData = getSpineData("treasure", 1f);
        dialogData = getSpineData("dialog", 1f);

        axeS = manager.get("sounds/axe.ogg", Sound.class);
        blockS = manager.get("sounds/block.ogg", Sound.class);
        trampolineS = manager.get("sounds/trampoline.ogg", Sound.class);
        jumpS = manager.get("sounds/jump.ogg", Sound.class);
        coinS = manager.get("sounds/coin.ogg", Sound.class);
        coinBoxS = manager.get("sounds/coinBox.ogg", Sound.class);
        keyS = manager.get("sounds/key.ogg", Sound.class);
        breakWeakS = manager.get("sounds/weak.ogg", Sound.class);
        splashS = manager.get("sounds/splash.ogg", Sound.class);
        hurtS = manager.get("sounds/hurt.ogg", Sound.class);
        treasureS = manager.get("sounds/treasure.ogg", Sound.class);
        cannonS = manager.get("sounds/cannon.ogg", Sound.class);
        lockS = manager.get("sounds/lock.ogg", Sound.class);
        gameoverS = manager.get("sounds/gameover.ogg", Sound.class);
        starS = manager.get("sounds/star.ogg", Sound.class);
        victoryS = manager.get("sounds/levelup.ogg", Sound.class);
        purchaseS = manager.get("sounds/purchase.ogg", Sound.class);
        power_takeS = manager.get("sounds/power_take.ogg", Sound.class);
        power_stateS = manager.get("sounds/power_state.ogg", Sound.class);
        throwAxeS = manager.get("sounds/throw.ogg", Sound.class);
        enemy_hitS = manager.get("sounds/enemy_hit.ogg", Sound.class);
        enemy_throwS = manager.get("sounds/enemy_throw.ogg", Sound.class);
        menu_pickS = manager.get("sounds/menu_pick.ogg", Sound.class);
        menu_noS = manager.get("sounds/menu_no.ogg", Sound.class);
        messageS = manager.get("sounds/message.ogg", Sound.class);
        lifeS = manager.get("sounds/life.ogg", Sound.class);
        inletS = manager.get("sounds/inlet.ogg", Sound.class);
        outletS = manager.get("sounds/outlet.ogg", Sound.class);
        levelS = manager.get("sounds/level_click.ogg", Sound.class);
        for(int m = 0; m < music.length; m++){
            music[m] = manager.get("music/music"+m+".ogg", Music.class);
        }
        for(int bg = 0; bg < gamebgR.length; bg++){
            gamebgR[bg] = new TextureRegion(gamebgT[bg], 800, 480);
        }
        // Fetches powerTimer0 to powerTimer4 and flips all but the last one top to bottom.
        for(int timer = 0; timer < powerTimerR.length; timer++){
            powerTimerR[timer] = items.findRegion("powerTimer"+timer);
            if(timer != 4){
                powerTimerR[timer].flip(false, true);
            }
        }
    }

    /**
     * The atlas resolves the skeleton's attachments. setScale multiplies the skeleton's
     * coordinates, so 0.45 draws the player at 45 percent of its authored size.
     */
    private SkeletonData getSpineData(String filename, float scale){
        SkeletonJson json = new SkeletonJson(manager.get(filename+"/skeleton.atlas", TextureAtlas.class));
        json.setScale(scale);
        return json.readSkeletonData(Gdx.files.internal(filename+"/skeleton.json"));
    }

    /**
     * Does nothing when the track is already current. Otherwise it stops the old music and selects
     * the new one at volume 0 without starting playback. track must lie from 0 to 4.
     */
    public void loadMusic(int track) {
        if(currentTrack != track){
            currentTrack = track;
            if(activeMusic != null) {
                activeMusic.stop();
            }
            activeMusic = music[track];
            activeMusic.setVolume(0f);
        }
    }

    private void loadArray(TextureRegion[] textureRegion, String name) {
        for(int i = 0; i < textureRegion.length; i++){
            textureRegion[i] = items.findRegion(name+i);
        }
    }

    /**
     * id is a global tile id across the demo map's tilesets.
     */
    private TextureRegion getTileTextureRegion(int id){
        return tiles.getTileSets().getTile(id).getTextureRegion();
    }

    public float getTextureWidth(TextureRegion texture){
        return texture.getRegionWidth();
    }

    public float getTextureHeight(TextureRegion texture){
        return texture.getRegionHeight();
    }

    /**
     * Frees what the manager loaded, then the textures and maps created directly.
     */
    public void dispose(){
        // manager.clear unloads and disposes everything the manager loaded, including the atlases
        // behind the regions and skeletons, so none of those fields may be used afterwards.
        manager.clear();
        font.getRegion().getTexture().dispose();
        for(Texture bg : gamebgT) bg.dispose();
        if(blackR != null) blackR.getTexture().dispose();
        if(menuBgT != null) menuBgT.dispose();
        if(map != null) map.dispose();
        tiles.dispose();
    }

    private void disposeLoading(){
        loadingScreenT.dispose();
    }
}
