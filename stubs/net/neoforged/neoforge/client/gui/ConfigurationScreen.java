// Stand-in for NeoForge's ConfigurationScreen: lists each registered config's values as `key = value` lines.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Only draws each value as text: nothing can be edited or saved, unlike NeoForge's screen.
 */
public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final Screen parent;
    private final List<String> lines = new ArrayList<>();

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId()));
        this.container = container;
        this.parent = parent;
    }

    @Override
    protected void init() {
        lines.clear();
        for (ModConfig config : container.getConfigs()) {
            lines.add("[" + config.getType().extension() + "]");
            if (config.getSpec() instanceof ModConfigSpec spec) {
                spec.values().forEach((key, value) -> lines.add(key + " = " + value.get()));
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, 8, 6, 0xFFFFFF);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(font, lines.get(i), 8, 20 + i * font.lineHeight, 0xE0E0E0);
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
