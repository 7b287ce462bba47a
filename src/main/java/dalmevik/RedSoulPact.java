package dalmevik;

import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalmevik.item.RedSoulPactItem;

/**
 * Mod entry point; registration runs during static initialization of this class, before
 * onInitialize is called.
 */
public class RedSoulPact implements ModInitializer {
	public static final String MOD_ID = "red-soul-pact";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	// Registry key for the Red Soul Pact item
	public static final class_5321<class_1792> DALMEVIK_ITEM_KEY = class_5321.method_29179(
		class_7924.field_41197,
		class_2960.method_60655(MOD_ID, "dalmevik")
	);

	// The Red Soul Pact item
	public static final class_1792 DALMEVIK_ITEM = registerItem(
		DALMEVIK_ITEM_KEY,
		RedSoulPactItem::new,
		new class_1792.class_1793()
			.method_63686(DALMEVIK_ITEM_KEY)
			.method_7889(1)
	);

	/**
	 * Runs once at startup; only adds the already registered item to a creative tab.
	 */
	@Override
	public void onInitialize() {
		LOGGER.info("Initializing Red Soul Pact Mod!");

		// Add the item to its creative tab
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
			entries.method_45421(DALMEVIK_ITEM);
		});

		LOGGER.info("Red Soul Pact item registered successfully!");
	}

	/**
	 * Helper method to register items with their registry key
	 */
	private static <T extends class_1792> T registerItem(class_5321<class_1792> key, Function<class_1792.class_1793, T> factory, class_1792.class_1793 settings) {
		// The settings need the registry key before the item is created; the factory receives the
		// settings after the key is attached, so the item is built with its own key.
		T item = factory.apply(settings.method_63686(key));
		return class_2378.method_39197(class_7923.field_41178, key, item);
	}
}
