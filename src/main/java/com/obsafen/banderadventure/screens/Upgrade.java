/*
 * Shows an upgrade shop overlay: a horizontal carousel of six items that can be dragged, flung and
 * snapped, each with a buy button, level pips and a price. The owner calls update then draw each
 * frame, and both do nothing unless setScreen(true) has opened the shop. shopPos and shopFlingVel
 * take input from the public drag and fling methods; shopSwipe turns them into per-item scales and
 * buy-button hit rectangles. draw reuses those scales, and shopTap tests taps against the
 * rectangles. The shopIconTween and shopItemTween values, animated by setScreen, scale and fade
 * everything shown.
 */
package com.obsafen.banderadventure.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.obsafen.banderadventure.Main;
import com.obsafen.banderadventure.utils.Assets;
import com.obsafen.banderadventure.utils.Dialog;
import com.obsafen.banderadventure.utils.Tweenable;

public class Upgrade {
	
	/**
	 * Horizontal spacing between carousel items. Item i is centred when shopPos equals
	 * -i*distance.
	 */
	float distance = 200;
	
	/**
	 * Menu screen value restored when the shop finishes closing.
	 */
	static final int WORLD = 0;
	
	private boolean onScreen;
	
	Rectangle scissors = new Rectangle();
	/**
	 * Screen area the carousel is clipped to while drawing.
	 */
	Rectangle clipBounds = new Rectangle(120,53,560,374);
	Rectangle[] buyRect = new Rectangle[6];
	
	/**
	 * Hit areas for the back and reward-video buttons; draw also centres their sprites on them.
	 */
	Circle exitCir,tvCir;
	
	Main main;
	SpriteBatch batch;
	Assets assets;
	
	Tweenable shopIconTween, shopItemTween, coinShake;
	
	/**
	 * Carousel scroll offset in pixels, kept within [-1200, 200] by shopSwipe.
	 */
	float shopPos;
	float shopFlingVel;
	
	/**
	 * Per-item scale from shopSwipe. It peaks at the item nearest the centre and also sets the
	 * size of the buy rectangles.
	 */
	float[] shopScale;
	float targetMenuPos;
	
	public Upgrade(Main main) {
		this.main = main;
		
		batch = main.batch;
		assets = main.assets;
		
		for(int i=0;i<buyRect.length;i++){
			buyRect[i] = new Rectangle();
		}
		
		exitCir = new Circle(162,47,40);
		tvCir = new Circle(595,373,50.5f);
		
		shopIconTween = new Tweenable();
		shopItemTween = new Tweenable();
		coinShake = new Tweenable();
		coinShake.setX(0.3f);
		
		shopScale = new float[6]; 
	}
	
	/**
	 * Adds a drag offset directly to the scroll position.
	 */
	public void shopPos(float deltaX){
		shopPos += deltaX;
	}
	
	/**
	 * Adds to the fling velocity, which shopSwipe applies and decays each frame.
	 */
	public void shopFlingVel(float velocityX){
		shopFlingVel += velocityX;
	}
	
	/**
	 * Buys each item whose last computed buy rectangle contains the touch point.
	 */
	public void shopTap() {
		for(int i=0; i<buyRect.length; i++) {
			if(buyRect[i].contains(main.x, main.y)){
				buyItem(i);
			}
		}
	}

	private void updateShop(float delta) {
		shopSwipe(delta);
		
		 // backDelay must be below zero, and is then set to 0.5, so one press does not trigger the
		 // close handling repeatedly.
		 if (Gdx.input.isKeyPressed(Keys.BACK) && main.backDelay < 0) {
			 main.backDelay = 0.5f;
			 setScreen(false);
			 main.playSound(assets.menu_pickS,1);
			} 
		 
		 if(main.justTouched){
			 
			 if (exitCir.contains(main.x, main.y)){
				 setScreen(false);
				 main.playSound(assets.menu_pickS,1);
				 // Returning here keeps a tap on the back button from also being tested against
				 // the reward button.
				 return;
			 }
			 
			 if(tvCir.contains(main.x, main.y)){
					main.showDialog("Ads!","Watch Movie for free 10.000 coins", new Dialog.DialogListener() {
						
						@Override
						public void confirm() {
							// Coins are added only when the video reports a reward; a failed video
							// changes nothing.
							main.showRewardVideo(false, new Main.RewardCallback() {
								
								@Override
								public void onReward() {
									main.showDialog("Free Coins", "You've earn 10,000 coins", null, Dialog.ALERT);
									main.addCoins(10000);
								}
								
								@Override
								public void onFailed() {
								}
							});
						}
					}, Dialog.DEFAULT);
			 }
		 }
	}
	
	/**
	 * An item has levels 0 to 4, and level 4 can't be bought further. Cost is the table entry for
	 * the current level times 1000. An entry of 5 costs 5000, which is refused with a score of
	 * exactly 5000 because the check is strict.
	 */
	void buyItem(int i) {
		if(main.menu.itemUnlock[i]<4){
			int cost = main.menu.itemCost[i][main.menu.itemUnlock[i]]*1000;
			if(cost < main.game.score) {
				main.menu.itemUnlock[i]+=1;
				main.game.score -= cost;
				// The cached display string must be rebuilt here, because draw shows scoreString,
				// not score.
				main.game.scoreString = main.convertScore(main.game.score);
				main.playSound(assets.purchaseS,1);
			}else{
				// The shake restarts from 0 and sweeps to 0.3 four times, shifting the coin bar
				// and total by up to 6 pixels.
				coinShake.setX(0);
				Tween.to(coinShake, 0, 0.1f).target(0.3f).ease(Linear.INOUT).repeat(3, 0).start(main.tweenManager);
				main.playSound(assets.menu_noS,1);
			}
		}
	}
	
	/**
	 * Moves the carousel by its fling velocity, clamps it, recomputes item scales, snaps to the
	 * nearest item when released and slow, then lays out the buy rectangles.
	 */
	private void shopSwipe(float delta) {	
		if(shopFlingVel > 3.5f || shopFlingVel < -3.5f) {
			shopPos += shopFlingVel;
		}
		else {
			shopPos += shopFlingVel;
		}
		// Decays velocity by 7% per frame, so a fling of 10 falls to about 4.8 after 10 frames.
		shopFlingVel *= 0.93f;
		
		if(shopPos > 200){shopPos = 200; shopFlingVel = 0;}
		if(shopPos < -1200){shopPos = -1200; shopFlingVel = 0;}
		
		
		for(int i=0; i<shopScale.length; i++) {
			// Scale drops by 0.2 per item-width away from centre. At shopPos -400 with a tween of
			// 1, item 2 gets 1.0, items 1 and 3 get 0.8, and item 0 gets 0.6.
			shopScale[i] = (shopItemTween.getX()*1.0f) - (Math.abs(i*-distance-shopPos)/distance)*0.2f;
		}
		
		if(!main.isTouched){
		
		// Snapping waits until the finger is up and the fling has slowed to within ±3.5.
		if (shopFlingVel >= -3.5f && shopFlingVel <= 3.5f) {
		
		// If no scale exceeds -1, targetMenu stays -1 and the target position becomes 200.
		float scale = -1;
	    int targetMenu = -1;
	    // Find which menu entry is closest
	    for (int i=0; i<shopScale.length; i++)
	    {
	        if (shopScale[i] > scale)
	        {
	            scale = shopScale[i];
	            targetMenu = i;
	        }
	    }
	    // Move that entry towards the center
	    targetMenuPos = targetMenu * -distance;
	    if (shopPos > targetMenuPos)
	    {
	        // The step grows with distance and has a small floor. At 60 fps and 100 px away it
	        // moves 5.1 px, and the clamp below stops it from overshooting the target.
	        shopPos -= 60f * delta * ((Math.abs(targetMenuPos - shopPos) / 20) + .1f);
	        if (shopPos < targetMenuPos) shopPos = targetMenuPos;
	    }
	    else
	    {
	        if (shopPos < targetMenuPos)
	        {
	            shopPos += 60f * delta * ((Math.abs(targetMenuPos - shopPos) / 20) + .1f);
	            if (shopPos > targetMenuPos) shopPos = targetMenuPos;
	        }
	    }
		}
		}
		
		for(int i=0; i<buyRect.length; i++) {
			// Centres the scaled button on the unscaled button width. The rectangle drops lower as
			// the item grows: y is 205 - 80*scale minus half the height.
			buyRect[i].setX(345 + i*distance + shopPos + (assets.getTextureWidth(assets.shopBtnBuyR)-(assets.getTextureWidth(assets.shopBtnBuyR)*shopScale[i]))*0.5f);
			buyRect[i].setY((205-(80*shopScale[i]))-assets.getTextureHeight(assets.shopBtnBuyR)/2);
			buyRect[i].setSize(assets.getTextureWidth(assets.shopBtnBuyR)*shopScale[i],assets.getTextureHeight(assets.shopBtnBuyR)*shopScale[i]);
		}
	}
	
	public void update(float delta) {
		if(onScreen) {
			updateShop(delta);
		}
	}

	public void draw() {
		if(onScreen) {
			float[] s = shopScale;
			
			// The dim backdrop fades in with the open tween but never goes past 70% opacity.
			batch.setColor(1,1,1, Math.min(shopIconTween.getX(), 0.7f));
			batch.draw(assets.blackR, 0, 0, 800, 480);
			batch.setColor(1,1,1, Math.min(shopIconTween.getX(), 1));
			batch.draw(assets.shopPanelR, 400-assets.getTextureWidth(assets.shopPanelR)/2, 240-assets.getTextureHeight(assets.shopPanelR)/2, assets.getTextureWidth(assets.shopPanelR)/2, assets.getTextureHeight(assets.shopPanelR)/2, assets.getTextureWidth(assets.shopPanelR), assets.getTextureHeight(assets.shopPanelR), shopIconTween.getX(), shopIconTween.getX(), 0);
			
			
			// Flushes before pushing scissors so sprites already batched are not clipped to the
			// carousel area.
			batch.flush();
			
			ScissorStack.calculateScissors(main.camHandler.getCam(), batch.getTransformMatrix(), clipBounds, scissors);
		    ScissorStack.pushScissors(scissors);

			for(int i=0; i<buyRect.length; i++) {
				batch.draw(assets.shopItemBgR, (400-assets.getTextureWidth(assets.shopItemBgR)/2) + i*distance +shopPos , 196-assets.getTextureHeight(assets.shopItemBgR)/2, assets.getTextureWidth(assets.shopItemBgR)/2, assets.getTextureHeight(assets.shopItemBgR)/2, assets.getTextureWidth(assets.shopItemBgR), assets.getTextureHeight(assets.shopItemBgR), s[i], s[i], 0);
				// The floor of 0.01 keeps the font scale from reaching zero, which libGDX font
				// data rejects.
				assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX()*0.45f*s[i]));
				assets.font.draw(batch, main.menu.itemType[i], 350-assets.getTextureWidth(assets.shopBtnBuyR)/2 + i*distance + shopPos, 180 + (s[i])*120, 215, Align.center, true);
				batch.draw(assets.shopIconR[i], 400-assets.getTextureWidth(assets.shopIconR[i])/2 +  i*distance + shopPos, (185+(s[i]*40))-assets.getTextureHeight(assets.shopIconR[i])/2, assets.getTextureWidth(assets.shopIconR[i])/2, assets.getTextureHeight(assets.shopIconR[i])/2, assets.getTextureWidth(assets.shopIconR[i]), assets.getTextureHeight(assets.shopIconR[i]), s[i], s[i], 0);
				
				// Draws five pips. Pip y is filled when y is at most the item's level, so level 0
				// shows one filled pip and level 4 shows all five.
				for(int y=0;y<5;y++){
					if(main.menu.itemUnlock[i]<y){
					float oX = assets.getTextureWidth(assets.shopEmptyR)/2;
					float oY = assets.getTextureHeight(assets.shopEmptyR)/2;
					batch.draw(assets.shopEmptyR, (400-oX + i*distance + shopPos) +y*23*s[i]-45*s[i], (163-(10*s[i])), oX, oY, assets.getTextureWidth(assets.shopEmptyR), assets.getTextureHeight(assets.shopEmptyR), s[i], s[i], 0);
					}else{
					float oX = assets.getTextureWidth(assets.shopFilledR)/2;
					float oY = assets.getTextureHeight(assets.shopFilledR)/2;
					batch.draw(assets.shopFilledR, (400-oX + i*distance + shopPos) +y*23*s[i]-45*s[i], (161.5f-(10*s[i])), oX, oY, assets.getTextureWidth(assets.shopFilledR), assets.getTextureHeight(assets.shopFilledR), s[i], s[i], 0);
					}
				}
				
				Rectangle r = buyRect[i];
				float oX = assets.getTextureWidth(assets.shopBtnBuyR);
				float oY = assets.getTextureHeight(assets.shopBtnBuyR);
				
				assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX()*0.4f*s[i]));
				
				if(main.menu.itemUnlock[i]<4){
				
				oX = oX/2f;
				oY = oY/2f;
				batch.draw(assets.shopBtnBuyR, (r.x + r.width/2 - oX), ((r.y + r.height/2 - oY)), oX, oY, assets.getTextureWidth(assets.shopBtnBuyR), assets.getTextureHeight(assets.shopBtnBuyR), s[i], s[i], 0);
				// The price is shown in thousands, matching the multiplier used in buyItem.
				assets.font.draw(batch, main.menu.itemCost[i][main.menu.itemUnlock[i]]+"K", 410-oX + i*distance + shopPos, 180-(s[i])*40, 115, Align.center, true);
				assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX()*0.3f*s[i]));
				// The bonus shown is 25% per next level: +25% at level 0, up to +100% at level 3.
				assets.font.draw(batch, "increase +"+(main.menu.itemUnlock[i]+1)*25+"%", 380-oX + i*distance + shopPos, 175+(s[i])*15, 155, Align.center, true);
				}else{
					// A fully upgraded item shows a full-button sprite in place of the price and
					// buy button.
					batch.draw(assets.shopBtnFullR, 400-assets.getTextureWidth(assets.shopBtnFullR)/2 + i*distance + shopPos, (194-(70*s[i])-assets.getTextureHeight(assets.shopBtnBuyR)/2), assets.getTextureWidth(assets.shopBtnFullR)/2, assets.getTextureHeight(assets.shopBtnFullR)/2, assets.getTextureWidth(assets.shopBtnFullR), assets.getTextureHeight(assets.shopBtnFullR), s[i], s[i], 0);
				}
			}
			
			// Flushes again so the clipped item sprites are drawn before the scissor is removed.
			batch.flush();
			ScissorStack.popScissors();
			batch.draw(assets.shopBtnBackR, exitCir.x-assets.getTextureWidth(assets.shopBtnBackR)/2, exitCir.y-assets.getTextureHeight(assets.shopBtnBackR)/2, assets.getTextureWidth(assets.shopBtnBackR)/2, assets.getTextureHeight(assets.shopBtnBackR)/2, 
					assets.getTextureWidth(assets.shopBtnBackR), assets.getTextureHeight(assets.shopBtnBackR),shopIconTween.getX(), shopIconTween.getX(), 0);
			// coinShake rests at 0.3 from the constructor, so the coin bar normally sits 6 pixels
			// right of centre.
			batch.draw(assets.shopCoinBarR, (400-assets.getTextureWidth(assets.shopCoinBarR)/2) + (coinShake.getX()*20), 365-assets.getTextureHeight(assets.shopCoinBarR)/2, assets.getTextureWidth(assets.shopCoinBarR)/2, assets.getTextureHeight(assets.shopCoinBarR)/2, 
					assets.getTextureWidth(assets.shopCoinBarR), assets.getTextureHeight(assets.shopCoinBarR),shopIconTween.getX(), shopIconTween.getX(), 0);
			batch.draw(assets.shopRewardOnR, (tvCir.x-assets.getTextureWidth(assets.shopRewardOnR)/2), (tvCir.y-assets.getTextureHeight(assets.shopRewardOnR)/2), assets.getTextureWidth(assets.shopRewardOnR)/2, assets.getTextureHeight(assets.shopRewardOnR)/2, 
					assets.getTextureWidth(assets.shopRewardOnR), assets.getTextureHeight(assets.shopRewardOnR),shopIconTween.getX()*main.menu.btnEffect, shopIconTween.getX()*main.menu.btnEffect, 0);
			
			assets.font.getData().setScale(Math.max(0.01f, shopIconTween.getX()*0.56f));
			assets.font.draw(batch, String.valueOf(main.game.scoreString), 215 + (coinShake.getX()*20), 362 + (shopIconTween.getX()*20), 400, Align.center, true);
		}
	}
	

	/**
	 * Opening animates both tweens from 0 to 1 with an overshooting ease and shows the shop at
	 * once. Closing animates them back to 0, and hiding waits for the completion callback, so the
	 * shop keeps drawing and updating during the close animation.
	 */
	public void setScreen(final boolean open) {
		shopIconTween.setX(open ? 0 : 1);
		Tween.to(shopIconTween, 0, 0.5f).target(open ? 1 : 0).delay(0).ease(open ? TweenEquations.easeOutBack : Back.IN).setCallback(new TweenCallback() {
		 
		 @Override
		 public void onEvent(int type, BaseTween<?> source) {
		  // The callback also fires after opening, so it must ignore that case.
		  if (open) return;
		  onScreen = false;
		  // back to the main menu screen
		  main.menu.screen = WORLD;
		  main.menu.iconTween.setX(0);
		  main.menu.starTween.setX(0);
		  // The menu icons and stars are reset to 0 and then pop back in with staggered delays of
		  // 0.2 and 0.5 seconds.
		  Tween.to(main.menu.iconTween, 0, 0.3f).target(1).delay(0.2f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
		  Tween.to(main.menu.starTween, 0, 0.3f).target(1).delay(0.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
		  
		 }
		}).start(main.tweenManager);
		
		shopItemTween.setX(open ? 0 : 1);
		Tween.to(shopItemTween, 0, open ? 1.0f : 0.5f).target(open ? 1.0f : 0).delay(0).ease(open ? TweenEquations.easeOutBack : Back.IN).start(main.tweenManager);
		
		if(open) {
			onScreen = true;
			// shop screen
			main.menu.screen = 2;
		}
	}

	public boolean onScreen() {
		return onScreen;
	}
	
}
