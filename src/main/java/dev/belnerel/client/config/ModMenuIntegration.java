package dev.belnerel.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu entry point; opens the settings screen. */
public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Called each time the screen is opened, so every opening starts from a fresh working
        // copy. parent is where closing returns to.
        return parent -> BelneRelConfigScreen.create(parent);
    }
}
