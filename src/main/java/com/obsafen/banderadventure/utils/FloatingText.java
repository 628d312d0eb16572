/*
 * Shows a text message that rises and fades out over a given lifetime. Callers call update each
 * frame to move it and lower its alpha, then draw to render it with Main's shared font and batch.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.utils.Align;
import com.obsafen.banderadventure.Main;

public class FloatingText {

	Main main;
	Assets assets;
	String msg;
	public float alpha = 1;
	public float posX;
	public float posY;
	
	private float duration;
	private float timer;

	public FloatingText(Main main,float tX,float tY,String text,float lifetime){
		this.main = main;
		assets = main.assets;
		msg = text;
		posX = tX;
		posY = tY;
		timer = lifetime;
	}
	
	public void update(float delta){
		// duration is never assigned in this class, so it stays 0 and the text animates until the
		// timer reaches zero. Rising at 100 units per second, a 1.5-second lifetime lifts the text
		// 150 units.
		if(timer>duration){
			timer -= delta;
			posY += 100*delta;
			// fade out during the last 0.4 seconds
			if(timer<=.4f)
				alpha-= delta/.4f;
			if(timer<=0)
				timer=0;
			if(alpha <0)
				alpha = 0;
		}
	}
	
	public void draw(){
		assets.font.getData().setScale(.5f);
		assets.font.setColor(1, 1, 1, alpha);
		// The text wraps in a 400-wide box that runs from posX-200 to posX+200, so it is centred
		// on posX.
		assets.font.draw(main.batch,msg,posX-200,posY,400,Align.center,true);
		assets.font.setColor(1, 1, 1, 1);
	}

}
