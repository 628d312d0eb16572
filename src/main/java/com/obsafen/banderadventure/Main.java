/*
 * Runs the libGDX application loop. create builds the renderers, asset loader, tween managers,
 * camera and the game and menu screens. Each render call maps touch input to 800x480, fades music,
 * advances screen transitions, then updates and draws the current screen and either a dialog or
 * the redirect overlay. Screens change through chgScreen: a fade to black, disposal of the old
 * screen, a 0.1 s hold, the switch, then a fade back in. Rewarded videos go through the
 * Communicator, with the RewardCallback kept until postReward or a failure path reports back.
 */
package com.obsafen.banderadventure;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.obsafen.banderadventure.entities.Hero;
import com.obsafen.banderadventure.interfaces.Communicator;
import com.obsafen.banderadventure.redirects.RedirectManager;
import com.obsafen.banderadventure.screens.Game;
import com.obsafen.banderadventure.screens.Select;
import com.obsafen.banderadventure.utils.Assets;
import com.obsafen.banderadventure.utils.CamHandler;
import com.obsafen.banderadventure.utils.Dialog;
import com.obsafen.banderadventure.utils.Tweenable;
import com.obsafen.banderadventure.utils.TweenableAccessor;

import java.util.Locale;
import java.util.Random;

public class Main extends ApplicationAdapter
{

    //------------------------------------------// general public variabiles
    public TweenManager tweenManager, tweenDialog;
    public SkeletonRenderer renderer;
    public SpriteBatch batch;
    public ShapeRenderer debug;
    /**
     * Touch states and the pointer position in 800x480 space, refreshed at the start of each
     * render; backDelay counts down while the back key is not held.
     */
    public boolean isTouched, justTouched, install, rewardLife;
    public float x, y, backDelay;
    public CamHandler camHandler;
    public Assets assets;
    public Hero player;
    public Preferences prefs;
    //-------------------------------------------//player states consants
    public static final int MENU = 2;
    /**
     * Screen codes for screen and newScreen. screen starts at 0, so the app opens in LOADING.
     * GAME_FROM_VICTORY is only a request value, which setNewScreen turns into GAME without
     * reloading the level.
     */
    private static final int LOADING = 0, GAME = 1, GAME_FROM_VICTORY = 4;
    private static final boolean TEST_LEVEL = false;
    private static final int LEVEL_TO_TEST=0;
    // app consts demo
    public static final boolean REDIRECTS_ACTIVE = false;
    //------------------------------------------//app general variabiles
    public int screen;
    private int newScreen;
    private boolean skipUpdate = false, initializationDone;

    private Dialog dialog;

    public float musicVolume = 0.5f;

    private float blackTimer, transitionAlpha, transitionTarAlpha;
    private boolean gameLoaded = false;
    public Game game;
    public Select menu;
    public Random gen = new Random();
    /**
     * Seconds until the rate prompt may be offered; render counts it down while game.ratedApp is
     * false.
     */
    private float rateTimer = 200;

    RedirectManager redirects;
    private float redirectT;
    public Communicator communicator;
    private RewardCallback rewardCall;

    public Main(Communicator communicator) {
        this.communicator = communicator;
    }

    /**
     * Returns true at most once per countdown: once rateTimer drops below zero it is reset to a
     * random 200 to 499 s (nextInt(300) gives 0 to 299).
     */
    public boolean showRatePrompt(){
        if(rateTimer >= 0) return false;
        rateTimer = gen.nextInt(300) + 200;
        return true;
    }

    @Override
    public void create () {
        renderer = new SkeletonRenderer();
        prefs = Gdx.app.getPreferences("mysuperplatformer");

        batch = new SpriteBatch();
        // Drawing uses a fixed 800x480 space whatever the display size; the camera below uses the
        // same size.
        batch.getProjectionMatrix().setToOrtho2D( 0, 0, 800, 480 );
        assets = new Assets( batch );

        debug = new ShapeRenderer();

        redirects = new RedirectManager(this);

        // tween manager stuff
        Tween.registerAccessor( Tweenable.class, new TweenableAccessor() );
        tweenManager = new TweenManager();
        tweenDialog = new TweenManager();
        // setting up the camera
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho( false, 800, 480 );
        camHandler = new CamHandler(camera);
        camera.zoom = 1;
        //first screen
        game = new Game(this);
        // The screens are built here, but their asset-dependent setup waits for postConstruct
        // after loading finishes.
        menu = new Select(this);

        //----------------------- back key catch for android
        Gdx.input.setCatchBackKey(true); // catch back key
        Gdx.input.setCatchMenuKey(true); // catch menu key

        dialog = new Dialog( this, batch );
    }



    @Override
    public void render () {
        // Delta is capped at 1/30 s, so a 0.1 s stall advances the game by only 0.033 s.
        float delta = Math.min(1/30f, Gdx.graphics.getDeltaTime());
        // setting coordinates related to screen dimensions
        x = Gdx.input.getX()*800f/Gdx.graphics.getWidth();
        y = (Gdx.graphics.getHeight() - Gdx.input.getY())*480f/Gdx.graphics.getHeight();
        // input states
        justTouched = Gdx.input.justTouched();
        isTouched = Gdx.input.isTouched();

        if( !Gdx.input.isKeyPressed( Input.Keys.BACK ))  backDelay-= delta;

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        if( assets.activeMusic != null ){

            //------------------------------------------------------------------------------------------------- fade in version

            if( menu.musicOn ){
                if( assets.activeMusic.getVolume() < musicVolume) {
                    // Volume moves toward musicVolume at 0.25 per second and is clamped so it
                    // does not overshoot. Going from 0 to 0.5 takes 2 s.
                    assets.activeMusic.setVolume(assets.activeMusic.getVolume() + delta / 4);
                    if( assets.activeMusic.getVolume() > musicVolume )
                        assets.activeMusic.setVolume( musicVolume );
                }
                else if( assets.activeMusic.getVolume() > musicVolume ) {
                    assets.activeMusic.setVolume(assets.activeMusic.getVolume() - delta / 4);

                    if( assets.activeMusic.getVolume() < musicVolume )
                        assets.activeMusic.setVolume( musicVolume );
                }
            }

            // Playback follows the menu toggle every frame, while the volume fade above runs only
            // while music is on.
            boolean playing = assets.activeMusic.isPlaying();
            if( menu.musicOn && !playing )
                assets.activeMusic.play();
            if( !menu.musicOn && playing )
                assets.activeMusic.pause();
        }

        // With skipUpdate set, fades and pending screen switches freeze, as do game and menu
        // updates.
        if( !skipUpdate ) updateTransitions( delta );

        // redirectT keeps growing outside LOADING and is not reset here, so after 1.5 s
        // redirects.show runs on every frame where isReady returns true.
        if( screen != LOADING ) {
            redirectT+= delta;
            if( redirectT > 1.5f && redirects.isReady())  {
                redirects.show();
            }
        }

        switch (screen){
            case LOADING:
                assets.update( delta );
                // Loading ends by switching straight to MENU; newScreen is set too, so
                // setNewScreen sees no pending change, and postConstruct starts a fade in from
                // black.
                if( assets.done ){
                    newScreen = MENU;
                    screen = MENU;
                    initializationDone = true;
                    postConstruct();
                }
                break;
            case GAME:
                // The game advances only when nothing overlays it and the Hero has a bounding box;
                // it is still drawn every frame.
                if( !skipUpdate && !dialog.hasDialog() && !redirects.active &&
                        gameLoaded && player.boundingBox != null )
                    game.update( delta );
                game.draw();
                break;
            case MENU:
                if( !skipUpdate && !dialog.hasDialog() && !redirects.active )
                    menu.update( delta );
                menu.draw();
                break;
        }

        if( transitionAlpha > 0 ) drawTransitionOverlay();

        // While a dialog is up, the main tweens and redirects are frozen and only tweenDialog and
        // the dialog advance.
        if( !dialog.hasDialog() ) {
            tweenManager.update(delta);
            redirects.update();
            redirects.draw();
        }
        else {
            tweenDialog.update( delta );
            dialog.update( delta );
            dialog.draw();
        }

        // While game.ratedApp is true the rate countdown does not move.
        if( game.ratedApp ) return;
        rateTimer-= delta;
    }

    private void drawTransitionOverlay(){
        // The projection is set again before drawing, so the black quad covers all of 800x480
        // whatever matrix the screen drew with.
        batch.getProjectionMatrix().setToOrtho2D( 0, 0, 800, 480 );
        batch.begin();
        batch.setColor( 1,1,1, transitionAlpha);
        batch.draw( assets.blackR, 0, 0, 800, 480 );
        batch.end();
    }

    /**
     * Formats a score with a one-decimal suffix. exp is the power of 1000 at or below the value,
     * so 1500 gives exp 1 and "1.5K", and 2,500,000 gives exp 2 and "2.5M". The default locale
     * picks the decimal mark, so some devices show "1,5K". Values below 1000, negatives included,
     * are returned unchanged.
     */
    public String convertScore( long value ){
        if(value < 1000) return value + "";
        int exp = (int) (Math.log(value) / Math.log(1000));
        return String.format(Locale.getDefault(),"%.1f%c", value / Math.pow(1000, exp), "KMGTPE".charAt(exp-1));
    }

    /*  ***********************************
        ***********************************
        SCREEN TRANSITION ALGORITHMS
        ***********************************
     ***********************************  */
    private void setNewScreen(){
        // Called only while the overlay is fully black; nothing happens when the request matches
        // the current screen.
        if( screen ==  newScreen ) return;
        // Returning from victory keeps the loaded level and only resets the player's size.
        if( newScreen == GAME_FROM_VICTORY ) {
            player.setSize( 1 );
            screen = GAME;
            return;
        }
        screen = newScreen;
        switch( newScreen ){
            case GAME:
                game.loadLevel( menu.levelToLoad );
                menu.loadingWorld = false;
                break;
            case MENU:
                menu.load();
                break;
        }
    }

    /**
     * Runs when the fade to black completes, before setNewScreen, so screen still names the
     * outgoing screen; only the menu is disposed.
     */
    private void disposeLastScreen(){
        switch( screen ){
            case LOADING: break;
            case GAME: break;
            case MENU: menu.dispose(); break;
        }
    }

    /**
     * Alpha moves at 2 per second, so 0 to 1 takes 0.5 s, and it is clamped to the target so the
     * equality check below can hold. After 0.1 s at full black, the screen switches and the target
     * drops to 0. Example: chgScreen(GAME) from the menu fades to black in 0.5 s, disposes the
     * menu, holds 0.1 s, loads the level and fades back in 0.5 s.
     */
    private void updateTransitions( float delta ){
        if( transitionAlpha < transitionTarAlpha ){
            transitionAlpha+= delta*2;
            if( transitionAlpha >= transitionTarAlpha ){
                transitionAlpha = transitionTarAlpha;
                disposeLastScreen();
            }
        }
        else if( transitionAlpha > transitionTarAlpha ){
            transitionAlpha-= delta*2;
            if( transitionAlpha <= transitionTarAlpha )
                transitionAlpha = transitionTarAlpha;
        }
        if( transitionAlpha == 1 && ((blackTimer+=delta) >= 0.1f)){
            setNewScreen();
            transitionTarAlpha = 0;
        }
    }

    /**
     * Only records the request; nothing changes until the fade reaches black.
     */
    public void chgScreen( int newScreen ){
        this.newScreen = newScreen;
        blackTimer = 0f;
        transitionTarAlpha = 1;
    }

    /**
     * The saved score and the Hero are set up before dialog, game and menu finish their setup.
     * Alpha starts at 1 with target 0, so the menu fades in from black.
     */
    private void postConstruct(){
        getScore();
        player = new Hero( this );

        dialog.postConstruct();
        game.postConstruct();
        menu.postConstruct();

        transitionAlpha = 1;
        transitionTarAlpha = 0;

        // gameLoaded gates game updates, saving on pause and the downloader's resume and pause
        // calls.
        gameLoaded = true;
    }

    @Override
    public void resume(){
        // The back and menu keys are caught again on every resume.
        Gdx.input.setCatchBackKey(true); // catch back key
        Gdx.input.setCatchMenuKey(true); // catch menu key

        if(gameLoaded) redirects.downloader.onResume();
    }


    @Override
    public void pause() {
        // Nothing is saved before postConstruct has run.
        if( gameLoaded ){
            redirects.downloader.onPause();
            saveScores();
            menu.saveData();
            prefs.flush();
        }
    }

    private void saveScores(){
        prefs.putInteger("score", game.score);
        prefs.flush();
    }

    private void getScore(){
        // libGDX returns 0 for a missing key, so a first run starts with a score of 0.
        game.score = prefs.getInteger("score");
        game.scoreString = convertScore( game.score );
    }

    @Override
    public void resize(int width, int height) {}

    public interface RewardCallback {
        void onReward();
        void onFailed();
    }

    /**
     * Routes the result to the callback stored by showRewardVideo, so it must only run after that
     * call.
     */
    public void postReward( boolean failed, boolean fallbackInternal ){
        if( failed ) rewardCall.onFailed();
        else rewardCall.onReward();
    }

    /**
     * If the Communicator already has a reward ad, it is shown at once; otherwise a show-on-load
     * request is made and a wait dialog opens.
     */
    public void showRewardVideo( boolean waitForLoad, RewardCallback call ) {
        rewardCall = call;
        if( communicator.hasReward() ) {
            communicator.showRewardVideo( waitForLoad );
            return;
        }
        serchReward(waitForLoad);
    }

    /**
     * Aborting the dialog withdraws the show-on-load request and reports failure to the stored
     * callback.
     */
    private void serchReward(final boolean waitForLoad) {
        communicator.showRewardVideoOnLoad(true, waitForLoad);
        showDialog("Wait", "Searching for movie ...", new Dialog.DialogListener() {
            public void confirm(){
                communicator.showRewardVideoOnLoad(false, waitForLoad);
                rewardCall.onFailed();
            }
        }, Dialog.ABORT);
    }

    /**
     * Only a false result acts here: it shows an error dialog and fails the stored callback, while
     * a true result leaves the outcome to postReward.
     */
    public void rewardFound(boolean show) {
        if(show) return;
        showDialog("Error", "Please check your network connection!", null, Dialog.ALERT);
        rewardCall.onFailed();
    }

    public void addCoins(int amount ){
        game.score+= amount;
        game.scoreString = convertScore( game.score );
        playSound( assets.purchaseS, 1 );
    }

    /**
     * A sound is skipped when it is null or when sound is off in the menu.
     */
    public void playSound( Sound sound, float volume){
        if( sound == null || !menu.soundOn)
            return;
        sound.play( volume );
    }

    //---------------------------------
    @Override
    public void dispose () {
        if(assets != null) assets.dispose();
        batch.dispose();
        debug.dispose();
    }

    public void skipUpdate(boolean skip) {
        skipUpdate = skip;
    }

    public void showDialog( String header, String body, Dialog.DialogListener listener, int mode ) {
        dialog.showDialog( header, body, listener, mode );
    }

    public void hideDialog(){
        dialog.hide( true );
    }

    /**
     * The choice is flushed at once rather than waiting for pause.
     */
    public void setDisclaimer( boolean agreed ){
        menu.userAgreement = agreed;
        prefs.putBoolean( "disclaimer", agreed );
        prefs.flush();
    }

    public void log( String str){
        Gdx.app.log("log", "@@ "+str );
    }
}
