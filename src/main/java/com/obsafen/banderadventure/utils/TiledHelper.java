/*
 * Converts world coordinates to cells of a Tiled tile layer and checks those cells' tiles for
 * properties. setMapLayer must be called first, because every world-to-tile conversion reads the
 * stored layer's tile size, including the overload that takes its own layer.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.math.Rectangle;

public class TiledHelper {
	private TiledMapTileLayer mapLayer;

	public int getTileX(float x){
		// The cast truncates toward zero. With 32-wide tiles, x=70 gives column 2, and any x
		// between -32 and 32 gives column 0.
		return (int) (x/mapLayer.getTileWidth());
	}
	
	public int getTileY(float y){
		return (int) (y/mapLayer.getTileHeight());
	}
	public boolean tileContainsProperty(float x,float y,String string){
		Cell cell = mapLayer.getCell(getTileX(x),getTileY(y));
		// A cell that is empty or has no tile counts as lacking the property, so no exception is
		// thrown.
		return (cell!=null&&cell.getTile()!=null)&&cell.getTile().getProperties().containsKey(string);
	}
	
	public boolean tileContainsProperty(TiledMapTileLayer mapLayer,float x,float y,String string){
		Cell cell = mapLayer.getCell(getTileX(x),getTileY(y));
		return (cell!=null&&cell.getTile()!=null)&&cell.getTile().getProperties().containsKey(string);
	}
	
	public boolean tileContainsProperty(TiledMapTileLayer mapLayer,int x,int y,String string){
		Cell cell = mapLayer.getCell(x,y);
		return (cell!=null&&cell.getTile()!=null)&&cell.getTile().getProperties().containsKey(string);
	}
	
	public String getTilePropertyValue(int x,int y,String string){
		// There are no null checks here, so the cell must hold a tile. Callers can check with
		// tileContainsProperty first.
		return mapLayer.getCell(x,y).getTile().getProperties().get(string,String.class);
	}
	
	public boolean tileContainsProperty(int x,int y,String string){
		Cell cell = mapLayer.getCell(x,y);
		return (cell!=null&&cell.getTile()!=null)&&cell.getTile().getProperties().containsKey(string);
	}


	public MapProperties getProp(int x,int y){
		Cell cell = mapLayer.getCell(x,y);
		return (cell!=null&&cell.getTile()!=null)?cell.getTile().getProperties():null;
	}
	
	public void setMapLayer(TiledMapTileLayer layer){
		mapLayer = layer;
	}
	
	private boolean prop(float x,float y,String prop){
		return tileContainsProperty(x,y,prop);
	}
	
	/**
	 * Tests only the four corners and the four edge midpoints. A right or top edge that lies
	 * exactly on a tile boundary reads the next tile: x=0 and width 32, with 32-wide tiles, reads
	 * column 1.
	 */
	public boolean overlaps(Rectangle r, String prop){
		return 
				prop(r.x,r.y,prop)||
				prop(r.x,r.y+r.height/2,prop)||
				prop(r.x,r.y+r.height,prop)||
				prop(r.x+r.width,r.y,prop)||
				prop(r.x+r.width,r.y+r.height/2,prop)||
				prop(r.x+r.width,r.y+r.height,prop)||
				prop(r.x,r.y+r.height,prop)||
				prop(r.x+r.width/2,r.y+r.height,prop)||
				prop(r.x+r.width,r.y+r.height,prop)||
				prop(r.x,r.y,prop)||
				prop(r.x+r.width/2,r.y,prop)||
				prop(r.x+r.width,r.y,prop)
				;
	}
}
