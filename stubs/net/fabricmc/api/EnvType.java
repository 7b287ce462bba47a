// Stand-in for Fabric Loader's EnvType: the client side, which the mod names.
package net.fabricmc.api;

public enum EnvType {
    /**
     * Fabric's EnvType also has SERVER; this stub has only CLIENT.
     */
    CLIENT
}
