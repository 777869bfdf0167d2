// Stand-in for Blaze3D's InputConstants: the key codes the screens compare (same values as GLFW).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_E = 69;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_NUMPADENTER = 335;
}
