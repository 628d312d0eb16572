/*
 * Shared gravity constants, held as public static floats for other classes to read.
 */
package com.obsafen.banderadventure.values;

public class Physics {
    public static final float PLAYER_GRAVITY = 25f;
    public static final float OBJ_GRAVITY = 15f;
    public static final float HIGH_VERT_GRAV = 30f;
}
