/*
 * Shows a modal in-game dialog that dims the screen. It draws either a text box with buttons
 * (DEFAULT, ALERT, ABORT, PRIVACY) or an animated Spine panel (PAUSE, GAMEOVER, VICTORY).
 * showDialog stores the content and tweens dialogTween's x from 0.1 to 1, and draw uses that value
 * as both scale and opacity. update sends taps and the back key to hide, whose 0.4-second tween
 * back to 0 ends in tweenBack. tweenBack deactivates the dialog, re-enables the menu and reports
 * confirm, decline or privacy to the listener. postConstruct must run before the first showDialog,
 * because show uses the skeleton it builds.
 */
package com.obsafen.banderadventure.utils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.screens.Game;

public class Dialog {
    private SpriteBatch batch;
    private Assets assets;
    private Main main;
    private Skeleton dialogSkel;
    private AnimationState dialogAnimState;
    private boolean dialogActive;
    private DialogListener callback;
    private float posY;
    private int type;
    private int star;
    /**
     * Hit areas in the fixed 800x480 layout: close covers x 250-392, confirm covers x 408-550, and
     * the neutral button is centered at 400 (329 + 142/2).
     */
    private Rectangle closeRect = new Rectangle(250f, 100f, 142f, 61f);
    private Rectangle confirmRect = new Rectangle(408f, 100f, 142f, 61f);
    private Rectangle netralRect = new Rectangle(329f, 100f, 142f, 61f);
    private String title, task;
    private boolean confirm;

    /**
     * The type picks the layout, how taps are handled and what closing does.
     */
    public static final int DEFAULT     = 0;
    public static final int VICTORY     = 1;
    public static final int GAMEOVER    = 2;
    public static final int PAUSE       = 3;
    public static final int ALERT       = 4;
    public static final int ABORT       = 5;
    public static final int PRIVACY     = 6;

    /**
     * When the Spine animation fires an event named idle, track 0 switches to a looping idle for
     * the stars earned. A victory with star 3 goes from the one-shot win3 to idle3.
     */
    private AnimListener listener = new AnimListener(new AnimListener.OnEventListener() {
        @Override
        public void event(int trackIndex, Event event) {
            if (event.getData().getName().equals("idle")) {
                setAnim(0, "idle" + String.valueOf(star), true);
            }
        }
    });

    /**
     * Runs when the hide tween finishes, using the confirm flag that hide recorded. A declined
     * PRIVACY dialog calls privacy and then decline. The banner ad is hidden on each close.
     */
    private TweenCallback tweenBack = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            dialogActive = false;
            main.menu.active = true;
            if (callback != null) {
                if (!confirm ) {
                    if (Dialog.this.type == PRIVACY) {
                        callback.privacy();
                    }
                    callback.decline();
                } else {
                    callback.confirm();
                }
            }
            main.communicator.showBannerAd(false);
        }
    };

    /**
     * Runs when the show tween ends; only VICTORY and GAMEOVER then request an interstitial ad.
     */
    private  TweenCallback tweenAd = new TweenCallback(){
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            if(Dialog.this.type != VICTORY && Dialog.this.type != GAMEOVER) return;
            main.communicator.showInterstitial();
        }
    };

    /**
     * Its x is the show progress, 0 hidden and 1 fully shown. The Back easing can briefly push it
     * past 1.
     */
    private Tweenable dialogTween = new Tweenable();

    public Dialog(Main main, SpriteBatch batch){
        this.main = main;
        this.batch = batch;
        this.assets = main.assets;
    }

    public void postConstruct(){
        dialogSkel = new Skeleton(assets.dialogData);
        dialogAnimState = new AnimationState(new AnimationStateData(assets.dialogData));
        dialogSkel.setX(400f);
        dialogAnimState.addListener(listener);
    }

    /**
     * Input and the Spine animation advance only while a dialog is active.
     */
    public void update(float delta){
        if(dialogActive){
            if(main.justTouched){
                tap();
            }
            // The back key closes every type except PRIVACY: ABORT closes as a confirmation, the
            // others as a decline. show(false) then sends GAMEOVER and VICTORY to the menu screen.
            // hide sets backDelay to 0.5, and a press counts only while it is below zero.
            if(Gdx.input.isKeyPressed(Input.Keys.BACK) && main.backDelay < 0f){
                if(type != PRIVACY){
                    if(type == ABORT)
                        hide(true);
                    else
                        hide(false);
                    show(false);
                }
            }
            dialogAnimState.update(delta);
        }
    }

    /**
     * Text types test their fixed rectangles, and the skeleton types go to onTapping. In DEFAULT,
     * confirm counts only when a listener exists, matching draw, which shows the yes button only
     * then. ALERT and ABORT close as a confirmation through their single button.
     */
    private void tap(){
        if(type == DEFAULT){
            if(closeRect.contains(main.x, main.y)){
                hide(false);
            }
            else if(confirmRect.contains(main.x, main.y) && callback != null){
                hide(true);
            }
        }
        else if(type == ALERT){
            if(netralRect.contains(main.x,main.y)){
                hide(true);
            }
        }
        else if(type == ABORT){
            if(netralRect.contains(main.x, main.y)){
                hide(true);
            }
        }
        else if(type == PRIVACY){
            if(closeRect.contains(main.x, main.y)){
                hide(false);
            }
            else if(confirmRect.contains(main.x, main.y)){
                hide(true);
            }
        }
        else{
            onTapping();
        }
    }

    public void draw(){
        if(hasDialog()){
            batch.begin();
            // Dimming stops at 70% opacity; the other alphas are capped at 1 because the tween
            // value can overshoot.
            batch.setColor(1f, 1f, 1f, Math.min(dialogTween.getX(), 0.7f));
            batch.draw(assets.blackR, 0f, 0f, 800f, 480f);
            batch.setColor(1f, 1f, 1f, Math.min(dialogTween.getX(), 1f));
            // VICTORY, PAUSE and GAMEOVER take their panel from the skeleton, so the background
            // box and text are drawn only for the other types.
            if(type != VICTORY && type != PAUSE && type != GAMEOVER){
                batch.draw(assets.dialogBgR, 400f - (assets.getTextureWidth(assets.dialogBgR) / 2),
                        240f - (assets.getTextureHeight(assets.dialogBgR) / 2),
                        assets.getTextureWidth(assets.dialogBgR) / 2, assets.getTextureHeight(assets.dialogBgR) / 2,
                        assets.getTextureWidth(assets.dialogBgR), assets.getTextureHeight(assets.dialogBgR),
                        dialogTween.getX(), dialogTween.getX(), 0f);
                assets.font.setColor(1f, 1f, 1f, Math.min(dialogTween.getX(), 1f));
                // The 0.01 floor keeps the font scale positive when the tween value reaches 0
                // while hiding.
                assets.font.getData().setScale(Math.max(0.01f, dialogTween.getX() * .56f));
                // Text boxes grow with the tween. At full size the title wraps in 230 units from x
                // 285 and the task in 320 units from x 240, both centered on 400.
                assets.font.draw(batch, String.valueOf(title), 400f - dialogTween.getX() * 115, 415f,
                        dialogTween.getX() * 230, Align.center, true);
                assets.font.draw(batch, String.valueOf(task), 400f - dialogTween.getX() * 160, 300f,
                        dialogTween.getX() * 320, Align.center, true);
            }
            if(type == DEFAULT){
                batch.draw(assets.noBtnR, closeRect.x + closeRect.width / 2 - assets.getTextureWidth(assets.noBtnR) / 2,
                        closeRect.y + closeRect.height / 2 - assets.getTextureHeight(assets.noBtnR) / 2,
                        assets.getTextureWidth(assets.noBtnR) / 2, assets.getTextureHeight(assets.noBtnR) / 2,
                        assets.getTextureWidth(assets.noBtnR), assets.getTextureHeight(assets.noBtnR),
                        dialogTween.getX(), dialogTween.getX(), 0f);
                if(callback != null){
                    batch.draw(assets.yesBtnR, confirmRect.x + confirmRect.width / 2 - assets.getTextureWidth(assets.yesBtnR) / 2,
                            confirmRect.y + confirmRect.height / 2 - assets.getTextureHeight(assets.yesBtnR) / 2,
                            assets.getTextureWidth(assets.yesBtnR) / 2, assets.getTextureHeight(assets.yesBtnR) / 2,
                            assets.getTextureWidth(assets.yesBtnR), assets.getTextureHeight(assets.yesBtnR),
                            dialogTween.getX(), dialogTween.getX(), 0f);
                }
            }
            else if(type == ALERT){
                batch.draw(assets.netralBtnR, netralRect.x + netralRect.width / 2 - assets.getTextureWidth(assets.netralBtnR) / 2,
                        netralRect.y + netralRect.height / 2 - assets.getTextureHeight(assets.netralBtnR) / 2,
                        assets.getTextureWidth(assets.netralBtnR) / 2, assets.getTextureHeight(assets.netralBtnR) / 2,
                        assets.getTextureWidth(assets.netralBtnR), assets.getTextureHeight(assets.netralBtnR),
                        dialogTween.getX(), dialogTween.getX(), 0f);
            }
            else if(type == ABORT){
                batch.draw(assets.cancelBtnR, netralRect.x + netralRect.width / 2 - assets.getTextureWidth(assets.cancelBtnR) / 2,
                        netralRect.y + netralRect.height / 2 - assets.getTextureHeight(assets.cancelBtnR) / 2,
                        assets.getTextureWidth(assets.cancelBtnR) / 2, assets.getTextureHeight(assets.cancelBtnR) / 2,
                        assets.getTextureWidth(assets.cancelBtnR), assets.getTextureHeight(assets.cancelBtnR),
                        dialogTween.getX(), dialogTween.getX(), 0f);
            }
            else if(type == PRIVACY) {
                batch.draw(assets.noBtnR, closeRect.x + closeRect.width / 2 - assets.getTextureWidth(assets.noBtnR) / 2,
                        closeRect.y + closeRect.height / 2 - assets.getTextureHeight(assets.noBtnR) / 2,
                        assets.getTextureWidth(assets.noBtnR) / 2, assets.getTextureHeight(assets.noBtnR) / 2,
                        assets.getTextureWidth(assets.noBtnR), assets.getTextureHeight(assets.noBtnR),
                        dialogTween.getX(), dialogTween.getX(), 0f);
                batch.draw(assets.yesBtnR, confirmRect.x + confirmRect.width / 2 - assets.getTextureWidth(assets.yesBtnR) / 2,
                        confirmRect.y + confirmRect.height / 2 - assets.getTextureHeight(assets.yesBtnR) / 2,
                        assets.getTextureWidth(assets.yesBtnR) / 2, assets.getTextureHeight(assets.yesBtnR) / 2,
                        assets.getTextureWidth(assets.yesBtnR), assets.getTextureHeight(assets.yesBtnR),
                        dialogTween.getX(), dialogTween.getX(), 0f);
            }
            else{
                // Skeleton types scale the root bone by the tween and compute world transforms
                // here; skeletonClick reads these bone positions on the next tap.
                dialogSkel.setY(posY);
                dialogSkel.findBone("root").setScale(dialogTween.getX());
                dialogAnimState.apply(dialogSkel);
                dialogSkel.updateWorldTransform();
                main.renderer.draw(batch, dialogSkel);
                if(type == VICTORY){
                    Skeleton skeleton = dialogSkel;
                    assets.font.getData().setScale(.45f);
                    // Score and time fade with the vic_panel slot's alpha and are placed relative
                    // to the BONE_VICTORY bone.
                    assets.font.setColor(1f, 1f, 1f,
                            skeleton.findSlot("vic_panel").getColor().a);
                    assets.font.draw(batch, main.game.timerString,
                            skeleton.findBone("BONE_VICTORY").getWorldX() - 20,
                            skeleton.findBone("BONE_VICTORY").getWorldY() + 165,
                            150, Align.center, true);
                    assets.font.draw(batch, main.game.currentScoreStr,
                            skeleton.findBone("BONE_VICTORY").getWorldX() - 20,
                            skeleton.findBone("BONE_VICTORY").getWorldY() + 112,
                            150, Align.center, true);

                }
            }
            batch.end();
        }
    }

    /**
     * The fields are set before the active check. A call while a dialog is open therefore swaps
     * its type, text and listener in place, with no sound and no new tween. The pause panel's
     * restart and quit confirmations appear this way.
     */
    public void showDialog(String title, String task, final DialogListener callback, int type){
        this.callback = callback;
        this.type = type;
        this.task = task;
        this.title = title;
        if(dialogActive) return;
        main.playSound(assets.messageS, 1f);
        main.menu.active = false;
        dialogActive = true;
        dialogTween.setX(0.1f);
        // Music is lowered while the dialog is open, and hide sets it back to 0.5.
        main.musicVolume = .1f;
        show(true);
    }

    /**
     * The listener is not called here: hide records confirm, and tweenBack reports it once the
     * 0.4-second close animation ends.
     */
    public void hide(boolean confirm){
        main.musicVolume = .5f;
        this.confirm = confirm;
        main.backDelay = .5f;
        main.playSound(assets.messageS, 1f);
        Tween.to(dialogTween, 0, 0.4f).
        target(0f).delay(0f).setCallback(tweenBack).
        ease(Back.IN).start(main.tweenDialog);
    }

    private void show(boolean anim){
        if(anim){
           Tween.to(dialogTween, 0, 0.4f).
            target(1f).delay(0f).setCallback(tweenAd).
            ease(Back.OUT).start(main.tweenDialog);

            // Tracks are cleared before the type's animations are chosen, so a previous panel's
            // tracks, such as GAMEOVER's track 2, do not keep playing.
            dialogAnimState.clearTracks();
        }
        // With anim true this sets the panel's position, animation and skin. With anim false, as
        // the back key calls it, GAMEOVER and VICTORY go to the menu and PAUSE does nothing more.
        // Text types match no case.
        switch (type){
            case PAUSE:{
                if(!anim) break;
                posY = 200f;
                setAnim(0, "pause", true);
                dialogSkel.setSkin("pause");
            }
            break;
            case GAMEOVER:{
                if(anim){
                    posY = -320f;
                    setAnim(0, "gameover", true);
                    dialogSkel.setSkin("gameover");
                    // Track 2 layers a button animation over track 0, chosen by whether the
                    // communicator reports a reward.
                    if(main.communicator.hasReward())
                        setAnim(2, "tv_anim", true);
                    else
                        setAnim(2, "retry_anim", true);
                }
                else{
                    main.chgScreen(Main.MENU);
                }
            }
            break;
            case VICTORY:{
                if(anim){
                    posY = -150f;
                    star = main.game.starsCollected;
                    setAnim(0, "win" + String.valueOf(star), false);
                    dialogSkel.setSkin("victory");
                }
                else{
                    main.chgScreen(Main.MENU);
                }
            }
            break;
        }
        // The slot reset must come before the level 31 change, or it would bring back the
        // next-button attachment that line removes.
        dialogSkel.setSlotsToSetupPose();
        if(type == VICTORY && anim && main.game.level == 31) dialogSkel.findSlot("btn_next").setAttachment(null);
        // Banner ads appear for every type except VICTORY; tweenBack hides them on close.
        if(this.type != VICTORY) main.communicator.showBannerAd(true);
    }

    public void setAnim(int track, String name, boolean loop){
        dialogAnimState.setAnimation(track, name, loop);
    }

    public boolean hasDialog(){
        return dialogActive;
    }

    /**
     * Handles taps for the skeleton types by testing rectangles around named bones. In PAUSE,
     * restart and menu act at once when the score is 0 or less. Otherwise the dialog becomes a
     * DEFAULT confirmation whose confirm does the same action, and declining just closes it.
     */
    private void onTapping(){
        switch (type){
            case VICTORY:{
                if(skeletonClick("bn_sharefb", 68f, 69f)){
                    main.communicator.share(String.valueOf(main.game.level));
                }
                else if(skeletonClick("bn_vic_menu", 68f, 69f)){
                    hide(false);
                    main.chgScreen(Main.MENU);
                }
                else if(skeletonClick("bn_vic_next", 68f, 69f)){
                    hide(false);
                    main.game.overlay.start(Game.VICTORY_NEXT);
                }
                else if(skeletonClick("bn_vic_retry", 68f, 69f)){
                    hide(false);
                    main.game.overlay.start(Game.RESTART);
                }
            }
            break;
            case GAMEOVER:{
                if(skeletonClick("bn_g_menu", 68f, 69f)){
                    hide(false);
                    main.chgScreen(Main.MENU);
                }
                else if(skeletonClick("bn_g_retry", 68f, 69f)){
                    hide(false);
                    main.game.overlay.start(Game.RESTART);
                }
                else if(skeletonClick("bn_tv", 72f, 70f)){
                    showRewardVideo();
                }
            }
            break;
            case PAUSE:{
                if(skeletonClick("bn_p_play", 68f, 69f)){
                    hide(false);
                }
                else if(skeletonClick("bn_p_retry", 68f, 69f)){
                    if(main.game.currentScore<=0){
                        hide(false);
                        main.game.overlay.start(Game.RESTART);
                        return;
                    }
                    showDialog("Restart", "Your current score will be lost.", new DialogListener() {
                        @Override
                        public void confirm() {
                            main.game.overlay.start(Game.RESTART);
                        }
                    }, DEFAULT);
                }
                else if(skeletonClick("bn_p_menu", 68f, 69f)){
                    if(main.game.currentScore<=0){
                        hide(false);
                        main.chgScreen(Main.MENU);
                        return;
                    }
                    showDialog("Quit", "Your current score will be lost.", new DialogListener() {
                        @Override
                        public void confirm() {
                            main.chgScreen(Main.MENU);
                        }
                    }, DEFAULT);
                }
            }break;
        }
    }

    /**
     * Closes the GAMEOVER panel without tweenBack. When the tween ends it clears dialogActive,
     * without re-enabling the menu or calling a listener, and asks Main for a DEFAULT dialog that
     * offers a reward video. A reward revives the player; a failed video or a decline restarts the
     * level.
     */
    private void showRewardVideo(){
        main.playSound(assets.messageS, 1f);
        Tween.to(dialogTween, 0, 0.4f).
                target(0f).delay(0f).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                dialogActive = false;
                main.showDialog("TAG", "Watch movie for free life", new DialogListener() {
                    @Override
                    public void confirm() {
                        main.showRewardVideo(true, new Main.RewardCallback() {
                            @Override
                            public void onReward() {
                                main.player.reIncarnate();
                            }

                            @Override
                            public void onFailed() {
                                main.game.overlay.start(Game.RESTART);
                            }
                        });
                    }
                    @Override
                    public void decline() {
                        main.game.overlay.start(Game.RESTART);
                    }
                }, DEFAULT);
            }
        }).
            ease(Back.IN).start(main.tweenDialog);
    }

    /**
     * Tests the touch against a width by height rectangle centered on the bone's world position. A
     * bone at (400, 240) with 68 by 69 covers x 366-434 and y 205.5-274.5.
     */
    private Boolean skeletonClick(String boneName, float width, float height){
        return new Rectangle(dialogSkel.findBone(boneName).getWorldX() - width/2,
                dialogSkel.findBone(boneName).getWorldY() - height/2, width, height).contains(main.x, main.y);
    }

    /**
     * Replaces the shown text without changing the type, listener or animation state.
     */
    public void setText(String title, String task){
        this.title = title;
        this.task = task;
    }

    private interface OnEventListener{
        void confirm();
        void decline();
        void privacy();
    }

     /**
      * Empty defaults let each caller override only the outcomes it needs.
      */
     public static abstract class DialogListener implements OnEventListener {
        public void confirm(){}
        public void decline(){}
        public void privacy(){}
     }
}
