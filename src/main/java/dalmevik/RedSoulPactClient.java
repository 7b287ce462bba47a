/*
 * Client entry point whose only work is logging one line through the shared logger when it starts.
 */
package dalmevik;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class RedSoulPactClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        RedSoulPact.LOGGER.info("Red Soul Pact Mod Client Initializer loaded.");
    }
}
