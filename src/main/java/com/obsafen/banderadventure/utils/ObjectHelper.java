package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

public class ObjectHelper {

	MapLayer layer;
	
	public void setLayer(MapLayer layer){
		this.layer = layer;
	}
	
	/**
	 * Returns the last matching rectangle on the layer, or null if none matches. setLayer must be
	 * called before this.
	 */
	public Rectangle getObject(String name,String propertyName,String propertyValue){
		Rectangle r = null;
		for(MapObject o: layer.getObjects()){
			if(o instanceof RectangleMapObject){
				if(o.getName().equals(name)){
					if(o.getProperties().containsKey(propertyName)&&o.getProperties().get(propertyName).equals(propertyValue)){
						r=((RectangleMapObject) o).getRectangle();
					}
				}
			}
		}
		return r;
	}
	
}
