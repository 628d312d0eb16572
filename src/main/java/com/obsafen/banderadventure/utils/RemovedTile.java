/*
 * Stores a tile together with its column and row in the tile grid.
 */
package com.obsafen.banderadventure.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

public class RemovedTile {
	public TiledMapTile tile;
	public int tileX;
	public int tileY;
	
	public RemovedTile(int x,int y, TiledMapTile tile){
		this.tile = tile;
		tileX = x;
		tileY = y;
	}
	
	
}
