// Stand-in for Fabric Loader's client entry point type, so the mod builds here; not the loader.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
